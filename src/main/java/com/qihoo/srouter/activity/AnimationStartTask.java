/*
 * Runnable that starts one frame animation when the handler runs it, so the adapter can start the
 * drawable after the current bind finishes.
 */
package com.qihoo.srouter.activity;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartTask implements Runnable {
    final AccelerateDeviceAdapter adapter;
    final AnimationDrawable drawable;

    AnimationStartTask(AccelerateDeviceAdapter adapter, AnimationDrawable drawable) {
        this.adapter = adapter;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
