/*
 * Static helpers for the HTTP layer: reading a stream fully into bytes or a decoded string,
 * percent-encoding non-ASCII characters in a URL, collecting Set-Cookie values, and opening an
 * entity's content with gzip decoding. HttpExecutor uses encodeUrl for request URLs and getCookies
 * for its stored cookies, while StringResponseHandler chains getContent and readString to produce
 * body text.
 */
package com.qihoo.srouter.http;

import android.text.TextUtils;

import com.qihoo.srouter.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Assorted util methods.
 * 
 * 
 */
public class HttpHelper {

	private static String TAG = "HttpHelper";

	/*
	 * Gets the contents of a InputStream as a byte array.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		Logger.debug(TAG, "stream2String is = " + (inputStream == null ? "null" : "yes"));
		byte[] bytes = null;

		// A null stream gives null rather than an empty array, so readString also returns null.
		if (inputStream != null) {
			byte[] temp = new byte[1024];
			int count = 0;
			ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(0);

			// Copies 1024-byte chunks into a growing buffer until read reports no more bytes.
			while ((count = inputStream.read(temp)) > 0) {
				arrayBuffer.append(temp, 0, count);
			}

			bytes = arrayBuffer.toByteArray();
		}
		return bytes;
	}

	public static String readString(InputStream inStream)
			throws IOException {
		return readString(inStream, "UTF-8");
	}

	public static String readString(InputStream inStream, String charsetName)
			throws IOException {
		byte[] bytes = readBytes(inStream);

		Logger.debug(TAG, "stream2String bytes's length = " + (bytes == null ? 0 : bytes.length));

		String ret = null;

		// An empty charset name falls back to UTF-8.
		if (TextUtils.isEmpty(charsetName)) {
			charsetName = "UTF-8";
		}

		if (bytes != null) {
			ret = new String(bytes, charsetName);
		}

		return ret;
	}

	/**
	 * Spaces become %20 first; each char is then encoded in the platform default charset, and only
	 * chars taking more than one byte are percent-encoded as UTF-8, so '/', '?', '&' and existing
	 * '%' escapes pass through. Under a UTF-8 default "a b/é" becomes "a%20b/%C3%A9". A null or
	 * empty url returns null.
	 */
	public static String encodeUrl(String url) throws UnsupportedEncodingException {
		String ret = null;
		Logger.debug(TAG, "encodeUrl = " + url);
		if (!TextUtils.isEmpty(url)) {
			url = url.replaceAll(" ", "%20");
			char tempChar = 0;
			byte[] tempBytes = null;
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < url.length(); i++) {
				tempChar = url.charAt(i);
				tempBytes = String.valueOf(tempChar).getBytes();
				if (tempBytes == null || tempBytes.length <= 0) {
					throw new UnsupportedEncodingException();
				}

				if (tempBytes.length == 1) {
					buf.append(tempChar);
				} else {
					buf.append(URLEncoder.encode(new String(tempBytes),
							"UTF-8"));
				}
			}
			ret = buf.toString();
		}
		return ret;
	}

	/**
	 * The result has one slot per Set-Cookie header; slots for empty values stay null.
	 */
	public static String[] getCookies(HttpResponse response) {
		String[] ret = null;
		Header[] headers = response.getHeaders("set-cookie");
		if (headers != null) {
			int len = headers.length;
			ret = new String[len];
			String cookie = null;
			for (int i = 0; i < len; i++) {
				cookie = headers[i].getValue();
				if (!TextUtils.isEmpty(cookie)) {
					ret[i] = cookie;
					Logger.debug(TAG, "getHttpCookie, cookie = <hidden>");
				}
			}
		}

		return ret;
	}

	public static InputStream getContent(HttpEntity httpEntity) throws IOException {

		InputStream content = null;
		Header header = null;
		if (httpEntity != null) {

			content = httpEntity.getContent();
			header = httpEntity.getContentEncoding();

			if (header != null) {
				String encode = header.getValue();
				Logger.debug(TAG, "Content Encoding = " + encode);
				// A Content-Encoding containing gzip wraps the stream for decompression; otherwise
				// the raw stream is returned.
				if (!TextUtils.isEmpty(encode) && encode.contains("gzip")) {
					content = new GZIPInputStream(content);
				}
			}
		}
		return content;
	}
}
