/*
 * Sends account-profile changes (a new avatar image or a new nickname) to a user-centre endpoint
 * and reports each outcome through an Android Handler. uploadAvatar and uploadNickName add their
 * own fields to a RequestParams, then call supplyUserCenterReqParams, which adds common fields, a
 * signature, the host and the cookie; only then is the URI read, because RequestParams caches it.
 * Http runs the POST on a new thread, and its Callback parses the JSON reply through ModelPaser
 * into a Message. Http also offers blocking GETs that save a body to a file or decode it into a
 * Bitmap.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.BitmapUtils;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.Md5Util;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context, which is used to read the signed-in user's cookies and the app version,
 * and is passed on to Http for the proxy lookup.
 */
public class HttpAction {
    private static final String TAG = "HttpAction";
    private final Context mContext;

    public HttpAction(Context context) {
        mContext = context;
    }

    /**
     * Used as Message.what for results, while arg1 carries the REQUEST_TYPE value, so one Handler
     * can tell both requests apart.
     */
    public static final int MESSAGE_LOAD_SUCCESS = 0;
    public static final int MESSAGE_LOAD_FAIL = 1;

    /**
     * Both values select the parser in parseResult and are sent back as Message.arg1.
     */
    public static final int REQUEST_TYPE_CHANGE_AVATAR = 1;
    public static final int REQUEST_TYPE_CHANGE_NICKNAME = 2;

    /**
     * Host that every user-centre request goes to; supplyUserCenterReqParams sets it in place of
     * the RequestParams default.
     */
    private static final String USER_CENTER_HOST = "account.example";
    /**
     * Sent as the "from" field of each user-centre request.
     */
    public static final String ACCOUNT_SECRECT_FROM = "YOUR_FROM_ID";
    /**
     * Appended after the sorted parameters as the key in getSign; it is not sent itself, only its
     * effect on the sig field.
     */
    public static final String ACCOUNT_SIGN = "YOUR_SIGN_KEY";

    /**
     * Posts the image at enlargeBitmapPath as the multipart part "head_shot", with method and
     * head_type in the query string, and returns at once. The Handler later gets
     * MESSAGE_LOAD_SUCCESS with a ChangeAvatarResult in obj, or MESSAGE_LOAD_FAIL with a null obj,
     * both with arg1 set to REQUEST_TYPE_CHANGE_AVATAR.
     */
    public void uploadAvatar(final String enlargeBitmapPath,final String head_type,
                                 final Handler handler){
        RequestParams params = new RequestParams();
        params.add("method", "UserIntf.modifyUserHeadShot");
        params.add("head_type",head_type);
        // Must come after the method-specific fields, because the signature covers only the fields
        // present when it is computed.
        supplyUserCenterReqParams(params);
        // Read here for logging, and this call also fixes the cached URI that Http posts to, so
        // params must not change after this point.
        final URI uri = params.getUri();

        LogUtil.d(TAG, "requestData uri = " + uri);
        Http http = new Http(mContext);
        http.postImage(params, new Http.Callback<String>() {
            @Override
            public void onSuccess(HttpResponse response, int statusCode, String result) {
                // Runs on the worker thread for any HTTP status, not only 200; a parse error such
                // as a non-JSON body becomes the failure message instead of escaping the thread.
                try {
                    Object model = parseResult(REQUEST_TYPE_CHANGE_AVATAR, result);
                    // arg2 is not used and is set to -1; sendToTarget hands the result to the
                    // Handler's own thread.
                    Message msg = handler.obtainMessage(MESSAGE_LOAD_SUCCESS, REQUEST_TYPE_CHANGE_AVATAR, -1, model);
                    msg.sendToTarget();
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, "requestData ["+REQUEST_TYPE_CHANGE_AVATAR+"] fail : " + uri, e);
                Message msg = handler.obtainMessage(MESSAGE_LOAD_FAIL, REQUEST_TYPE_CHANGE_AVATAR, -1, null);
                msg.sendToTarget();
            }
        },enlargeBitmapPath,"head_shot");
    }

