/*
 * A RouteController over a line-based JSON socket. connect opens a RouteSocket, sends a login and
 * two heartbeats, sets running and starts a MessageReader thread. The reader then calls
 * parseMessage on each line and forwards results to the listener. stop clears running and closes
 * the socket, and restart runs stop then connect.
 */
package com.qihoo.route;

import android.text.TextUtils;

import org.json.JSONObject;

public class RouteClient
  implements RouteController
{
  RouteListener listener;
  Boolean running = Boolean.valueOf(false);
  String user;
  RouteSocket socket;
  private int timeout;

  public RouteClient(int timeout)
  {
    this.timeout = timeout;
  }

  public RouteClient() {
    // 240000 ms is the read timeout RouteSocket applies before each line read; each expiry sends a
    // heartbeat.
    this(240000);
  }

  @Override
  public void connect() {
    // An empty user or an active connection gives onReady without reconnecting.
    if ((this.running.booleanValue()) || (TextUtils.isEmpty(this.user))) {
      if (this.listener != null) {
        this.listener.onReady();
      }
      return;
    }
    try
    {
      if (this.socket == null) {
        this.socket = new RouteSocket(this.timeout);
      }
      this.socket.setUser(this.user);
      this.socket.connect();
      this.socket.sendLogin();

      // The calling thread blocks here for about two seconds; an interrupted sleep is ignored and
      // the heartbeat is still sent.
      for (int i = 0; i < 2; i++) {
        try {
          Thread.sleep(1000L);
        } catch (Exception e) {
        }
        this.socket.sendHeartbeat();
      }
      // Set before the reader starts, since MessageReader loops only while running is true.
      this.running = Boolean.valueOf(true);
      startReader();
      if (this.listener != null)
        this.listener.onReady();
    }
    catch (Exception e) {
      e.printStackTrace();
      this.running = Boolean.valueOf(false);
      if (this.listener != null)
        this.listener.onError(e);
    }
  }

  private void startReader()
  {
    new Thread(new MessageReader(this)).start();
  }

  @Override
  public void setUser(String user)
  {
    this.user = user;
  }

  @Override
  public void restart() {
    stop();
    connect();
  }

  @Override
  public void stop() {
    // Clearing running first lets the reader loop end; the close also breaks any read that is
    // blocked.
    if (this.running.booleanValue())
      try {
        this.running = Boolean.valueOf(false);
        this.socket.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  public Boolean isRunning() {
    return this.running;
  }

  @Override
  public void setListener(RouteListener listener) {
    this.listener = listener;
  }

  // Returns the "msg" field of a category 3 message, otherwise null.
  final String parseMessage(String text) {
    String s = null;
    try {
      JSONObject json = new JSONObject(text);
      // optInt gives 0 when category is missing, and malformed JSON is swallowed, so both cases
      // return null.
      int topic = json.optInt("category");
      if (topic == 3) {
        s = json.optString("msg");
      }
    }
    catch (Exception e) {
    }
    return s;
  }
}
