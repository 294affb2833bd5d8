/*
 * Describes one mounted volume: its path, file system, sort priority and mount options. Used and
 * total sizes are filled at construction by querying the path.
 */
package com.qihoo.srouter.util;

public class StorageVolume {

    public String path;
    public long totalSize;
    public long usedSize;
    public boolean notFat; // True unless the file system is vfat or exfat
    public FsType fsType;
    public int priority;
    public String mountOptions;

    public StorageVolume(String path, FsType fsType, int priority) {
        // Mount options default to an empty string.
        this(path, fsType, priority, "");
    }
    
    public StorageVolume(String path, FsType fsType, int priority, String mountOptions) {

        SpaceInfo spaceInfo = StorageVolumes.querySpaceInfo(path);
        // A path that does not exist makes the query return null, and both sizes stay 0.
        if (spaceInfo != null) {
            this.usedSize  = spaceInfo.usedBytes;
            this.totalSize = spaceInfo.totalBytes;
        }
        this.path = path;
        this.fsType = fsType;
        this.notFat = isNotFatType(fsType);
        this.priority = priority;
        this.mountOptions = mountOptions;
    }

    public boolean isNotFatType(FsType fsType) {
        // texfat, fuse, ext4 and sdcardfs all count as not FAT here.
        return fsType != FsType.vfat && fsType != FsType.exfat;
    }

    public static int KB_SIZE = 1024;
}
