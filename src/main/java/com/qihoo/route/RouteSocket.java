/*
 * A TCP connection that speaks newline-terminated JSON. connect opens the socket and wraps its
 * streams; sendLogin and sendHeartbeat write category 0 and category 1 lines; readLine returns the
 * next received line. setUser must be called before connect, and connect before any send or read,
 * since those use the streams it creates.
 */
package com.qihoo.route;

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
import java.net.SocketTimeoutException;

public class RouteSocket
{
  private final String host = "push.example";
  private final int port = 6001;
  /**
   * Connect timeout in milliseconds; readTimeout is set separately per read.
   */
  private final int connectTimeout = 30000;
  private int readTimeout;
  private String user;
  private BufferedReader reader;
  private OutputStream writer;
  private Socket socket;

  public RouteSocket(int readTimeout)
  {
    this.readTimeout = readTimeout;
  }

  public void connect() throws IOException {
    // An empty user is rejected here, before any network activity.
    if (TextUtils.isEmpty(this.user)) {
      throw new IllegalArgumentException("No user was founded");
    }
    this.socket = new Socket();
    InetSocketAddress endpoint = new InetSocketAddress(this.host, this.port);
    this.socket.connect(endpoint, this.connectTimeout);
    InputStream in = this.socket.getInputStream();
    // Incoming bytes are decoded as UTF-8, one line per message; outgoing packets are written as
    // raw bytes.
    this.reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    this.writer = this.socket.getOutputStream();
  }

  public void close() throws IOException {
    this.socket.close();
  }

  // Returns null after a read timeout, in which case a heartbeat has been sent.
  public String readLine() throws IOException
  {
    // Reapplied on every read, so each line gets the full readTimeout.
    this.socket.setSoTimeout(this.readTimeout);
    String result = null;
    try {
      result = this.reader.readLine();
      // End of stream becomes an IOException, so a null result always means a timeout rather than
      // a closed peer.
      if (result == null) {
        throw new IOException();
      }
    } catch (SocketTimeoutException e) {
      // A timeout is not an error: a heartbeat keeps the connection alive and the caller gets
      // null.
      sendHeartbeat();
    }
    return result;
  }

  public void sendHeartbeat() throws IOException {
    this.writer.write(buildHeartbeatPacket());
    this.writer.flush();
  }

  public void sendLogin() throws IOException {
    this.writer.write(buildLoginPacket());
    this.writer.flush();
  }

  public void setUser(String user) {
    this.user = user;
  }

  private byte[] buildLoginPacket() {
    byte[] result = null;

    // substring(0, 24) requires a user of at least 24 characters, otherwise
    // StringIndexOutOfBoundsException; the from field carries the CryptoUtils.encryptAesEcb result
    // instead of the plain user.
    String jtext = "{\"category\":0, \"from\":\"" + CryptoUtils.encryptAesEcb(this.user.substring(0, 24).getBytes(), this.user) + "\"}\n";
    try {
      result = jtext.getBytes("UTF-8"); } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }return result;
  }

  private byte[] buildHeartbeatPacket() {
    byte[] result = null;

    // Unlike login, the heartbeat sends the user as is; the user is inserted without JSON
    // escaping.
    String jtext = "{\"category\":1, \"from\":\"" + this.user + "\"}\n";
    try
    {
      result = jtext.getBytes("UTF-8");
    }
    catch (Exception e)
    {
    }return result;
  }
}
