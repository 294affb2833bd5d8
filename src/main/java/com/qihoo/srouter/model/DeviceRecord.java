package com.qihoo.srouter.model;

/**
 * One media album (a MediaStore bucket). Public fields start null, and fileCount starts at 0.
 */
public class DeviceRecord {
    public String bucketId = null;
    public String coverPath = null;
    public long fileCount = 0;
    public String name = null;
}
