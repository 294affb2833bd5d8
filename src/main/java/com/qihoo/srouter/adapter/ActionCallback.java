/*
 * Callback interface with a single no-argument method, onConfirm.
 */
package com.qihoo.srouter.adapter;

public interface ActionCallback {
    public void onConfirm();
}