    /**
     * Follows the same flow as uploadAvatar but sends a plain POST with no body: method and
     * nickname travel in the query string. Results arrive with arg1 set to
     * REQUEST_TYPE_CHANGE_NICKNAME and a ChangeNickNameResult in obj.
     */
    public void uploadNickName(final String nickName, final Handler handler){
        RequestParams params = new RequestParams();
        params.add("method", "UserIntf.modifyNickName");
        params.add("nickname",nickName);
        supplyUserCenterReqParams(params);
        final URI uri = params.getUri();

        LogUtil.d(TAG, "requestData uri = " + uri);
        Http http = new Http(mContext);
        http.post(params, new Http.Callback<String>() {
            @Override
            public void onSuccess(HttpResponse response, int statusCode, String result) {
                try {
                    Object model = parseResult(REQUEST_TYPE_CHANGE_NICKNAME, result);
                    Message msg = handler.obtainMessage(MESSAGE_LOAD_SUCCESS, REQUEST_TYPE_CHANGE_NICKNAME, -1, model);
                    msg.sendToTarget();
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, "requestData ["+REQUEST_TYPE_CHANGE_NICKNAME+"] fail : " + uri, e);
                Message msg = handler.obtainMessage(MESSAGE_LOAD_FAIL, REQUEST_TYPE_CHANGE_NICKNAME, -1, null);
                msg.sendToTarget();
            }
        });
    }

    /**
     * Picks the parser by request type; any other type returns null.
     */
    private Object parseResult(int requestType, String result) throws Exception {
        Object model = null;
        switch (requestType) {
            case REQUEST_TYPE_CHANGE_AVATAR:
                model = ModelPaser.parseChangeAvatarResult(result);
                break;
            case REQUEST_TYPE_CHANGE_NICKNAME:
                model = ModelPaser.parseChangeNickNameResult(result);
                break;
        }
        return model;
    }

    /**
     * Turns the user-centre JSON reply into a result value, chosen by its numeric errno field.
     */
    public static class ModelPaser {
        public static ChangeAvatarResult parseChangeAvatarResult(String result) throws JSONException {
            JSONObject jsonRoot = new JSONObject(result);
            // A missing errno reads as -1, which matches no case. A body that is not a JSON object
            // throws JSONException from the constructor above.
            int errno = jsonRoot.optInt("errno", -1);
            ChangeAvatarResult data = null;
            String errmsg = jsonRoot.optString("errmsg", "");
            // Used only on errno 0; for example {"errno":0,"head_shot":"h.jpg"} gives success with
            // head shot "h.jpg" and errmsg "".
            String headShot = jsonRoot.optString("head_shot", null);
            switch (errno) {
                case 0:
                    data = ChangeAvatarResult.success
                            .setErrmsg(errmsg)
                            .setHeadShot(headShot);
                    break;
                case 60000:
                    data = ChangeAvatarResult.upload_more.setErrmsg(errmsg);
                    break;
                case 5016:
                    data = ChangeAvatarResult.authentication_fail.setErrmsg(errmsg);
                    break;
                case 5033:
                    data = ChangeAvatarResult.image_file_error.setErrmsg(errmsg);
                    break;
                case 5031:
                    data = ChangeAvatarResult.size_error.setErrmsg(errmsg);
                    break;
                case 5032:
                    data = ChangeAvatarResult.format_error.setErrmsg(errmsg);
                    break;
                case 5034:
                    data = ChangeAvatarResult.size_overflow.setErrmsg(errmsg);
                    break;
                case 5030:
                    data = ChangeAvatarResult.no_file.setErrmsg(errmsg);
                    break;
                // Any errno without its own case, including -1, maps to upload_fail and keeps the
                // server's errmsg.
                default:
                    data = ChangeAvatarResult.upload_fail.setErrmsg(errmsg);
                    break;
            }
            return data;
        }

