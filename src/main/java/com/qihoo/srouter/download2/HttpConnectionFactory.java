/*
 * Opens HTTP connections in two ways that share the timeouts and user agent from HttpConst.
 * newGetHttpConnection builds a fresh HttpURLConnection on each call and returns it already
 * connected. The two HttpClient methods build a GET or a form-encoded POST, add an optional
 * cookie, and send it through execute on the one pooled client that the constructor sets up. A
 * connect timeout in the client reaches the caller as TimeoutException; every other failure
 * arrives as IOException.
 */
package com.qihoo.srouter.download2;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The connections HttpServerAgentImpl works on: plain GET connections, and POST / GET requests
 * through one shared client whose responses stay readable until the caller has read them.
 */
@SuppressWarnings("deprecation")
class HttpConnectionFactory {

    /**
     * One client serves this object's whole life. Its pooling manager lets several threads send at
     * once, and each returned response holds its pooled connection until its body is consumed.
     */
    private final DefaultHttpClient mClient;

    HttpConnectionFactory() {
        mClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        HttpParams params = mClient.getParams();
        // Timeouts set on the client's parameters apply to every request sent through it, because
        // the requests built here set none of their own.
        HttpConnectionParams.setConnectionTimeout(params, HttpConst.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConst.SOCKET_TIMEOUT);
        params.setParameter(CoreProtocolPNames.USER_AGENT, HttpConst.HTTP_CONTENT_USER_AGENT);
    }

    /**
     * A GET connection, connected: its response code and headers can be read at once.
     */
    HttpURLConnection newGetHttpConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HttpConst.CONN_TIMEOUT);
        conn.setReadTimeout(HttpConst.SOCKET_TIMEOUT);
        conn.setRequestProperty("User-Agent", HttpConst.HTTP_CONTENT_USER_AGENT);
        // Because this header is set by hand, the body may arrive gzip-compressed and the
        // connection does not unpack it, so a reader has to check Content-Encoding.
        conn.setRequestProperty("Accept-Encoding", "gzip");
        // connect() sends the request now, so connect failures surface from this method rather
        // than from the caller's first read.
        conn.connect();
        return conn;
    }

    HttpResponse createPostHttpClientConnection(List<NameValuePair> params, String url, String cookie)
            throws IOException, TimeoutException {
        HttpPost request = new HttpPost(url);
        // With a null list the POST goes out with no body.
        if (params != null) {
            // Pairs are URL-encoded as UTF-8; for example, name "a b" with value "x&y" becomes
            // a+b=x%26y.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        return execute(request, cookie);
    }

    HttpResponse createGetHttpClientConnection(String url, String cookie) throws IOException, TimeoutException {
        return execute(new HttpGet(url), cookie);
    }

    private HttpResponse execute(HttpRequestBase request, String cookie) throws IOException, TimeoutException {
        // Both null and "" leave the request without a Cookie header.
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        try {
            return mClient.execute(request);
        } catch (ConnectTimeoutException e) {
            // Only the connect phase is mapped here; a read that times out throws
            // SocketTimeoutException and leaves as a plain IOException.
            throw new TimeoutException(e.getMessage());
        }
    }
}
