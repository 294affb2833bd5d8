/*
 * Keeps one TCP link to the polling server and speaks its packet protocol through PacketReader and
 * PacketWriter. Calls must come in order: setUser, then connect, which opens the socket and sends
 * the login packet, then a loop of readPacket and acknowledge. Each connect replaces the socket,
 * reader and writer that the later calls share.
 */
package com.qihoo.route;

import android.text.TextUtils;

import com.qihoo.route.packet.Packet;
import com.qihoo.route.packet.PacketReader;
import com.qihoo.route.packet.PacketWriter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The cloud polling connection: a TCP connection that carries packets (see Packet). The first
 * packet sent names the user ("u") and the keep-alive interval in seconds ("k"); after that the
 * client answers every packet it reads, and every quiet interval, with an empty packet.
 */
public class PollConnection
{
  private final String host = "push.example";
  private final int port = 6001;
  /**
   * Milliseconds allowed for the TCP handshake; 30000 is 30 seconds.
   */
  private final int connectTimeout = 30000;
  /**
   * Keep-alive interval in seconds, sent to the server as "k" and also used as the read timeout.
   */
  private int interval;
  private short version;
  private String user;
  private Socket socket;
  private PacketReader reader;
  private PacketWriter writer;

  public PollConnection(int interval, short version)
  {
    this.interval = interval;
    this.version = version;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public void connect() throws IOException
  {
    // setUser must come first; a null or empty user fails here, before any socket is opened.
    if (TextUtils.isEmpty(this.user)) {
      throw new IllegalArgumentException("No user was founded");
    }
    // One connection at a time: a socket left by an earlier connect is closed first.
    close();
    this.socket = new Socket();
    this.socket.connect(new InetSocketAddress(this.host, this.port), this.connectTimeout);
    this.reader = new PacketReader(this.socket.getInputStream(), this.version);
    this.writer = new PacketWriter(this.socket.getOutputStream());
    Packet login = new Packet(this.version);
    login.putParam("u", this.user);
    login.putParam("k", String.valueOf(this.interval));
    this.writer.writePacket(login);
  }

  public void close() throws IOException
  {
    if (this.socket != null) {
      this.socket.close();
    }
  }

  // Returns null when nothing arrived within the keep-alive interval.
  public Packet readPacket() throws IOException
  {
    // The timeout is set again before every read, in milliseconds. An interval of 30 gives 30000,
    // so a quiet link returns null after 30 seconds.
    this.socket.setSoTimeout(this.interval * 1000);
    try {
      return this.reader.readPacket();
    } catch (SocketTimeoutException e) {
      return null;
    }
  }

  public void acknowledge() throws IOException
  {
    this.writer.writePacket(new Packet(this.version));
  }
}