        /**
         * Applies the same errno mapping to nickname replies; nothing is read beyond errno and
         * errmsg.
         */
        public static ChangeNickNameResult parseChangeNickNameResult(String result) throws JSONException {
            JSONObject jsonRoot = new JSONObject(result);
            int errno = jsonRoot.optInt("errno", -1);
            ChangeNickNameResult data = null;
            String errmsg = jsonRoot.optString("errmsg", "");
            switch (errno) {
                case 0:
                    data = ChangeNickNameResult.success.setErrmsg(errmsg);
                    break;
                case 60000:
                    data = ChangeNickNameResult.modified_more.setErrmsg(errmsg);
                    break;
                case 5016:
                    data = ChangeNickNameResult.authentication_fail.setErrmsg(errmsg);
                    break;
                case 263:
                    data = ChangeNickNameResult.name_360U.setErrmsg(errmsg);
                    break;
                case 260:
                    data = ChangeNickNameResult.name_used.setErrmsg(errmsg);
                    break;
                case 264:
                    data = ChangeNickNameResult.name_specialCode.setErrmsg(errmsg);
                    break;
                case 262:
                    data = ChangeNickNameResult.name_alldigtal.setErrmsg(errmsg);
                    break;
                case 219:
                    data = ChangeNickNameResult.no_user.setErrmsg(errmsg);
                    break;
                case 205:
                    data = ChangeNickNameResult.empty_name.setErrmsg(errmsg);
                    break;
                case 5021:
                    data = ChangeNickNameResult.name_too_long.setErrmsg(errmsg);
                    break;
                case 5020:
                    data = ChangeNickNameResult.name_too_short.setErrmsg(errmsg);
                    break;
                case 226:
                    data = ChangeNickNameResult.name_invailed.setErrmsg(errmsg);
                    break;
                // An errno with no case of its own, or a missing one read as -1, gives
                // modified_fail.
                default:
                    data = ChangeNickNameResult.modified_fail.setErrmsg(errmsg);
                    break;
            }
            return data;
        }
    }

    /**
     * supply qt cookie
     */
    private void supplyQT(RequestParams params) {
        // Reads the user from OnlineManager on each call, so the cookie belongs to whoever is
        // signed in when the request is built.
        UserInfo mUserInfo = OnlineManager.getUserInfo(mContext);
        String Q = mUserInfo.getCookieQ();
        String T = mUserInfo.getCookieT();
        // Writes both values into one Cookie header string; for example Q "a" and T "b" give
        // "Q=a;T=b".
        params.setCookie("Q=".concat(Q).concat(";").concat("T=").concat(T));

        LogUtil.d(TAG, "supplyQT");
    }

    /**
     * Adds the shared fields v (the app version name), from and format=json, then sig, and points
     * the request at USER_CENTER_HOST. It must run after the method's own fields and before
     * getUri.
     */
    private void supplyUserCenterReqParams(RequestParams params) {
        params.add("v", AppUtils.getVersionName(mContext));
        params.add("from", ACCOUNT_SECRECT_FROM);
        params.add("format", "json");
        // sig is computed before it is added, so it covers v, from, format and the method's fields
        // but not itself.
        params.add("sig", getSign(params.getRequestParams(),
                ACCOUNT_SIGN));

        // Overrides the RequestParams default host. The path stays /intf.php. The user centre is
        // reached over plain http here, as AvatarUploader reaches it (stubs/hosts).
        params.setProtocol("http");
        params.setHost(USER_CENTER_HOST);
        params.setContent("/intf.php");
        // The cookie goes into a separate header, not into the signed query string.
        supplyQT(params);
    }

    /**
     * Builds the signature. Each pair is rendered by NameValuePair.toString as name=value, the
     * strings are sorted, joined with no separator, followed by the key, and hashed by
     * Md5Util.md5HexText. For example pairs b=2 and a=1 give "a=1b=2" plus the key. Because the
     * sort is on whole strings, the order of the add calls does not matter. The values are
     * unencoded here, unlike in the URI. A null list hashes the key alone.
     */
    public static String getSign(List<NameValuePair> parameters, String accountKey) {
        StringBuilder stringBuilder = new StringBuilder();
        if (parameters != null) {
            List<String> orderList = new ArrayList<String>();
            for (NameValuePair parameter : parameters) {
                orderList.add(parameter.toString());
            }
            Collections.sort(orderList);
            for (String param : orderList) {
                stringBuilder.append(param);
            }
        }
        stringBuilder.append(accountKey);
        return Md5Util.md5HexText(stringBuilder.toString());
    }


