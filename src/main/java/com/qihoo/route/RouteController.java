package com.qihoo.route;

public abstract interface RouteController
{
  public abstract void connect();

  public abstract void setListener(RouteListener paramRouteListener);

  public abstract void setUser(String paramString);

  public abstract void restart();

  public abstract void stop();

  public abstract Boolean isRunning();
}
