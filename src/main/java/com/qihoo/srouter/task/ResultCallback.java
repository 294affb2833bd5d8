package com.qihoo.srouter.task;

/**
 * 异步线程的回调
 */
public abstract class ResultCallback {

	public void onStart() {

	}

	/**
	 * @param args 参数列表
	 */
	public void onStart(String... args){

	}

	public  abstract void onResult(int i_status, String s_status,
			Object data);
}
