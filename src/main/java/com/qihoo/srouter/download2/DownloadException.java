/*
 * Carries a download failure's error code and the DownloadThread that raised it, with an optional
 * cause. It extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package com.qihoo.srouter.download2;

class DownloadException extends Throwable {
	final DownloadThread owner;
	public int errorCode;

	public DownloadException(DownloadThread owner, int err, String message) {
		super(message);
		this.owner = owner;
		errorCode = err;
	}

	public DownloadException(DownloadThread owner, int err, String message,
			Throwable ex) {
		super(message, ex);
		this.owner = owner;
		errorCode = err;
	}
}
