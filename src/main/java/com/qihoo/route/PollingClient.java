/*
 * A RouteController that receives records by polling. connect builds or reuses a PollConnection,
 * sets running and starts a PollWorker thread, which reads through the shared client, listener,
 * user and running fields. stop clears running and closes the connection, and restart is stop
 * followed by connect. setUser must come before connect, since an empty user makes connect only
 * report ready.
 */
package com.qihoo.route;

import android.text.TextUtils;

public class PollingClient
  implements RouteController
{
  PollConnection client;
  RouteListener listener;
  Boolean running = Boolean.valueOf(false);
  String user;
  // The reader thread started last; an earlier one that fails afterwards leaves the client alone.
  volatile PollWorker worker;
  /**
   * These defaults are always overwritten by the constructor; they are passed to PollConnection
   * when it is first created.
   */
  private int interval = 5;

  private short retryLimit = 5;

  public PollingClient(int interval, int retryLimit) {
    this.interval = interval;
    this.retryLimit = ((short)retryLimit);
  }

  @Override
  public void connect() {
    // Already running or no user: no connection is attempted, but onReady still fires.
    if ((this.running.booleanValue()) || (TextUtils.isEmpty(this.user))) {
      if (this.listener != null)
        this.listener.onReady();
    }
    else
      try
      {
        // Created once and then reused across restarts, so later changes to interval or retryLimit
        // would not reach it.
        if (this.client == null) {
          this.client = new PollConnection(this.interval, this.retryLimit);
        }
        this.client.setUser(this.user);
        this.client.connect();
        // Set before the worker starts, because the worker loop exits at once while running is
        // false.
        this.running = Boolean.valueOf(true);
        startWorker();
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

  private void startWorker() {
    new Thread(new PollWorker(this)).start();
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
    // Running is cleared before close so the worker loop sees it false; when not running, stop
    // does nothing, so a second call is a no-op.
    if (this.running.booleanValue())
      try {
        this.running = Boolean.valueOf(false);
        this.client.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  public Boolean isRunning()
  {
    return this.running;
  }

  @Override
  public void setListener(RouteListener listener) {
    this.listener = listener;
  }
}
