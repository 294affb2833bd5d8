package com.qihoo.srouter.http;

import org.apache.http.HttpResponse;

/**
 * In order to turning {@link org.apache.http.HttpResponse} into a data type you
 * choose,
 * please, implement this interface.
 * 
 * 
 */

public interface ResponseHandler2 {
	/**
	 * response may be null, with status -1. The result becomes the content field of execute2's
	 * output.
	 */
	public String parseResponse(HttpResponse response, int httpStatusCode);
}
