/*
 * A callback that receives an integer state for a UI to switch to.
 */
package com.qihoo.srouter.listener;

public interface OnUiStateChanged {
    void changeTo(int state);
}
