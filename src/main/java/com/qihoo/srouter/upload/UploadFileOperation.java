/*
 * Defines error codes for file operations and keeps one static DataChangeResultListener; each
 * setDataChangeResult call replaces the stored listener.
 */
package com.qihoo.srouter.upload;

public class UploadFileOperation {

	/**
	 * 参数错误
	 */
	public static final int PARAMETER_ERROR = -1;
	/**
	 * 文件不存在
	 */
	public static final int FILE_NOT_EXIST = -2;
	private static DataChangeResultListener mListener;

	public interface DataChangeResultListener{
		/**
		 * 收到数据变化后的反馈
		 */
		public void onDataChangeResult(String outPath);
	}

	public static void setDataChangeResult(DataChangeResultListener listener){
		mListener = listener;
	}
}
