/*
 * Outcome categories for an HTTP request; HttpErrorMessages maps each one to user-facing text.
 */
package com.qihoo.srouter.http;

/**
 * Defining common http-response errors.
 * 
 * 
 */
public enum HttpError {

	http_time_out,

	http_illegal_args,

	http_io_exception,

	http_req_success,

	http_req_fail,

	http_ssl_exception,

	http_apn_wap_tips;
}
