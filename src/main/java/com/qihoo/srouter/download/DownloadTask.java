package com.qihoo.srouter.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadTask {
	File file;
	FileOutputStream outputStream;

	String url;
	String etag;

	String fileName;
	long totalSize;
	/**
	 * -1 before start, 0 running, 1 retrying, 2 errored.
	 */
	int state = -1;
	int retryCount = 0;
	int errorCount = 0;
	long downloadedBytes = 0;
	
	DownloadInfo info = new DownloadInfo();

	String getUrl() {
		return this.url;
	}

	void recordError() {
		++errorCount;
		state = 2;
	}

	void recordRetry() {
		++retryCount;
		state = 1;
	}

	/**
	 * Allows three retries; the fourth recordRetry makes this true.
	 */
	boolean isRetryExhausted() {
		return retryCount > 3;
	}

	boolean isErrorExhausted() {
		return errorCount > 5;
	}

	void markRunning() {
		state = 0;
	}

	boolean isRunning() {
		return state == 0;
	}

	void closeStream() throws IOException {
		outputStream.flush();
		outputStream.close();
	}

	void writeChunk(byte[] chunk, int offset, int count) throws IOException {
		if (this.outputStream == null) {
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opened in append mode, so resumed downloads add to the existing bytes instead of
			// overwriting them.
			this.outputStream = new FileOutputStream(file, true);
		}

		outputStream.write(chunk, 0, count);
		outputStream.flush();
	}
}
