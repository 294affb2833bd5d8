/*
 * Base runnable with an empty run. Its signal method sets a flag and then notifies one waiter on
 * the public lock object.
 */
package com.qihoo.srouter.download2;

public class WakeableRunnable implements Runnable {

    public Object lock = new Object();

    private Boolean notified = false;

    public int count;

    @Override
    public void run() {

    }

    // Wakes one thread waiting on the lock.
    public void signal() {
        notified = true;
        synchronized (lock) {
            lock.notify();
        }
    }

}
