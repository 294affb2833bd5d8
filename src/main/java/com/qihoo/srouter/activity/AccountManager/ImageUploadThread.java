/*
 * Sends one image file as a multipart POST on a background thread. The target URI and cookie come
 * from a RequestBuilder, and the response goes to a ResponseHandler. Failures are routed to an
 * UploadCallback instead of being thrown.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

class ImageUploadThread extends Thread{

    final RequestBuilder request;
    final ResponseHandler handler;
    final UploadCallback callback;
    final HttpTransport transport;
    final String filePath;
    final String fieldName;

    ImageUploadThread(HttpTransport httpTransport, RequestBuilder requestBuilder, String image_path, String field_name, ResponseHandler responseHandler, UploadCallback uploadCallback){
        this.transport = httpTransport;
        this.request = requestBuilder;
        this.filePath = image_path;
        this.fieldName = field_name;
        this.handler = responseHandler;
        this.callback = uploadCallback;
    }

    /**
     * Exceptions raised while the handler reads the body also land here, so for one upload the
     * callback gets either onResponse or onError, never both.
     */
    @Override
    public void run(){
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpClientParams.setRedirecting(client.getParams(), true);
            // buildUri caches its result, so sharing a builder between uploads sends them all to
            // the first URI it built.
            URI uri = request.buildUri();
            HttpPost postReq = new HttpPost(uri);
            File file = new File(filePath);
            MultipartEntity multipart = new MultipartEntity();
            // The part is always labelled image/jpeg, whatever the file actually holds; the server
            // sees it under fieldName.
            FileBody content = new FileBody(file, "image/jpeg");
            multipart.addPart(fieldName, content);
            postReq.setEntity(multipart);
            // Only whether a cookie exists is logged, not its value.
            Log.d("HttpAction.Http", "postImage Cookie present = "
                    + (request.getCookie() != null));
            postReq.addHeader("Cookie", request.getCookie());
            transport.applyProxy(postReq);
            postReq.addHeader(HttpTransport.DEFAULT_ACCEPT_ENCODING);
            // This overload runs the handler on the response and releases the response content
            // afterwards; its return value is ignored, since the handler already delivered the
            // body.
            client.execute(postReq, handler);
        } catch (ClientProtocolException e) {
            callback.onError(e);
        } catch (IOException e) {
            callback.onError(e);
        } catch (RuntimeException re) {
            callback.onError(re);
        }
    }

}
