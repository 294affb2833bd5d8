/*
 * Converts a parameter map two ways. encode2Post makes the name-value list; encode2Get reuses that
 * list, url-encodes it with URLEncodedUtils and appends it to the url. A null map gives an empty
 * list, so encode2Get then returns the url unchanged.
 */
package com.qihoo.srouter.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns request parameters into form pairs for a POST body or into a query string for a GET.
 */
public class ParamUtils {

    /**
     * One pair per entry, in the map's order; values are sent as their string form, a null value
     * stays null (the form then carries the bare key).
     */
    public static ArrayList<NameValuePair> encode2Post(Map<String, ?> paramMap) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (paramMap != null) {
            for (Map.Entry<String, ?> entry : paramMap.entrySet()) {
                Object value = entry.getValue();
                // String.valueOf lets callers pass numbers or other objects without converting
                // them first.
                pairs.add(new BasicNameValuePair(entry.getKey(), value == null ? null : String.valueOf(value)));
            }
        }
        return pairs;
    }

    /**
     * The url with the UTF-8 url-encoded parameters appended: "http://h/p" and {a=1, b=x y} give
     * "http://h/p?a=1&b=x+y"; a url that already has a query gets "&" instead of "?".
     */
    public static String encode2Get(String url, Map<String, ?> paramMap) {
        String query = URLEncodedUtils.format(encode2Post(paramMap), "utf-8");
        // An empty query would leave a trailing "?", so the url is returned as given.
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
