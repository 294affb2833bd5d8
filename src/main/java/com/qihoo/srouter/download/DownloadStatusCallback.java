/*
 * Adds progress and cancel events; DownloadHandler calls them only on listeners of this type.
 */
package com.qihoo.srouter.download;

public interface DownloadStatusCallback extends DownloadCallback {
	void onProgress(DownloadCandidate candidate, int progress);

	void onCancel(DownloadCandidate candidate);
}
