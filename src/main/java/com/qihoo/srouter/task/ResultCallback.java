/*
 * Callback base for async tasks: both onStart overloads do nothing unless overridden, and
 * subclasses must implement parseResponse to receive the status code, the status text and the
 * typed data.
 */
package com.qihoo.srouter.task;

/**
 * 异步线程的回调
 */
public abstract class ResultCallback<T> {

	public void onStart() {

	}

	/**
	 * @param args 参数列表
	 */
	public void onStart(String... args){

	}

	public  abstract void parseResponse(int i_status, String s_status,
			T data);
}
