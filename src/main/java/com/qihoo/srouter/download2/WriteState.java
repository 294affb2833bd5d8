/*
 * Holds the state for writing one DownloadInfo: names, counters, total bytes and the output
 * stream. Creating it marks the task running.
 */
package com.qihoo.srouter.download2;

import java.io.FileOutputStream;

class WriteState {
	public DownloadInfo task;
	public String savePath;
	public String fileName;
	public String displayName;
	public String sourceUrl;
	public String mimeType;
	public int retryCount = 0;
	public int errorCount = 0;
	public int bufferSize = 0;
	public long totalBytes = -1;
	public String lastMessage = "";
	public FileOutputStream outputStream;

	public WriteState(DownloadInfo context, String name) {
		// savePath takes the sanitized mimeType, sourceUrl the saved path, and mimeType the
		// resource id.
		savePath = DownloadThread.sanitizeMimeType(context.mimeType);
		fileName = name;
		displayName = name;
		sourceUrl = context.getSavedPath();
		mimeType = context.getResId();
		task = context;
		task.setStatus(Downloads.STATUS_RUNNING);
	}

	/**
	 * Writes straight through to the task, so the task keeps the only copy of the status.
	 */
	public void setStatus(int status) {
		task.setStatus(status);
	}
}
