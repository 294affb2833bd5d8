package com.qihoo.route.timer;

/**
 * One tick of a RouteTimer.
 */
public abstract class RouteTimerTask
  implements Runnable
{
}