    /**
     * Collects one request's query fields, URL parts and cookie; Http reads the URI and the cookie
     * string from it.
     */
    public static class RequestParams {
        private static final String TAG = "RequestParams";

        /**
         * These defaults apply unless setProtocol, setHost or setContent replace them; content is
         * the URL path.
         */
        private String protocol = HttpConstants.PROTOCOL;
        private String content = HttpConstants.CONTENT;
        private String host = HttpConstants.APP_URL;
        private static String ENCODING = HttpConstants.ENCODING;
        /**
         * When set through setUrl, it replaces protocol, host, path and the query fields entirely
         * in getUri.
         */
        private String url;
        private URI uri;
        private List<String> registerRespHeaders;
        private Map<String, String> cookie;
        private String cookieStr;
        /**
         * Created on the first add and kept in insertion order; duplicate keys are allowed and all
         * of them are sent.
         */
        private List<NameValuePair> queryString;

        public void add(String key, String value) {
            if (queryString == null)
                queryString = new ArrayList<NameValuePair>();
            queryString.add(new BasicNameValuePair(key, value));
            return;
        }

        public List<NameValuePair> getRequestParams() {
            return queryString;
        }

        public static class HttpConstants {
            public static final String PROTOCOL = "http";
            public static final String APP_URL = "api.service.example";
            public static final String CONTENT = "/intf.php";
            public static final String ENCODING = "UTF-8";
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHost() {
            return host;
        }

        public String getContent() {
            return content;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public URI getUri() {
            if (uri == null) {
                try {
                    if (url == null) {
                        uri = URIUtils.createURI(getProtocol(), getHost(), -1, getContent(),
                                (queryString == null || queryString.size() == 0) ? null
                                        : URLEncodedUtils.format(queryString, ENCODING), null);
                    } else {
                        uri = new URI(url);
                    }
                } catch (Exception e) {
                }
            }
            return uri;
        }

        /**
         * Keeps name/value cookies in a map, where a repeated name replaces its value. The
         * requests in Http send the getCookieStr string instead.
         */
        public void setCookie(String key, String value) {
            if (cookie == null)
                cookie = new HashMap<String, String>();
            cookie.put(key, value);
        }

        /**
         * Holds the whole Cookie header value, which post and postImage send unchanged.
         */
        public void setCookie(String cookie) {
            this.cookieStr = cookie;
        }

        public String getCookieStr() {
            return cookieStr;
        }

        /**
         * Collects header names in the order they are registered, duplicates included.
         */
        public void registerResponseHeader(String header) {
            if (registerRespHeaders == null)
                registerRespHeaders = new ArrayList<String>();
            registerRespHeaders.add(header);
        }

        public Map<String, String> getCookie() {
            return cookie;
        }

        public List<String> getRegisterRespHeaders() {
            return registerRespHeaders;
        }
    }

    /**
     * Runs the HTTP requests. post and postImage are asynchronous and report through Callback,
     * while the two get methods block the caller and report by their return value.
     */
    public static class Http {

        public static final int STATUS_OK = 200;
        public static final String DEFAULT_ENCODING = "UTF-8";
        private static final String TAG = "HttpAction.Http";

        private final Context mContext;

        public Http(Context context) {
            this.mContext = context;
        }


