/*
 * Builds the HTTP GET request for a full download of a task's resource url, and remembers that url
 * so getUrl can report it.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

public class HttpGetRequestBuilder extends FullDownloadRequest {

	private String url3 = null;

	@Override
	public HttpGet createRequest(Context activity, DownloadTask task) {

		// A task that has already finished gets null and no request, and url3 keeps the url from
		// the previous call.
		return task.downloadFinished() ? null : buildRequest(activity, task, url3 = task.getResourceUrl());
	}

	@Override
	public HttpGet buildRequest(Context activity, DownloadTask info, String url) {

		return (HttpGet) NetworkUtils.createHttpRequest(activity, url, true, false);
	}

	@Override
	public String getUrl() {
		return url3;
	}
}
