/*
 * The lifecycle contract shared by RouteClient and PollingClient: user and listener setup,
 * connect, restart, stop and a running query.
 */
package com.qihoo.route;

public abstract interface RouteController
{
  public abstract void connect();

  public abstract void setListener(RouteListener listener);

  public abstract void setUser(String user);

  public abstract void restart();

  public abstract void stop();

  public abstract Boolean isRunning();
}
