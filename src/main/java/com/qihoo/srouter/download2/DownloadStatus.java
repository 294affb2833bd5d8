package com.qihoo.srouter.download2;

public class DownloadStatus {
	/**
	 * isError and isFailed share the range 400 to 599; isDone also accepts 1000 to 2000 inclusive.
	 */
	public static boolean isError(int status) {

		return (status >= 400) && (status < 600);
	}

	public static boolean isSuccess(int status) {

		return (status >= 200) && (status < 300);
	}

	public static boolean isInstallError(int status) {

		return (status == 193);
	}

	public static boolean isCancelled(int status) {

		return (status == 190);
	}

	public static boolean isPending(int status) {

		return (status == 192) || (status == 197);
	}

	public static boolean isDone(int status) {

		return ((status >= 200) && (status < 300))
				|| ((status >= 1000) && (status <= 2000));
	}

	public static boolean isFailed(int status) {

		return (status >= 400) && (status < 600);
	}
}
