/*
 * Builds each download request from the task's resource URL and remembers that URL. DownloadThread
 * resolves relative redirect locations against it.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Http下载请求类
 */

public class SimpleRequestStrategy extends BaseRequestStrategy {

	/**
	 * Updated only by getNextDownloadRequest, so a followed redirect does not change the base URL.
	 */
	private String currentUrl = null;

	@Override
	public HttpGet getNextDownloadRequest(Context context, DownloadTask downloadInfo) {
		HttpGet httpGet = null;

		// Returning null here signals DownloadThread to report completion.
		if (downloadInfo.downloadFinished()) {
			return null;
		} else {
			currentUrl = downloadInfo.getResourceUrl();
			httpGet = getDownloadRequest(context, downloadInfo, currentUrl);
		}

		return httpGet;
	}

	@Override
	public HttpGet getDownloadRequest(Context context, DownloadTask downloadInfo, String downloadUrl) {
		HttpGet ret = (HttpGet) NetworkUtils.createHttpRequest(context, downloadUrl, true, false);
		return ret;
	}

	@Override
	public String getCurrentRequestUrl() {
		return currentUrl;
	}

}
