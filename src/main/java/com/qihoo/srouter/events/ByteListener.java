/*
 * Receives a reset signal and byte counts as they are reported.
 */
package com.qihoo.srouter.events;

public interface ByteListener {

    public void onReset();

    public void onBytes(long bytes);

}
