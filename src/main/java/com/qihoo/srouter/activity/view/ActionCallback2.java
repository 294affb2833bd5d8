/*
 * Single-method hook that GuestModeCloseCallback runs once a close request succeeds.
 */
package com.qihoo.srouter.activity.view;

interface ActionCallback2 {
    void onComplete();
}
