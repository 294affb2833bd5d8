package com.qihoo.srouter.model;

/**
 * Public fields start null, and timestamp starts at 0.
 */
public class ConnectionRecord {
    public String ip = null;
    public String mac = null;
    public long timestamp = 0L;
}
