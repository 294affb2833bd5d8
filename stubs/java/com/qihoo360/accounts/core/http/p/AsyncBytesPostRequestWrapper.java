// Stands in for the accounts SDK's com.qihoo360.accounts.core.http.p.AsyncBytesPostRequestWrapper:
// posts one user-centre request on a thread of its own and hands the reply body, or an
// ErrorCode network code, to the subclass on that thread.
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AsyncBytesPostRequestWrapper {

    private static final int TIMEOUT_MS = 20000;

    private final Context mContext;
    private final String mCookie;
    private final UserCenterRequest mRequest;
    private final List<String> mHeaderNames;
    private final Map<String, String> mResponseHeaders = new HashMap<String, String>();

    /**
     * cookie is sent as the Cookie header when not null; the named reply headers are kept for
     * getResponseHeaders.
     */
    public AsyncBytesPostRequestWrapper(Context context, String cookie, UserCenterRequest request, List<String> headerNames) {
        mContext = context;
        mCookie = cookie;
        mRequest = request;
        mHeaderNames = headerNames;
    }

    protected abstract void dataArrival(byte[] result);

    public abstract void exceptionCaught(int errorCode);

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public void execute() {
        new Thread("UserCenterRequest") {
            @Override
            public void run() {
                byte[] body;
                try {
                    body = post();
                } catch (HttpStatusException e) {
                    exceptionCaught(ErrorCode.ERR_CODE_HTTP_ERRCODE);
                    return;
                } catch (UnknownHostException e) {
                    exceptionCaught(ErrorCode.ERR_CODE_NETWORK_UNAVAILABLE);
                    return;
                } catch (ConnectException e) {
                    exceptionCaught(ErrorCode.ERR_CODE_NETWORK_UNAVAILABLE);
                    return;
                } catch (SocketTimeoutException e) {
                    exceptionCaught(ErrorCode.ERR_CODE_TRANS_TIMEOUT);
                    return;
                } catch (IOException e) {
                    exceptionCaught(ErrorCode.ERR_CODE_TRANS_DATA);
                    return;
                }
                dataArrival(body);
            }
        }.start();
    }

    private byte[] post() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (mCookie != null) {
                conn.setRequestProperty("Cookie", mCookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(mRequest.getBody());
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException();
            }
            if (mHeaderNames != null) {
                for (String name : mHeaderNames) {
                    mResponseHeaders.put(name, conn.getHeaderField(name));
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static final class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
    }
}
