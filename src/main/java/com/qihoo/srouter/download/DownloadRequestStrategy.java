package com.qihoo.srouter.download;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

/**
 * 功能描述:下载请求策略.
 * 1.下载前的请求header的setting
 * 2.下载失败后的重新请求
 *
 */
public interface DownloadRequestStrategy {

	/**
	 * 调用时机 下载开始时,下载失败时 （初始化的请求）
	 *
	 * @param context
	 * @param downloadInfo
	 * @return 请求
	 */
	HttpGet getDownloadRequest(Context context, DownloadTask downloadInfo,
	                           String downloadUrl);

	/**
	 * 获取下一次的下载请求
	 *
	 * @param context
	 * @param downloadInfo
	 * @return 请求
	 */
	HttpGet getNextDownloadRequest(Context context, DownloadTask downloadInfo);

	/**
	 * 调用时机： 下载完成后 给下载信息添加下载结束的标签信息
	 *
	 *
	 * @param downloadInfo
	 */
	void setRequestFinish(DownloadTask downloadInfo);

	/**
	 * 获取此次请求的url.
	 *
	 * @return
	 */
	String getCurrentRequestUrl();
}
