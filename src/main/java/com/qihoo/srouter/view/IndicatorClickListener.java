/*
 * Receives the index passed to CustomTabHost.setCurrentTab before the tab switches.
 */
package com.qihoo.srouter.view;

public interface IndicatorClickListener {

    void onIndicatorClick(int index);
}
