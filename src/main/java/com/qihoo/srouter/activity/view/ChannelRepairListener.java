/*
 * Receives a repair's two int results; checkRepairResult sends -1, -1 when no band is congested.
 */
package com.qihoo.srouter.activity.view;

public interface ChannelRepairListener {
    void onResult(int i, int i2);
}
