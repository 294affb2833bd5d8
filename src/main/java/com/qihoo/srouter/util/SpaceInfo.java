/*
 * Holds a volume's used and total size in bytes, as computed by querySpaceInfo.
 */
package com.qihoo.srouter.util;

public class SpaceInfo {

    public SpaceInfo(long usedBytes, long totalBytes) {
        this.usedBytes = usedBytes;
        this.totalBytes = totalBytes;
    }

    public long usedBytes;
    public long totalBytes;
}
