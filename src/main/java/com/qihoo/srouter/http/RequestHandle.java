/*
 * Wraps one DefaultHttpClient so that its requests can be aborted from other threads. create sets
 * the timeouts, the charset and the user agent, and registers plain http plus https through
 * TlsSocketFactory on a pooling manager. Every execute call records its request in running for the
 * duration of the call, cancel aborts whatever is recorded, and close marks the handle dead,
 * cancels and shuts down the pool. A request interceptor receives this handle, so each outgoing
 * request can be logged through describeRequest.
 */
package com.qihoo.srouter.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * An http client in the manner of AndroidHttpClient: connect and socket timeouts from HttpConst,
 * no redirects unless the caller turns them on, and no automatic decompression (HttpHelper unzips).
 * A handle may be kept for several requests (keep-alive); cancel() aborts the requests in flight
 * from any thread.
 */
public final class RequestHandle {

    /**
     * The actual client; its connection manager owns every open connection and is shut down by
     * close().
     */
    private final DefaultHttpClient delegate;

    /**
     * Requests that execute is running now, so that cancel() can abort them.
     */
    private final Set<HttpUriRequest> running = new HashSet<HttpUriRequest>();

    /**
     * Read and written only while holding the running lock; once set it is never cleared.
     */
    private boolean closed;

    /**
     * When set, the request interceptor logs each request as a curl command line.
     */
    volatile HttpLogger logger;

    private RequestHandle(ClientConnectionManager manager, HttpParams params) {
        delegate = new DefaultHttpClient(manager, params);
        delegate.addRequestInterceptor(new RequestLogInterceptor(this));
    }

    /**
     * A null userAgent leaves the header to the request (HttpExecutor always sets one).
     */
    public static RequestHandle create(String userAgent, Context context) {
        HttpParams params = new BasicHttpParams();
        // Skips the liveness check before a pooled connection is reused; a connection the server
        // has dropped then fails on first use instead of being replaced beforehand.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, HttpConst.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConst.SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // With redirects off, a 3xx answer is returned to the caller as is.
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setContentCharset(params, HttpConst.CHARSET);
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }

        SchemeRegistry registry = new SchemeRegistry();
        // Both schemes share the pool; https sockets are made and wrapped in TLS by
        // TlsSocketFactory.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, new TlsSocketFactory()));
        return new RequestHandle(new PoolingClientConnectionManager(registry), params);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // begin registers the request before it is sent, and end removes it in the finally block
        // even when the send fails. Since this form returns before the body is read, cancel() no
        // longer reaches a response whose body is still being read.
        begin(request);
        try {
            return delegate.execute(request);
        } finally {
            end(request);
        }
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        begin(request);
        try {
            // Here the handler reads the body inside delegate.execute, so cancel() can abort the
            // request until the body has been handled.
            return delegate.execute(request, handler);
        } finally {
            end(request);
        }
    }

    private void begin(HttpUriRequest request) throws IOException {
        synchronized (running) {
            // The check and the add share one lock with close(), so a request cannot register
            // after close has marked the handle and taken its snapshot.
            if (closed) {
                throw new IOException("the client is released");
            }
            running.add(request);
        }
    }

    private void end(HttpUriRequest request) {
        synchronized (running) {
            running.remove(request);
        }
    }

    /**
     * Aborts the requests in flight; their execute calls end with an IOException. The handle can
     * still run new requests.
     */
    public void cancel() {
        HttpUriRequest[] requests;
        synchronized (running) {
            // The set is copied and emptied under the lock, and the aborts run outside it, so an
            // execute that is finishing can still take the lock in end(); its remove then finds
            // nothing.
            requests = running.toArray(new HttpUriRequest[running.size()]);
            running.clear();
        }
        for (HttpUriRequest request : requests) {
            request.abort();
        }
    }

    /**
     * Ends the requests in flight and shuts the connections down; the handle is not usable
     * afterwards.
     */
    public void close() {
        synchronized (running) {
            // closed is set before cancel takes its snapshot, so any execute that begins later
            // throws instead of slipping past the abort.
            closed = true;
        }
        cancel();
        // Closes pooled and leased connections.
        delegate.getConnectionManager().shutdown();
    }

    /**
     * Called when a handle made for one request is done with.
     */
    public void release() {
        close();
    }

    /**
     * The request as a curl command line. Authorization and Cookie headers are left out unless
     * logAuthToken is true; a body is shown only when it can be read again.
     */
    public static String describeRequest(HttpUriRequest request, boolean logAuthToken) {
        StringBuilder builder = new StringBuilder();
        builder.append("curl ");
        builder.append("-X ").append(request.getMethod()).append(" ");

        for (Header header : request.getAllHeaders()) {
            // Names are compared with exact case, so only "Authorization" and "Cookie" spelled
            // that way are left out.
            if (!logAuthToken && (header.getName().equals("Authorization")
                    || header.getName().equals("Cookie"))) {
                continue;
            }
            // Header.toString gives "Name: value", which becomes one --header argument.
            builder.append("--header \"").append(header.toString().trim()).append("\" ");
        }

        builder.append("\"").append(request.getURI()).append("\"");

        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // A non-repeatable body would be used up by writeTo and could not be sent, so it is
            // left out of the line.
            if (entity != null && entity.isRepeatable()) {
                try {
                    // An unknown length reports -1, which is below 1024, so such a body is still
                    // written out.
                    if (entity.getContentLength() < 1024) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        entity.writeTo(stream);
                        // The bytes are turned into text with the platform's default charset.
                        builder.append(" --data-ascii \"").append(stream.toString()).append("\"");
                    } else {
                        builder.append(" [TOO MUCH DATA TO INCLUDE]");
                    }
                } catch (IOException e) {
                    builder.append(" [UNREADABLE BODY]");
                }
            }
        }

        return builder.toString();
    }
}
