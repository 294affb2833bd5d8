/*
 * A single callback, onClose, for close events.
 */
package com.qihoo.srouter.events;

public interface CloseListener {
    public void onClose();
}
