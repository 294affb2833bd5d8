package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.message.BasicHeader;

import com.qihoo.srouter.util.BitmapUtils;
import com.qihoo.srouter.util.FileUtil;

public class HttpTransport
{
    static final Header DEFAULT_ACCEPT_ENCODING = new BasicHeader("Accept-Encoding", "gzip");
    private final Context context;

    public HttpTransport(Context paramContext)
    {
        this.context = paramContext;
    }

    public boolean downloadFile(String paramString, File paramFile) {
        boolean ret = false;
        AndroidHttpClient client = null;
        try {
            client = AndroidHttpClient.newInstance("HomeRouterClient");
            HttpClientParams.setRedirecting(client.getParams(), true);
            HttpUriRequest request = new HttpGet(paramString);
            applyProxy(request);
            request.addHeader(DEFAULT_ACCEPT_ENCODING);
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine == null)
                return ret;
            int statusCode = statusLine.getStatusCode();
            if (statusCode != 200) {
                return ret;
            }
            try {
                writeResponseToFile(response, paramFile);
            } catch (IOException e) {
                if (paramFile != null && paramFile.exists()) {
                    paramFile.delete();
                }
                return ret;
            }
            return true;
        } catch (ClientProtocolException e2) {
            return ret;
        } catch (IOException e3) {
            return ret;
        }  catch (RuntimeException re) {
            return ret;
        } finally {
            if (client != null)
                client.close();
        }

    }

    void applyProxy(HttpUriRequest paramHttpUriRequest)
    {
        ConnectivityManager localConnectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
        NetworkInfo localNetworkInfo;
        if (localConnectivityManager == null) {
            localNetworkInfo = null;
        } else {
            localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        }
        // use the system proxy only when the active network is not Wi-Fi (type 1)
        if (localNetworkInfo != null && localNetworkInfo.getType() != 1)
        {
            String str = Proxy.getHost(this.context);
            if (str != null)
            {
                int port = Proxy.getPort(this.context);
                if (port >= 0)
                {
                    HttpHost localHttpHost = new HttpHost(str, port);
                    ConnRouteParams.setDefaultProxy(paramHttpUriRequest.getParams(), localHttpHost);
                }
            }
        }
    }

    private static void writeResponseToFile(HttpResponse paramHttpResponse, File paramFile)
            throws IOException {
        InputStream stream= null;
        try {
            stream = getResponseStream(paramHttpResponse);
            File parent = paramFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileUtil.writeToFile(stream, paramFile);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    public static String readResponseString(HttpResponse paramHttpResponse) throws IOException {
        return readStream(getResponseStream(paramHttpResponse));
    }

    private static InputStream getResponseStream(HttpResponse paramHttpResponse) throws IOException {
        HttpEntity localHttpEntity = paramHttpResponse.getEntity();
        if (hasHeaderElement(localHttpEntity.getContentEncoding(), "gzip")){
            return AndroidHttpClient.getUngzippedContent(localHttpEntity);
        }
        return localHttpEntity.getContent();
    }

    private static String readStream(InputStream paramInputStream) throws IOException {
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new InputStreamReader(
                    paramInputStream));
            StringBuilder localStringBuilder = new StringBuilder();
            while (true) {
                String str = localBufferedReader.readLine();
                if (str == null)
                    return localStringBuilder.toString();
                if (localStringBuilder.length() != 0)
                    localStringBuilder.append('\r');
                localStringBuilder.append(str);
            }
        } finally {
            if (localBufferedReader != null)
                localBufferedReader.close();
        }
    }

    private static boolean hasHeaderElement(Header paramHeader, String paramString){
        boolean flag = false;
        if ((paramHeader != null) && (paramString != null))
        {
            org.apache.http.HeaderElement[] arrayOfHeaderElement = paramHeader.getElements();
            int i = arrayOfHeaderElement.length;
            for (int j = 0; ; j++)
            {
                if (j >= i)
                    return flag;
                if (paramString.equals(arrayOfHeaderElement[j].getName()))
                {
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }

    public Bitmap downloadBitmap(String paramString, boolean paramBoolean) {
        Bitmap bitmap = null;
        AndroidHttpClient client = null;
        try {
            client = AndroidHttpClient.newInstance("HomeRouterClient");
            HttpClientParams.setRedirecting(client.getParams(), true);
            HttpUriRequest request = new HttpGet(paramString);
            applyProxy(request);
            request.addHeader(DEFAULT_ACCEPT_ENCODING);
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine == null) {
               return bitmap;
            }
            int statusCode = statusLine.getStatusCode();
            if (statusCode != 200) {
               return bitmap;
            }
            InputStream stream = getResponseStream(response);
            try {
                bitmap = BitmapUtils.decodeStream(stream, paramBoolean);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            return bitmap;
        } catch (ClientProtocolException e2) {
            return bitmap;
        } catch (IOException e3) {
            return bitmap;
        }  catch (RuntimeException re) {
            return bitmap;
        } finally {
            if (client != null)
                client.close();
        }
    }

    public void postImage(RequestBuilder requestBuilder, UploadCallback uploadCallback, String image_path, String field_name){
        CallbackResponseHandler handler = new CallbackResponseHandler(this, uploadCallback);
        ImageUploadThread uploadThread = new ImageUploadThread(this, requestBuilder, image_path, field_name, handler, uploadCallback);
        uploadThread.start();
    }

}