        /**
         * Starts a new thread that POSTs to the params URI with only the Cookie header and no
         * body, following redirects. The body is read as text and passed to onSuccess for any
         * status code. A response with no status line returns null and calls neither callback
         * method. Protocol, IO and runtime errors go to onFailure on the same worker thread.
         */
        public void post(final RequestParams params, final Callback<String> callback) {
            final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws IOException {
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine == null) {
                        return null;
                    }
                    int statusCode = statusLine.getStatusCode();
                    String content = retrieveContent(response);

                    callback.onSuccess(response, statusCode, content);
                    return content;
                }
            };
            new Thread() {

                public void run() {
                    try {
                        // A new client is made for each call, so no connection state is shared
                        // between requests.
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpClientParams.setRedirecting(httpclient.getParams(), true); // Follow redirects

                        URI uri = params.getUri();
                        HttpPost post = new HttpPost(uri);
                        post.addHeader("Cookie", params.getCookieStr());

                        setProxyIfNecessary(post);

                        httpclient.execute(post, responseHandler);
                    } catch (ClientProtocolException e) {
                        callback.onFailure(e);
                    } catch (IOException e) {
                        callback.onFailure(e);
                    } catch (RuntimeException e) {
                        callback.onFailure(e);
                    }
                }
            }.start();
        }

        /**
         * Sent as the User-Agent by the AndroidHttpClient used in both get methods.
         */
        private static final String USER_AGENT = "360SRouter";
        /**
         * Shared header asking for gzip; getEntityContent unzips the body only when the response
         * says it is gzip-encoded.
         */
        static final Header HEADER_GZIP = new BasicHeader("Accept-Encoding", "gzip");

