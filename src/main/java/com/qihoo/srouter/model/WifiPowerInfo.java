/*
 * Mutable holder for one band's power reading: freq keeps the frequency as text and current keeps
 * the level as an int, each set and read separately with no checks.
 */
package com.qihoo.srouter.model;

/**
 * The radio power of one Wi-Fi band: the band's frequency and its current power level.
 */
public class WifiPowerInfo {
    private int current;
    private String freq;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }
}
