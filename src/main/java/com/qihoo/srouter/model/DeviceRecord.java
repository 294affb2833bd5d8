package com.qihoo.srouter.model;

/**
 * Public fields start null, and lastSeen starts at 0.
 */
public class DeviceRecord {
    public String ip = null;
    public String mac = null;
    public long lastSeen = 0;
    public String name = null;
}
