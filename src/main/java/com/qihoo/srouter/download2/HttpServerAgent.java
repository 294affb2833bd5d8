/*
 * Declares the HTTP operations the download code relies on: GET and POST variants that return a
 * body string, a success flag or a full HttpResponse, plus stream access and body extraction. A
 * response from doPostFullHttpResp can be passed to getHttpRespContent.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public interface HttpServerAgent {
	String doGetHttpResp(String url, String userAgent);
	
	boolean doGetSendSimpleContent(String url);
	
	String doGetNoRetry(String url);
	
	String doPostHttpResp(List<NameValuePair> paramsList, String url, String userAgent);
	
	HttpResponse doPostFullHttpResp(List<NameValuePair> paramsList, String url, String userAgent);
	
	boolean doPostSendSimpleContent(String url, String jsonContent);
	
	HttpServerAgentImpl.InputConnection doInputStream(String url);
	
	public String postToUrl(Context context, String urlRes, HashMap<String, String> params, String content) 
			throws IOException;
	
	String getHttpRespContent(HttpResponse response);
}
