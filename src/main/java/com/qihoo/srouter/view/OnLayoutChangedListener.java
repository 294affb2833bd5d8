/*
 * Callback that ScrollView invokes from onLayout when its layout has changed.
 */
package com.qihoo.srouter.view;

public interface OnLayoutChangedListener {
    void onLayoutChanged();
}
