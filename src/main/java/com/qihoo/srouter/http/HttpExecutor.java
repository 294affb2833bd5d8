/*
 * Sends GET and POST requests and wraps every outcome into one JSON envelope of error code,
 * message and body text. Each public call builds a request and goes through execute2, which adds
 * default headers and stored cookies, runs it on a caller-supplied client or a fresh one, lets a
 * ResponseHandler2 turn the response into a string, and maps exceptions to numeric codes. A final
 * check reports a WAP access point when the body is not a JSON object. Cookies from each response
 * are kept and sent with the next request, so an instance carries session state between calls.
 */
package com.qihoo.srouter.http;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpExecutor is an http-request driver.
 * 
 * 
 */
public class HttpExecutor {

	private String userAgent;

	private Context context;

	/**
	 * Socket timeout in milliseconds; 0 or less leaves the client's own setting untouched.
	 */
	private int timeout = -1;

	/**
	 * When set, this client is shared across calls, sent with Keep-Alive and never released here;
	 * when null, each call creates and releases its own.
	 */
	private RequestHandle httpClient;

	/**
	 * Set-Cookie values from the latest response, replaced after every response; entries may be
	 * null where a header value was empty.
	 */
	private String[] cookies;

	private HttpExecutor(Context context, String userAgent) {
		this.userAgent = userAgent;
		this.context = context;

		if (TextUtils.isEmpty(this.userAgent)) {
			this.userAgent = AppUtils.getAgentTag(this.context);
		}
	}

	public void setHttpClient(RequestHandle httpClient) {
		this.httpClient = httpClient;
	}

	public RequestHandle getHttpClient() {
		return httpClient;
	}

	public void setSoTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Joins non-empty cookies, skipping the literal "null" and ending each with a semicolon;
	 * {"a=1", null, "b=2;"} gives "a=1;b=2;".
	 */
	private String buildCookieHeader() {
		String header = "";

		if (cookies != null && cookies.length > 0) {
			for (String cookie : cookies) {
				if (!TextUtils.isEmpty(cookie) && !cookie.equalsIgnoreCase("null")) {
					if (!cookie.endsWith(";")) {
						cookie = cookie.concat(";");
					}

					header = header.concat(cookie);
				}
			}
		}

		Logger.debug("HttpExecutor", "the attached httpCookie length = " + header.length());
		return header;
	}

	/**
	 * If building the form entity fails, the POST is still sent, without a body.
	 */
	public String postForm(String url, ArrayList<NameValuePair> params,
			ResponseHandler2 handler) {

		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return post(url, entity, handler);
	}

	public String post(String url, HttpEntity entity, ResponseHandler2 handler) {
		return doPost(url, entity, handler, false);
	}

	public String post(String url, ArrayList<NameValuePair> params) {
		StringResponseHandler handler = new StringResponseHandler();
		return postForm(url, params, handler);
	}

