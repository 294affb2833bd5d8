/*
 * Performs HTTP transfers with Android's HTTP stack: plain GET downloads saved to a file or
 * decoded as a Bitmap, and multipart image uploads run on a separate thread. Every request follows
 * redirects, may be routed through the system proxy by applyProxy, and asks for gzip; responses
 * are unwrapped by getResponseStream, which inflates gzip bodies. Download methods create and
 * close their own client per call and turn every failure into false or null. Uploads hand a
 * CallbackResponseHandler and the UploadCallback to an ImageUploadThread, so results arrive
 * asynchronously.
 */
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
    /**
     * Shared with ImageUploadThread; responses that honour it are inflated by getResponseStream.
     */
    static final Header DEFAULT_ACCEPT_ENCODING = new BasicHeader("Accept-Encoding", "gzip");
    private final Context context;

    public HttpTransport(Context context)
    {
        this.context = context;
    }

    /**
     * Returns true only when the server answered 200 and the whole body was written to file; every
     * other outcome, including exceptions, yields false.
     */
    public boolean downloadFile(String url, File file) {
        boolean ret = false;
        AndroidHttpClient client = null;
        try {
            client = AndroidHttpClient.newInstance("HomeRouterClient");
            HttpClientParams.setRedirecting(client.getParams(), true);
            HttpUriRequest request = new HttpGet(url);
            // Proxy settings go on the request's own params, so each request picks up the current
            // network state.
            applyProxy(request);
            request.addHeader(DEFAULT_ACCEPT_ENCODING);
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine == null)
                return ret;
            int statusCode = statusLine.getStatusCode();
            // Any non-200 code, including a redirect that was not followed, leaves the file
            // untouched.
            if (statusCode != 200) {
                return ret;
            }
            try {
                writeResponseToFile(response, file);
            } catch (IOException e) {
                // A write failure may leave a partial file, so it is removed to keep a failed
                // download from looking complete.
                if (file != null && file.exists()) {
                    file.delete();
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
            // The client is created per call, so it is closed on every path, including the early
            // returns.
            if (client != null)
                client.close();
        }

    }

    /**
     * Mutates the request's params in place; it must run before the request is executed. A
     * negative port from the system means no proxy is set.
     */
    void applyProxy(HttpUriRequest request)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
        NetworkInfo networkInfo;
        if (connectivityManager == null) {
            networkInfo = null;
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // use the system proxy only when the active network is not Wi-Fi (type 1)
        if (networkInfo != null && networkInfo.getType() != 1)
        {
            String proxyHost = Proxy.getHost(this.context);
            if (proxyHost != null)
            {
                int port = Proxy.getPort(this.context);
                if (port >= 0)
                {
                    HttpHost proxy = new HttpHost(proxyHost, port);
                    ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
                }
            }
        }
    }

    private static void writeResponseToFile(HttpResponse response, File file)
            throws IOException {
        InputStream stream= null;
        try {
            stream = getResponseStream(response);
            File parent = file.getParentFile();
            // Missing parent directories are created so the write does not fail on a fresh path;
            // the result of mkdirs is not checked.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileUtil.writeToFile(stream, file);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * Lines are joined with a carriage return, so a body "a\nb\n" is returned as "a\rb":
     * terminators are normalised and the trailing one is dropped.
     */
    public static String readResponseString(HttpResponse response) throws IOException {
        return readStream(getResponseStream(response));
    }

    private static InputStream getResponseStream(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        // The Content-Encoding header, not the request header, decides whether the body is
        // inflated.
        if (hasHeaderElement(entity.getContentEncoding(), "gzip")){
            return AndroidHttpClient.getUngzippedContent(entity);
        }
        return entity.getContent();
    }

    /**
     * Characters are decoded with the platform default charset, since no charset is given to
     * InputStreamReader; closing the reader also closes the underlying stream.
     */
    private static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    stream));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    return builder.toString();
                // The separator is added before every line except the first, so there is no
                // leading or trailing '\r'.
                if (builder.length() != 0)
                    builder.append('\r');
                builder.append(line);
            }
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Matches one element of a header exactly and case-sensitively: for "deflate, gzip" the
     * elements are deflate and gzip, so "gzip" is found, but "GZIP" would not match. A null header
     * or name gives false.
     */
    private static boolean hasHeaderElement(Header header, String name){
        boolean found = false;
        if ((header != null) && (name != null))
        {
            org.apache.http.HeaderElement[] elements = header.getElements();
            int count = elements.length;
            for (int i = 0; ; i++)
            {
                if (i >= count)
                    return found;
                if (name.equals(elements[i].getName()))
                {
                    found = true;
                    return found;
                }
            }
        }
        return found;
    }

    /**
     * Returns null for a missing status line, any non-200 code, network or runtime errors, or when
     * decoding runs out of memory; useLowMemoryBitmaps is passed straight to
     * BitmapUtils.decodeStream.
     */
    public Bitmap downloadBitmap(String url, boolean useLowMemoryBitmaps) {
        Bitmap bitmap = null;
        AndroidHttpClient client = null;
        try {
            client = AndroidHttpClient.newInstance("HomeRouterClient");
            HttpClientParams.setRedirecting(client.getParams(), true);
            HttpUriRequest request = new HttpGet(url);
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
                bitmap = BitmapUtils.decodeStream(stream, useLowMemoryBitmaps);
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

    /**
     * Returns at once; the outcome reaches uploadCallback later on the new thread, through
     * onResponse via the handler or through onError.
     */
    public void postImage(RequestBuilder requestBuilder, UploadCallback uploadCallback, String image_path, String field_name){
        CallbackResponseHandler handler = new CallbackResponseHandler(this, uploadCallback);
        ImageUploadThread uploadThread = new ImageUploadThread(this, requestBuilder, image_path, field_name, handler, uploadCallback);
        uploadThread.start();
    }

}
