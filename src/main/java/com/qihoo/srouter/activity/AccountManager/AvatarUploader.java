/*
 * Builds and sends the avatar upload request. A RequestBuilder first gets the method and head
 * type, then the common fields, a signature over all of them, the host, the path and a Q/T cookie.
 * HttpTransport then posts the image file with an UploadResponseCallback, which parses the reply
 * through parseResult and reports it to the caller's handler.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.os.Handler;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.Md5Util;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.model.UserInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class AvatarUploader {
	private final Context context;

	public AvatarUploader(Context context) {
		this.context = context;
	}
	
	public void modifyUserHeadShot(String path, String headType, Handler handler){
		RequestBuilder builder = new RequestBuilder();
		builder.addParam("method", "UserIntf.modifyUserHeadShot");
		builder.addParam("head_type",headType);
		this.addCommonParams(builder);
		URI uri = builder.buildUri();
		Logger.debug("HttpAction", "requestData uri = " + uri);
		HttpTransport upload = new HttpTransport(this.context);
		UploadCallback callback = new UploadResponseCallback(this, handler, uri);
		upload.postImage(builder, callback, path, "head_shot");
	}
	
	/**
	 * resultType 1 parses an upload reply and 2 a modify reply; any other value yields null, and a
	 * JSONException from the parser goes to the caller.
	 */
	Object parseResult(int resultType, String responseJson) throws JSONException {
		Object result;
		switch(resultType) {
		case 1:
			result = ResponseParser.parseUploadResult(responseJson);
			break;
		case 2:
			result = ResponseParser.parseModifyResult(responseJson);
			break;

		default:
			result = null;
		}

		return result;
	}

	private void supplyQT(RequestBuilder builder) {
		UserInfo userInfo = OnlineManager.getUserInfo(this.context);
		String Q = userInfo.getQ();
		String T = userInfo.getT();
		// String.concat throws NullPointerException on a null argument, so both Q and T must be
		// set; the cookie reads Q=<q>;T=<t>.
		String cookie = "Q=".concat(Q).concat(";").concat("T=").concat(T);
		builder.setCookie(cookie);
		Logger.debug("HttpAction", "supplyQT");
	}

	private void addCommonParams(RequestBuilder builder) {
		// The signature covers only the params present when computeSignature runs, so a field must
		// be added above the sig line to be signed.
		builder.addParam("v", AppUtils.getAppId(this.context));
		builder.addParam("from", "mpc_router_and");
		builder.addParam("format", "json");
		List params = builder.getParams();
		String sig = computeSignature(params, "SIGN_SECRET_PLACEHOLDER");
		builder.addParam("sig", sig);
		builder.setHost("login.account.example");
		builder.setPath("/intf.php");
		this.supplyQT(builder);
	}

	/**
	 * Sorts the pairs' toString texts, joins them with no separator, appends the key and hashes
	 * the result. For example, pairs printing as b=2 and a=1 give a=1b=2 followed by the key. Null
	 * or empty params hash the key alone.
	 */
	public static String computeSignature(List params, String supplyKey) {
		StringBuilder builder = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			ArrayList list = new ArrayList();
			Iterator iterators = params.iterator();

			while (iterators.hasNext()) {
				NameValuePair nameValuePair = (NameValuePair)iterators.next();
				list.add(nameValuePair.toString());
			}

			Collections.sort(list);
			iterators = list.iterator();

			while (iterators.hasNext()) {
				String param = (String)iterators.next();
				builder.append(param);
			}
		}

		builder.append(supplyKey);
		return Md5Util.md5HexText(builder.toString());
	}

}