	private String doPost(String url, HttpEntity entity,
			ResponseHandler2 handler, boolean redirect) {
		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(HttpHelper.encodeUrl(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copying the entity's content type onto the request stops execute2 from adding its form
		// default; a URL that failed to encode leaves a null request, which execute2 reports as an
		// illegal argument.
		if (httpPost != null && entity != null) {

			httpPost.setEntity(entity);

			Header header = entity.getContentType();
			Logger.debug(
					"HttpExecutor",
					"doPost --> content type = "
							+ (header == null ? "null" : header.getValue()));

			if (header != null) {
				httpPost.setHeader(header);
			}
		}

		return execute2(httpPost, handler, redirect);
	}

	public String get(String url) {
		ResponseHandler2 handler = new StringResponseHandler();
		return doGet(url, handler, false);
	}

	/**
	 * Saves the body of a GET of url to the file at path, following redirects. Returns the usual
	 * envelope, whose content is "success" once the file is written.
	 */
	public String download(String url, String path) {
		return doGet(url, new FileResponseHandler(path), true);
	}

	public String doGet(String url, ResponseHandler2 handler, boolean redirect) {
		HttpGet httpGet = null;
		try {
			httpGet = new HttpGet(HttpHelper.encodeUrl(url));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return execute2(httpGet, handler, redirect);
	}

	/**
	 * Codes: 0 success, 1 no response, 2 other exception, 3 SSL handshake failure, 4 connect or
	 * socket timeout, 5 WAP access point, 6 invalid request. The message starts as the
	 * request-failure text and turns to the success text only once a response arrives.
	 */
	public String execute2(HttpUriRequest request, ResponseHandler2 handler,
			boolean redirect) {

		RequestHandle client = null;
		int errcode = 0;
		String errmsg = HttpErrorMessages.getMessage(HttpError.http_req_fail);
		int httpStatusCode = -1;
		String ret = null;
		try {

			if (request == null || request.getURI() == null) {
				throw new IllegalArgumentException("the 'request' is invalid");
			}

			if (this.httpClient != null) {
				client = this.httpClient;
				request.addHeader("Connection", "Keep-Alive");
			} else {
				client = RequestHandle.create(null, context);
			}

			final HttpParams httpParams = client.getParams();
			// These params belong to the client, so on a shared client the redirect and timeout
			// settings persist into later calls.
			HttpClientParams.setRedirecting(httpParams, redirect);

			if (this.timeout > 0) {
				HttpConnectionParams.setSoTimeout(httpParams, this.timeout);
			}

			// Defaults are added only for headers the request lacks, so callers and doPost can
			// override each one.
			if (!request.containsHeader("User-Agent")) {
				request.setHeader("User-Agent", this.userAgent);
			}

			if (!request.containsHeader("Content-Type")) {
				Logger.debug("HttpExecutor", "Http Content-Type --> application/x-www-form-urlencoded");
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			}

			if (!request.containsHeader("Accept-Encoding")) {
				Logger.debug("HttpExecutor", "Http Accept-Encoding --> gzip, deflate");
				request.setHeader("Accept-Encoding", "gzip, deflate");
			}

			String httpCookie = buildCookieHeader();
			if (!request.containsHeader("Cookie")
					&& !TextUtils.isEmpty(httpCookie)) {
				Logger.debug("HttpExecutor", "Http Cookie --> <hidden>");
				request.setHeader("Cookie", httpCookie);
			}

			HttpResponse response = client.execute(request);
			if (response != null) {
				httpStatusCode = response.getStatusLine().getStatusCode();

				// Replaces rather than merges the stored cookies.
				this.cookies = HttpHelper.getCookies(response);
				errmsg = HttpErrorMessages.getMessage(HttpError.http_req_success);
			} else {
				errcode = 1;
			}

			Logger.debug("HttpExecutor", "execute --> HttpStatusCode = " + httpStatusCode);

			// The handler runs even when the response is null, with status -1.
			if (handler != null) {
				ret = handler.parseResponse(response, httpStatusCode);
			}

		} catch (IllegalArgumentException e) {
			errcode = 6;
			errmsg = HttpErrorMessages.getMessage(HttpError.http_illegal_args);
		} catch (SSLHandshakeException e) {
			// These IOException subtypes come before the general catch so each keeps its own code.
			errcode = 3;
			errmsg = HttpErrorMessages.getMessage(HttpError.http_ssl_exception);
		} catch (ConnectTimeoutException e){
			errcode = 4;
			errmsg = HttpErrorMessages.getMessage(HttpError.http_time_out);
		} catch (SocketTimeoutException e) {
			errcode = 4;
			errmsg = HttpErrorMessages.getMessage(HttpError.http_time_out);
		} catch (Exception e) {
			errcode = 2;
			errmsg = HttpErrorMessages.getMessage(HttpError.http_io_exception);
		} finally {

			// Only a client created for this call is released; the shared one stays open.
			if (client != null && this.httpClient == null) {
				client.release();
			}
		}

		/**
		 * 检查URL无返回值时的错误：WAP接入点，不会抛出异常，
		 */
		boolean needCheckApnType = true;
		// Only a body that parses as a JSON object skips the WAP check; error cases and non-JSON
		// bodies such as HTML pages go through it, and on a WAP network it overrides any earlier
		// code, timeouts included.
		if (errcode == 0 && ret != null) {
			try {
				new JSONObject(ret);
				needCheckApnType = false;
			} catch (JSONException e) {
			}
		}

		if (needCheckApnType) {
			if (NetworkUtils.isWapNetwork(context)) {
				errcode = 5;
				errmsg = HttpErrorMessages.getMessage(HttpError.http_apn_wap_tips);
			}
		}

		Logger.debug("HttpExecutor", "execute()  --> errorCode = " + errcode + ",  errorMsg = " + errmsg + ", content = " + ret);
		return JsonUtil.toJsonString(errcode, errmsg, ret);
	}

	public static HttpExecutor newInstance(Context context) {
		return create(context, null);
	}

	/**
	 * A null or empty userAgent falls back to the app's agent tag in the constructor.
	 */
	public static HttpExecutor create(Context context, String userAgent) {
		return new HttpExecutor(context, userAgent);
	}
}
