/*
 * Callback that receives one arriving message as its raw string.
 */
package com.qihoo.srouter.ex;

public interface MessageListener {
    void onMessage(String message);
}
