/*
 * Maps each of the seven message keys to fixed user-facing Chinese text, filled once by the static
 * block and read through getString.
 */
package com.qihoo.srouter.http;

import java.util.HashMap;

public final class HttpRes {

	/**
	 * 字符串资源
	 * 
	 */
	public enum string {
		http_time_out,
		http_illegal_args, 
		http_io_exception, 
		http_req_success, 
		http_req_fail, 
		http_ssl_exception, 
		http_apn_wap_tips,
	}
	
	
	private final static HashMap<string, String> STRING = new HashMap<string, String>();
	
	
	static {
		STRING.put(string.http_time_out, "请求超时，请稍后再试～");
		STRING.put(string.http_illegal_args, "错误的请求参数～");
		STRING.put(string.http_io_exception, "网络请求异常，请稍后再试～");
		STRING.put(string.http_req_success, "请求成功");
		STRING.put(string.http_req_fail, "不可预料的请求结果");
		STRING.put(string.http_ssl_exception, "连接服务器失败，请正确设置手机日期后重试");
		STRING.put(string.http_apn_wap_tips, "wap接入点异常，请切换网络至net接入点");
	}
	
	/**
	 * A null key returns null, since HashMap accepts null lookups; every enum constant has text.
	 */
	public static String getString(string strID) {
		return STRING.get(strID);
	}
	

}
