/*
 * Maps each HttpError to a fixed user-facing message, filled once when the class loads.
 */
package com.qihoo.srouter.http;

import java.util.HashMap;

/**
 * Defining http error-message list.
 * 
 * 
 */
public final class HttpErrorMessages {

	/**
	 * A raw map, so getMessage must cast; it is written only in the static block.
	 */
	private final static HashMap MESSAGES = new HashMap();

	static {
		MESSAGES.put(HttpError.http_time_out, "请求超时，请稍后再试～");
		MESSAGES.put(HttpError.http_illegal_args, "错误的请求参数～");
		MESSAGES.put(HttpError.http_io_exception, "网络请求异常，请稍后再试～");
		MESSAGES.put(HttpError.http_req_success, "请求成功");
		MESSAGES.put(HttpError.http_req_fail, "不可预料的请求结果");
		MESSAGES.put(HttpError.http_ssl_exception, "连接服务器失败，请正确设置手机日期后重试");
		MESSAGES.put(HttpError.http_apn_wap_tips, "wap接入点异常，请切换网络至net接入点");
	}

	/**
	 * Returns null for a null argument or a constant without an entry; all seven current constants
	 * have one.
	 */
	public static String getMessage(HttpError httpError) {
		return (String) MESSAGES.get(httpError);
	}
}
