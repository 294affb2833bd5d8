/*
 * Reports a candidate download's start, its failure with an error number, and its finish.
 */
package com.qihoo.srouter.download;

public interface DownloadCallback {
	void onStart(DownloadCandidate candidate);

	void onError(DownloadCandidate candidate, int errorNo);

	void onFinish(DownloadCandidate candidate);
}
