package com.qihoo.srouter.http;

public interface HttpConst {
	/**
	 * These are the errorCode values that HttpExecutor.execute passes to JsonUtil.toJsonString. 0
	 * is the only code that means a response arrived.
	 */
	public static final int ERROR_CODE_NORMAL = 0; // 正常
	public static final int ERROR_CODE_FAIL = 1; // 不可预料的失败
	public static final int ERROR_CODE_IO = 2;// 网络请求异常
	public static final int ERROR_CODE_SSL = 3; // 证书异常（只针对https请求）
	public static final int ERROR_CODE_TIME_OUT = 4; // 请求超时（网络连接超时或者读取数据超时）
	public static final int ERROR_CODE_NOT_SUPPORT_APN_WAP = 5;// 不支持WAP接入点请求
	public static final int ERROR_CODE_ILLEGAL_ARGS = 6;// 错误的调用参数
	public static final int SO_TIMEOUT = 30000;
	public static final int CONN_TIMEOUT = 15000;
	public static final String CHARSET = "utf-8";
	public static final String ERROR_CODE = "http_error_code";
}
