/*
 * Turns a response body into a UTF-8 string, unwrapping gzip through HttpHelper.getContent; the
 * status code is ignored, so error pages come back as text too. A null response or any read
 * failure yields null, and an opened stream is always closed.
 */
package com.qihoo.srouter.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * StringResponseHandler converts the content of the response into a string.
 * 
 * 
 */
public final class StringResponseHandler implements ResponseHandler2 {

	@Override
	public String parseResponse(HttpResponse response, int httpStatusCode) {
		String ret = null;
		if (response != null) {
			InputStream inputStream = null;
			try {
				inputStream = HttpHelper.getContent(response.getEntity());
				// A response with no entity gives a null stream here, and readString then returns
				// null.
				ret = HttpHelper.readString(inputStream);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return ret;
	}
}
