/*
 * Classifies integer download status codes by range: 200 to 299 is success, 400 to 599 is an
 * error, and the named Downloads constants mark paused, pending, running and merging.
 */
package com.qihoo.srouter.download2;

public class DownloadStatus {
	public static boolean isError(int status) {

		return (status >= 400) && (status < 600);
	}

	public static boolean isSuccess(int status) {

		return (status >= 200) && (status < 300);
	}

	public static boolean isPaused(int status) {

		return (status == Downloads.STATUS_PAUSED);
	}

	public static boolean isPending(int status) {

		return (status == Downloads.STATUS_PENDING);
	}

	public static boolean isRunningOrMerging(int status) {

		return (status == Downloads.STATUS_RUNNING) || (status == Downloads.STATUS_MERGING);
	}

	public static boolean isDone(int status) {

		// Also accepts 1000 through 2000 inclusive: 1500 counts as done, but 300 and 2001 do not.
		return ((status >= 200) && (status < 300))
				|| ((status >= 1000) && (status <= 2000));
	}

	public static boolean isFailed(int status) {

		return (status >= 400) && (status < 600);
	}
}
