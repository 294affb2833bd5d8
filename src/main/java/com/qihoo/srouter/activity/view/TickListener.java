/*
 * Single-method callback that receives one long value per tick.
 */
package com.qihoo.srouter.activity.view;

public interface TickListener {
    void onTick(long tickDiffMillis);
}
