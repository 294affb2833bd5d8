/*
 * Single-method callback signalling that an action has finished, with no arguments.
 */
package com.qihoo.srouter.adapter;

public interface OnDoneListener {
    void onDone();
}
