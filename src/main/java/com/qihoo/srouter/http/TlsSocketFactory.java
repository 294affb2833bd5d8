/*
 * Makes TLS sockets for the HttpClient connection manager. connectSocket opens a plain TCP
 * connection within the configured connect timeout, then passes it to createLayeredSocket, which
 * wraps it in TLS from the default socket factory, switches on host-name checking and completes
 * the handshake before returning. A connect timeout is reported as ConnectTimeoutException.
 */
package com.qihoo.srouter.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https socket factory of RequestHandle: the platform's default TLS context (its trusted
 * certificates), with the server's certificate checked against the host name. It is written here
 * because the platform's own org.apache.http.conn.ssl.SSLSocketFactory is the old interface that
 * the connection manager can't take.
 */
class TlsSocketFactory implements SchemeLayeredSocketFactory {

    /**
     * Taken from the platform default once per factory and shared by every socket it wraps.
     */
    private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    @Override
    public Socket createSocket(HttpParams params) {
        // The socket is returned unconnected and without TLS; the layer is added in connectSocket.
        return new Socket();
    }

    @Override
    public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
            HttpParams params) throws IOException {
        // When the manager passes no socket, a plain one is made here.
        Socket sock = socket != null ? socket : new Socket();
        if (local != null) {
            sock.bind(local);
        }
        try {
            // The read timeout is set before connecting so that it also bounds the handshake reads
            // later on.
            sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
        } catch (SocketTimeoutException e) {
            // Timeouts are mapped to ConnectTimeoutException so that the connection manager and
            // its callers see the connect-timeout type rather than a generic socket timeout.
            throw new ConnectTimeoutException("Connect to " + remote + " timed out");
        }
        // The request's host name is preferred, because a plain address may have only an IP and
        // getHostName could then do a reverse lookup; this name is what the certificate is checked
        // against.
        String host = remote instanceof HttpInetSocketAddress
                ? ((HttpInetSocketAddress) remote).getHttpHost().getHostName()
                : remote.getHostName();
        return createLayeredSocket(sock, host, remote.getPort(), params);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
            throws IOException {
        // autoClose true makes closing the TLS socket also close the TCP socket underneath.
        SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
        SSLParameters sslParams = ssl.getSSLParameters();
        // The handshake fails unless the certificate names the host.
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(sslParams);
        // Handshake and certificate errors surface here as IOException, not on the first write.
        ssl.startHandshake();
        return ssl;
    }

    @Override
    public boolean isSecure(Socket socket) {
        return socket instanceof SSLSocket;
    }
}
