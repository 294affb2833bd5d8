/*
 * Contract for network detection: call initNetWorkTypes with a Context, then getNetApnConfig for
 * the current connection.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

/**
 * 网络状态和APN代理配置信息管理
 */
public interface NetApnManager {
	
	/**
	 * 初始化网络信息
	 */
	public void initNetWorkTypes(Context context);
	
	public NetApnConfig getNetApnConfig();
}
