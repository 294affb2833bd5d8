/*
 * run does nothing. signal sets the flag and wakes one thread waiting on lock; with no waiter, the
 * wake-up has no effect.
 */
package com.qihoo.srouter.upload;

public class WaitSignal implements Runnable {
    public Object lock = new Object();
    private Boolean signaled = false;

    public WaitSignal() {
    }

    @Override
    public void run() {
    }

    public void signal() {
        this.signaled = true;
        synchronized(this.lock) {
            this.lock.notify();
        }
    }
}
