/*
 * Immutable pair of a radio id and a power value, set once in the constructor and read back
 * through two getters.
 */
package com.qihoo.srouter.model;

/**
 * The power setting of one radio: its id, which the set request sends back, and its power.
 */
public class WifiPowerModel {
    private String id;
    private int power;

    public WifiPowerModel(String id, int power) {
        this.id = id;
        this.power = power;
    }

    public String getId() {
        return id;
    }

    public int getPower() {
        return power;
    }
}
