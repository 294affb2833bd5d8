/*
 * Builds a plain GET for a task's resource URL with no range headers, returns null once the task
 * is finished, and keeps the URL it used for getUrl.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

public class FullDownloadRequest implements DownloadRequest {
	protected String url = null;

	@Override
	public HttpGet createRequest(final Context context, final DownloadTask task) {
		// A null return means no request is needed; in that case url keeps its previous value.
		if (task.downloadFinished()) {
			return null;
		}
		url = task.getResourceUrl();
		HttpGet request = buildRequest(context, task, url);
		return request;
	}
	
	@Override
	public HttpGet buildRequest(final Context context, final DownloadTask task, String url) {
		HttpGet request = (HttpGet)NetworkUtils.createHttpRequest(context, url, true, false);
		return request;
	}
	
	@Override
	public String getUrl() {
		return this.url;
	}
}
