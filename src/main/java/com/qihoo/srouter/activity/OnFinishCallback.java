/*
 * One-method callback that the guest-mode close handler invokes after a successful close.
 */
package com.qihoo.srouter.activity;

interface OnFinishCallback {
    void onFinished();
}
