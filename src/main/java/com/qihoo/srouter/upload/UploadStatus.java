/*
 * Static predicates over the status codes that UploadService uses for retries, counts, pausing and
 * deletion.
 */
package com.qihoo.srouter.upload;

/**
 * Status ranges: success 200-299, error 400-599, paused 193, running or merging 192 or 197,
 * pending 190.
 */
public class UploadStatus {
    public static boolean isErrorStatus(final int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isSuccessStatus(final int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isPausedStatus(final int status) {
        return status == Uploads.STATUS_PAUSED;
    }

    public static boolean isRunningOrMergingStatus(final int status) {
        return status == Uploads.STATUS_RUNNING || status == Uploads.STATUS_MERGING;
    }

    public static boolean isPendingStatus(final int status) {
        return status == Uploads.STATUS_PENDING;
    }

    public static boolean isDoneStatus(final int status) {
        // Done also takes 1000 through 2000, both ends included, on top of the success range.
        return (status >= 200 && status < 300) || (status >= 1000 && status <= 2000);
    }

    public static boolean isHttpErrorStatus(final int status) {
        // Same range as isErrorStatus, so the two agree for every status.
        return status >= 400 && status < 600;
    }
}
