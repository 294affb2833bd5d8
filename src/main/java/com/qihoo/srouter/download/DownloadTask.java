/*
 * Holds the mutable state of one download: source and redirect URLs, the target file and its
 * lazily opened append stream, checksum, size, byte count, retry and redirect counters, and a
 * state code. The request builders read this state, and ResumeDownloadRequest sets the byte count
 * from the file's length.
 */
package com.qihoo.srouter.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadTask {
	File mTargetFile;
	FileOutputStream mTargetFileStream;

	String resourceUrl;
	String redirectUrl;

	String mTargetFileChecksum;
	long mTargetFileSize;
	/**
	 * -1 before start, 0 finished, 1 retrying, 2 redirect pending (redirectUrl).
	 */
	int state = -1;
	int retryCount = 0;
	int redirectCount = 0;
	long mTargetFileBytesSoFar = 0;
	
	DownloadInfo mResponseHeader = new DownloadInfo();

	String getResourceUrl() {
		return this.resourceUrl;
	}

	void redirectOnce() {
		++redirectCount;
		state = 2;
	}

	void retryOnce() {
		++retryCount;
		state = 1;
	}

	/**
	 * Allows three retries; the fourth retryOnce makes this true.
	 */
	boolean retryTooMuch() {
		return retryCount > 3;
	}

	boolean redirectTooMuch() {
		// Allows five redirects; the sixth redirectOnce makes this true.
		return redirectCount > 5;
	}

	void setFinished() {
		state = 0;
	}

	boolean downloadFinished() {
		return state == 0;
	}

	/**
	 * Needs a prior writeToFile call, since the stream is only opened there.
	 */
	void closeFileStream() throws IOException {
		mTargetFileStream.flush();
		mTargetFileStream.close();
	}

	/**
	 * Opens the stream on the first write in append mode, so bytes land after any existing
	 * content; each write is flushed at once.
	 */
	void writeToFile(byte[] chunk, int offset, int count) throws IOException {
		if (this.mTargetFileStream == null) {
			if (!mTargetFile.exists()) {
				mTargetFile.createNewFile();
			}

			this.mTargetFileStream = new FileOutputStream(mTargetFile, true);
		}

		mTargetFileStream.write(chunk, offset, count);
		mTargetFileStream.flush();
	}
}
