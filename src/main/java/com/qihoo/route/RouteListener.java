/*
 * Callbacks from a route client: ready, a batch of records for a user, or a failure.
 */
package com.qihoo.route;

import java.util.List;

public abstract interface RouteListener
{
  public abstract void onReady();

  public abstract void onMessages(String user, List messages);

  public abstract void onError(Throwable error);
}
