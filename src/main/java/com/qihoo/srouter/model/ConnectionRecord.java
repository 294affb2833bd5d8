package com.qihoo.srouter.model;

/**
 * One media file from MediaStore: its path, its display key and its size in bytes.
 * Public fields start null, and size starts at 0.
 */
public class ConnectionRecord {
    public String path = null;
    public String key = null;
    public long size = 0L;
}
