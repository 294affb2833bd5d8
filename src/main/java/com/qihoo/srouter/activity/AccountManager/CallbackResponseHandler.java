/*
 * Turns an HTTP response into a status code and body text, then passes them to an UploadCallback.
 * HttpClient calls it on the thread doing the upload, so the callback runs there too.
 */
package com.qihoo.srouter.activity.AccountManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

class CallbackResponseHandler
        implements ResponseHandler
{

    final HttpTransport transport;
    final UploadCallback callback;

    CallbackResponseHandler(HttpTransport httpTransport, UploadCallback uploadCallback){
        this.transport = httpTransport;
        this.callback = uploadCallback;
    }
    /**
     * HttpClient calls this once per executed request; it hands back the same body string that
     * processResponse returns.
     */
    public Object handleResponse(HttpResponse response) throws IOException {
        return processResponse(response);
    }

    public String processResponse(HttpResponse response) throws IOException {
        String str = null;
        StatusLine statusLine = response.getStatusLine();
        // With no status line, the callback is never invoked and execute returns null.
        if (statusLine == null){
           return str;
        }
        int i = statusLine.getStatusCode();
        // Reading the body can throw IOException; the callback is then skipped and the exception
        // propagates out of execute.
        str = HttpTransport.readResponseString(response);
        this.callback.onResponse(response, i, str);
        return str;
    }
}
