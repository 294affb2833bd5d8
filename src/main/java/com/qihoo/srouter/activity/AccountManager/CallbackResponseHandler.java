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
    public Object handleResponse(HttpResponse paramHttpResponse) throws IOException {
        return processResponse(paramHttpResponse);
    }

    public String processResponse(HttpResponse paramHttpResponse) throws IOException {
        String str = null;
        StatusLine localStatusLine = paramHttpResponse.getStatusLine();
        if (localStatusLine == null){
           return str;
        }
        int i = localStatusLine.getStatusCode();
        str = HttpTransport.readResponseString(paramHttpResponse);
        this.callback.onResponse(paramHttpResponse, i, str);
        return str;
    }
}
