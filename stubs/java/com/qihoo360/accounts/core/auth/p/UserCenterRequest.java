// Part of the stand-in for the accounts SDK's request classes (com.qihoo360.accounts.core.auth.p):
// one call of the user centre's intf.php. The form carries method, from, v, format=json, the
// call's own fields and sig, the lowercase MD5 of all "name=value" pairs sorted as strings and
// joined, followed by the sign key (the scheme srouter's HttpAction.getSign uses for intf.php).
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCenterRequest {

    /** The user centre, plain HTTP (stubs/hosts points account.example at the stand-in). */
    public static final String USER_CENTER_URL = "http://account.example/intf.php";

    protected final Context mContext;
    protected final ClientAuthKey mAuthKey;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public UserCenterRequest(Context context, ClientAuthKey authKey, String method) {
        mContext = context;
        mAuthKey = authKey;
        mParams.put("method", method);
        mParams.put("from", authKey.mFrom);
        mParams.put("v", String.valueOf(Constant.SDK_VERSION));
        mParams.put("format", "json");
    }

    /** Null values are left out. */
    public UserCenterRequest put(String name, String value) {
        if (value != null) {
            mParams.put(name, value);
        }
        return this;
    }

    public String getUrl() {
        return USER_CENTER_URL;
    }

    public byte[] getBody() {
        List<String> pairs = new ArrayList<String>();
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                pairs.add(e.getKey() + "=" + e.getValue());
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            Collections.sort(pairs);
            StringBuilder signed = new StringBuilder();
            for (String p : pairs) {
                signed.append(p);
            }
            signed.append(mAuthKey.mSigKey);
            form.append("sig=").append(md5(signed.toString()));
            return form.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