        /**
         * Downloads url into file on the calling thread and returns true only on status 200 with
         * the file fully written. A write error deletes any partly written file. Other statuses, a
         * missing status line and swallowed network errors return false. The client is closed in
         * every case.
         */
        public boolean get(String url, File file) {

            AndroidHttpClient client = null;
            try {
                client = AndroidHttpClient.newInstance(USER_AGENT);

                HttpClientParams.setRedirecting(client.getParams(), true); // Follow redirects

                HttpUriRequest req = new HttpGet(url);
                setProxyIfNecessary(req);
                req.addHeader(HEADER_GZIP);
                HttpResponse res = client.execute(req);

                StatusLine status = res.getStatusLine();
                if (status == null) {
                    return false;
                }
                int statusCode = status.getStatusCode();
                if (statusCode == STATUS_OK) {
                    try {
                        writeToFile(res, file);
                    } catch (IOException ex) {
                        if ((file != null) && file.exists()) {
                            file.delete();
                        }
                        return false;
                    }
                } else {
                    return false;
                }

                return true;

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (RuntimeException e) {
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return false;
        }

        /**
         * Set the proxy host and port in the supplied request
         * if the current state of the device requires one.
         * @param req The request to set the proxy params on.
         */
        final void setProxyIfNecessary(HttpUriRequest req) {
            // Only a non-Wi-Fi active network gets a proxy, and only when the system reports a
            // host and a non-negative port; otherwise the request connects directly.
            ConnectivityManager m = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo n = (m == null) ? null : m.getActiveNetworkInfo();
            if (n != null && n.getType() != ConnectivityManager.TYPE_WIFI) {
                String h = Proxy.getHost(mContext);
                if (h != null) {
                    int port = Proxy.getPort(mContext);
                    if (port >= 0) {
                        HttpHost host = new HttpHost(h, port);
                        // The proxy is set on this request's own params, so other requests are not
                        // affected.
                        ConnRouteParams.setDefaultProxy(req.getParams(), host);
                    }
                }
            }
        }

        /**
         * Creates any missing parent directories, then hands the stream to FileUtil.writeToFile;
         * the stream is closed even if writing throws.
         */
        private static void writeToFile(HttpResponse response, File file) throws IOException {
            InputStream is = null;
            try {
                is = getEntityContent(response);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                FileUtil.writeToFile(is, file);

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * Reads the whole body, unzipped when needed, as one string.
         */
        public static String retrieveContent(HttpResponse response) throws IOException {
            InputStream is = getEntityContent(response); // Try default charset
            return inputStreamToString(is);
        }

        /** @returns the entity content. */
        private static InputStream getEntityContent(HttpResponse response) throws IOException {
            HttpEntity entity = response.getEntity();
            InputStream is = null;
            // containsValue parses Content-Encoding into elements, so "gzip" is also found in a
            // list such as "gzip, deflate".
            if (containsValue(entity.getContentEncoding(), "gzip")) {
                is = AndroidHttpClient.getUngzippedContent(entity);
            } else {
                is = entity.getContent();
            }
            return is;
        }

        /**
         * Decodes with the platform default charset and joins lines with '\r', so "a\r\nb\n"
         * becomes "a\rb". Line endings are normalised and a trailing one is dropped. The reader,
         * and with it the stream, is closed in finally.
         */
        private static String inputStreamToString(InputStream is) throws IOException {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (sb.length() != 0) {
                        sb.append('\r');
                    }
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }

        /** Returns true if the given header has the given named element */
        private static boolean containsValue(Header h, String name) {
            // Returns false when the header is missing, for example a response with no
            // Content-Encoding.
            if (h == null || name == null) {
                return false;
            }
            for (HeaderElement element : h.getElements()) {
                // Compares element names exactly, so the case must match.
                if (name.equals(element.getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Fetches url on the calling thread and decodes the body with BitmapUtils.decodeStream,
         * passing lowQualityFlag through. It returns null on a non-200 status, a missing status
         * line or a swallowed network error, and also when decoding runs out of memory.
         */
        public Bitmap get(String url, boolean lowQualityFlag) {
            AndroidHttpClient client = null;
            try {
                client = AndroidHttpClient.newInstance(USER_AGENT);
                HttpClientParams.setRedirecting(client.getParams(), true); // Follow redirects
                HttpUriRequest req = new HttpGet(url);
                setProxyIfNecessary(req);
                req.addHeader(HEADER_GZIP);
                HttpResponse res = client.execute(req);

                StatusLine status = res.getStatusLine();
                if (status == null) {
                    return null;
                }
                Bitmap bitmap = null;
                int statusCode = status.getStatusCode();
                if (statusCode == STATUS_OK) {
                    InputStream is = getEntityContent(res);
                    try {
                        bitmap = BitmapUtils.decodeStream(is, lowQualityFlag);
                    } catch (OutOfMemoryError e) {
                    }
                } else {
                    return null;
                }
                return bitmap;

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (RuntimeException e) {
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return null;
        }

        /**
         * Both methods are called on the request's worker thread, not the caller's; onSuccess gets
         * the raw response and status so callers can check them.
         */
        public interface Callback<T> {
            void onSuccess(HttpResponse response, int statusCode, T result);
            void onFailure(Exception e);
        }

        /**
         * Works like post, but sends the file at path file as the single multipart part named
         * filekey, labelled image/jpeg, while the other fields stay in the URI query string. The
         * gzip header is also added here.
         */
        public void postImage(final RequestParams params, final Callback<String> callback, final String file, final String filekey) {
            final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws IOException {
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine == null) {
                        return null;
                    }
                    int statusCode = statusLine.getStatusCode();
                    String content = retrieveContent(response);

                    callback.onSuccess(response, statusCode, content);
                    return content;
                }
            };
            new Thread() {

                public void run() {
                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpClientParams.setRedirecting(httpclient.getParams(), true); // Follow redirects

                        URI uri = params.getUri();
                        HttpPost http = new HttpPost(uri);

                        File bigfle = new File(file);
                        MultipartEntity reqEntity = new MultipartEntity();
                        ContentBody cbFile = new FileBody(bigfle, "image/jpeg");
                        reqEntity.addPart(filekey, cbFile);
                        http.setEntity(reqEntity);

                        Log.d(TAG, "postImage");
                        http.addHeader("Cookie", params.getCookieStr());

                        setProxyIfNecessary(http);
                        http.addHeader(HEADER_GZIP);
                        httpclient.execute(http, responseHandler);
                    } catch (ClientProtocolException e) {
                        callback.onFailure(e);
                    } catch (IOException e) {
                        callback.onFailure(e);
                    } catch (RuntimeException e) {
                        callback.onFailure(e);
                    }
                }
            }.start();
        }
    }
}
