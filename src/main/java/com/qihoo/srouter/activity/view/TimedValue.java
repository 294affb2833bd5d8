/*
 * Mutable pair of a time in milliseconds and an int level.
 */
package com.qihoo.srouter.activity.view;

class TimedValue {

    public long timeMillis;
    public int level;

    public TimedValue(long time, int level)
    {
        this.timeMillis = time;
        this.level = level;
    }
}
