/*
 * Defines error codes for file operations and holds one static data-change listener for the whole
 * process.
 */
package com.qihoo.srouter.download2;

public class DownloadFileOperation {
    public static final int PARAMETER_ERROR = -1;

    public static final int FILE_NOT_EXIST = -2;

    private static DataChangeResultListener mListener;

    /**
     * Replaces any previously registered listener, and passing null clears it.
     */
    public static void setDataChangeResult(DataChangeResultListener l) {
        DownloadFileOperation.mListener = l;
    }

    public interface DataChangeResultListener {
        void onDataChangeResult(String tag);
    }

}
