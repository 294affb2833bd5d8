/*
 * Contract for detecting the network setup and reporting it as a NetApnConfig.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

public interface NetApnManager {
	
	public void initNetWorkTypes(Context context);
	
	public NetApnConfig getNetApnConfig();
}
