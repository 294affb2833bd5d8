/*
 * Line-based TCP client for a fixed host and port, exchanging newline-terminated JSON text.
 * connect must run before any send or receive, and it needs a non-empty user id from the
 * constructor or setUserId. connect opens the socket with a 30-second connect timeout and wraps
 * its input as a UTF-8 line reader. receiveMessage blocks for at most keepaliveTimeout
 * milliseconds. On silence it sends a keepalive and returns null, so callers poll it in a loop.
 */
package com.qihoo.miop;

import android.text.TextUtils;

import com.qihoo.srouter.util.CryptoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * Holds one socket and its streams at a time. A second connect replaces them without closing the
 * earlier socket.
 */
public class LocalClient {
	private static final String TAG = "LocalClient";
	public static final String charsetName = "UTF-8";
	private final String HOST = "push.router.example";
	private final int PORT = 6001;
	private final int CONNECT_TIMEOUT = 30000;
	private Socket socket;
	private BufferedReader in;
	private OutputStream out;
	private String userId;
	private int keepaliveTimeout;

	public LocalClient(int keepaliveTimeout) {
		this.keepaliveTimeout = keepaliveTimeout;
	}

	public LocalClient(String userId, int keepaliveTimeout) {
		this(keepaliveTimeout);
		this.userId = userId;
	}

	public void connect() throws Exception {
		if (TextUtils.isEmpty(userId)) {
			throw new IllegalArgumentException("No user was founded");
		}
		socket = new Socket();
		SocketAddress address = new InetSocketAddress(HOST, PORT);
		socket.connect(address, CONNECT_TIMEOUT);
		InputStream is = socket.getInputStream();
		in = new BufferedReader(new InputStreamReader(is, charsetName));
		out = socket.getOutputStream();
	}

	/**
	 * Closing the socket also closes the reader and output stream. The receiving loop therefore
	 * ends with an exception after this.
	 */
	public void close() throws IOException {
		socket.close();
	}

	public String receiveMessage() throws IOException {
		// Set before each read so the timeout follows keepaliveTimeout. A value of 0 makes
		// readLine wait indefinitely, and no keepalive is sent.
		socket.setSoTimeout(keepaliveTimeout);
		String message = null;
		try {
			message = in.readLine();
			// readLine returns null only at end of stream. Raising an exception here lets callers
			// tell a closed peer apart from a timeout, which returns null normally.
			if (message == null) {
				throw new IOException();
			}
		} catch (SocketTimeoutException e) {
			// After a timeout the keepalive is sent and null is returned.
			sendAckMessage();
		}
		return message;
	}

	public void sendAckMessage() throws IOException {
		out.write(getKeepAliveMessage());
		out.flush();
	}

	public void sendInitMessage() throws IOException {
		out.write(getInitMessage());
		out.flush();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private byte[] getInitMessage() {
		byte[] data = null;
		// substring(0, 24) needs a user id of at least 24 characters, or it throws
		// StringIndexOutOfBoundsException. The bytes of those first 24 characters and the full id
		// go to CryptoUtils.encryptAesEcb, and the returned string becomes the "from" value.
		String ticket = CryptoUtils.encryptAesEcb(userId.substring(0, 24).getBytes(), userId);
		String s = "{\"category\":0, \"from\":\"" + ticket + "\"}\n";
		try {
			data = s.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	private byte[] getKeepAliveMessage() {
		byte[] data = null;
		// Category 1 marks a keepalive, which carries the plain user id. The init message uses
		// category 0.
		String s = "{\"category\":1, \"from\":\"" + userId + "\"}\n";
		try {
			data = s.getBytes(charsetName);
		} catch (Exception e) {

		}
		return data;
	}
}
