/*
 * Runs a task on a java.util.Timer with backoff: each run ends by scheduling the next run as a new
 * Tick with a longer pause. The cancelled flag stops the chain, and it is guarded by the
 * RouteTimer's lock; schedule and the rescheduling in Tick both check it under that lock.
 */
package com.qihoo.route.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task with a growing pause: first after the delay, then after the period, and each later
 * pause is the previous one times the factor, never longer than the maximum period. It runs until
 * cancel is called.
 */
public class RouteTimer
{
  private final Timer timer;
  private boolean cancelled;

  public RouteTimer(boolean daemon)
  {
    this.timer = new Timer(daemon);
  }

  public synchronized void schedule(RouteTimerTask task, long delay, long period, long maxPeriod,
      int factor)
  {
    // Timer.schedule would throw IllegalStateException on the cancelled Timer anyway; this check
    // fails the same way before the Timer is touched.
    if (this.cancelled) {
      throw new IllegalStateException("Timer already cancelled.");
    }
    this.timer.schedule(new Tick(task, period, maxPeriod, factor), delay);
  }

  public synchronized void cancel()
  {
    this.cancelled = true;
    this.timer.cancel();
  }

  private final class Tick extends TimerTask
  {
    private final RouteTimerTask task;
    private final long next;
    private final long maxPeriod;
    private final int factor;

    Tick(RouteTimerTask task, long next, long maxPeriod, int factor)
    {
      this.task = task;
      this.next = next;
      this.maxPeriod = maxPeriod;
      this.factor = factor;
    }

    @Override
    public void run()
    {
      try {
        this.task.run();
      } catch (Exception e) {
        e.printStackTrace();
      }
      synchronized (RouteTimer.this) {
        if (!RouteTimer.this.cancelled) {
          // Example: a delay of 0, period 1000, max 8000 and factor 2 run the task at 0, 1000,
          // 3000, 7000 and 15000, then every 8000 ms. A factor below 1 counts as 1, which gives a
          // fixed pause.
          long later = Math.min(this.next * Math.max(1, this.factor), this.maxPeriod);
          Tick tick = new Tick(this.task, later, this.maxPeriod, this.factor);
          RouteTimer.this.timer.schedule(tick, Math.min(this.next, this.maxPeriod));
        }
      }
    }
  }
}
