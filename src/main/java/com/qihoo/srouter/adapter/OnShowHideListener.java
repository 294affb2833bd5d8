/*
 * Callback pair that tells a listener something was shown or hidden.
 */
package com.qihoo.srouter.adapter;

public interface OnShowHideListener {
    void onShow();

    void onHide();
}
