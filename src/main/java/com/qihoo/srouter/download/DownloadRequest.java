/*
 * Builds HTTP GET requests for a DownloadTask and exposes the URL the last request targeted.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

public interface DownloadRequest {
	HttpGet createRequest(final Context context, final DownloadTask task);
	
	HttpGet buildRequest(final Context context, final DownloadTask task, String url);
	
	String getUrl();
}
