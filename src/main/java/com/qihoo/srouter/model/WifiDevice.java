/*
 * Immutable pairing of a device id with the signal strength reported for it; both are fixed at
 * construction and only read afterwards.
 */
package com.qihoo.srouter.model;

/**
 * A device on the Wi-Fi and the signal strength (RSSI) the router sees from it.
 */
public class WifiDevice {
    private String id;
    private int signal;

    public WifiDevice(String id, int signal) {
        this.id = id;
        this.signal = signal;
    }

    public String getId() {
        return id;
    }

    public int getSignal() {
        return signal;
    }
}
