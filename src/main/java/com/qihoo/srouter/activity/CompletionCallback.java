/*
 * Two-outcome callback that a flow fires when it finishes or is abandoned.
 */
package com.qihoo.srouter.activity;

interface CompletionCallback {

    void onComplete();

    void onAbort();
}
