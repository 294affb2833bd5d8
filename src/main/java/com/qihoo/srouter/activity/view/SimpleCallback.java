/*
 * Callback interface with one no-argument method, onAction.
 */
package com.qihoo.srouter.activity.view;

public interface SimpleCallback {
    void onAction();
}
