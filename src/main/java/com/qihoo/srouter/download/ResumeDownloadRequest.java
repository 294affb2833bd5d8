/*
 * Builds GETs that resume a partly written target file by requesting only the bytes after its
 * current length.
 */
package com.qihoo.srouter.download;

import android.content.Context;

import com.qihoo.srouter.util.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

public class ResumeDownloadRequest extends FullDownloadRequest {
	private String resumeUrl = null;

	@Override
	public HttpGet createRequest(final Context context, final DownloadTask task) {
		// Syncs the byte count with the file on disk before the finished check, so the count is
		// current even when null is returned.
		task.mTargetFileBytesSoFar = task.mTargetFile.length();
		if (task.downloadFinished()) {
			return null;
		}
		resumeUrl = task.getResourceUrl();
		HttpGet request = buildRequest(context, task, resumeUrl);
		return request;
	}
	
	@Override
	public HttpGet buildRequest(final Context context, final DownloadTask task, String url) {
		HttpGet request = (HttpGet)NetworkUtils.createHttpRequest(context, url, true, false);
		// For example, a 4096-byte partial file sends Range: bytes=4096- plus If-Match with the
		// stored ETag when one exists; an empty file sends neither header.
		if (task.mTargetFileBytesSoFar > 0) {
			request.addHeader("Range", "bytes=" + task.mTargetFile.length() + "-");
			if (task.mResponseHeader.mHeaderETag != null) {
				request.addHeader("If-Match", task.mResponseHeader.mHeaderETag);
			}
		}
		
		return (HttpGet)request;
	}
	
	@Override
	public String getUrl() {
		return this.resumeUrl;
	}
}
