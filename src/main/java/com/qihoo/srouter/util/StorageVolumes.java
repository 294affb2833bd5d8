/*
 * Builds the storage volume list by running the mount command and keeping lines that mention a
 * storage keyword. From each kept line it takes a mount path and a known file system type. vfat,
 * exfat and texfat volumes get the number after the device colon as priority, and all others get
 * -100. On API 17 and up the root external path is added as fuse if no line produced it. The list
 * is then reordered and pruned of volumes that hold the root's fingerprint marker, which
 * listStorageVolumes first creates through ensureFingerprintFile.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.qihoo.srouter.ex.cache.RouterPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class StorageVolumes {

    /**
     * Read once when the class loads; later checks compare against this cached value.
     */
    private static final String rootPath = StorageUtils.getExternalStoragePath();
    
    public static HashMap mountCache = new HashMap();
    public static HashMap spaceCache = new HashMap();

    // Whether a (lower-cased) mount line mentions a known storage keyword
    private static boolean containsStorageKeyword(String mountPoint) {

        // Each keyword is matched as a substring of the whole lower-cased line, so a hit in the
        // device, path or options field is enough; pickVolumePath and parseFsType narrow the match
        // afterwards.
        String[] keywords = {
            "sd",
            "emmc",
            "hwuserdata",
            "udisk",
            "ext_card",
            "external",
            "usbotg",
            "disk1",
            "disk2",
            "disk3",
            "disk4",
            "usbdrivea",
            "usbdriveb",
            "usbdrivec",
            "usbdrived",
            "storage"
        };

        for (String keyword : keywords) {
            if (mountPoint.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the parsed volumes, sorted, with duplicates of the root storage removed; a line is
     * used only when both a path and a known file system type are found.
     */
    public static ArrayList listStorageVolumes(Context context) {

        // The marker file must exist under the root before removeStaleVolumes can tell which other
        // paths expose the same storage.
        ensureFingerprintFile(context);

        ArrayList volumes = new ArrayList();

        try {
            // Reads the command's standard output line by line; each kept line is split on runs of
            // whitespace.
            Process process = Runtime.getRuntime().exec("mount");

            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = br.readLine()) != null) {

                if (containsStorageKeyword(line.toLowerCase())) {

                    String[] segments = line.split("\\s+");
                    if (segments != null) {
                        String path = pickVolumePath(segments);
                        if (!TextUtils.isEmpty(path)) {
                            FsType fsType = parseFsType(segments);
                            if (fsType != null) {
                                // Other types keep -100; for the FAT family, the device
                                // "/dev/block/vold/179:65" gives priority 65, and a device without
                                // a colon gives -1.
                                int priority = -100;
                                if (FsType.vfat == fsType ||
                                    FsType.exfat == fsType ||
                                    FsType.texfat == fsType) {
                                    priority = parseVolumeIndex(segments);
                                }
                                StorageVolume volume = new StorageVolume(path, fsType, priority);
                                volumes.add(volume);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial list is returned as is, skipping the root fallback,
            // sorting and pruning.
            return volumes;
        }

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // A root path that does not exist gives totalSize 0, so it is not added.
            if (!hasDefaultVolume(rootPath, volumes)) {
                StorageVolume volume = new StorageVolume(rootPath, FsType.fuse, -100);
                if (volume != null && volume.totalSize > 0) {
                    volumes.add(volume);
                }
            }
        }

        volumes = sortVolumes(volumes);

        removeStaleVolumes(context, volumes);

        return volumes;
    }

    private static boolean hasDefaultVolume(String defaultSdPath, ArrayList volumes) {
        // True once any volume's path equals the cached root path; the loop stops at the first
        // match.
        boolean hasDefault = false;
        for (Object obj : volumes) {
            StorageVolume volume = (StorageVolume)obj;
            if (rootPath.equals(volume.path)) {
                hasDefault = true;
                break;
            }
        }

        return hasDefault;
    }

    private static void removeStaleVolumes(Context context, ArrayList volumes) {

        String fingerprint = RouterPrefs.loadFlagString(context, "sp_default_sd_fingerprint");
        // With no saved fingerprint, nothing is removed.
        if (!TextUtils.isEmpty(fingerprint)) {
            for (int i = 0; i < volumes.size(); i++) {
                StorageVolume volume = (StorageVolume)volumes.get(i);
                // The root itself is always kept; another volume holding the root's marker file
                // shows the same storage under a second path, so it is dropped.
                if (!volume.path.equals(rootPath)) {
                    String targetPath = volume.path + "/360SuperRouter/.storage_cache" + File.separator + fingerprint;
                    File targetFile = new File(targetPath);
                    if (targetFile.exists()) {
                        volumes.remove(i);
                        // Stepping back keeps the element that shifted into slot i from being
                        // skipped.
                        i--;
                    }
                }
            }
        }

    }
    
    /**
     * Makes sure a marker file named after the saved fingerprint exists in the cache folder under
     * the root path. If the preference is empty or the file is gone, a new fingerprint is made
     * from the current time in milliseconds, its file is created and the preference is updated.
     * The preference is saved only when no IOException occurs before it.
     */
    public static void ensureFingerprintFile(Context context) {

        String fingerprint = RouterPrefs.loadFlagString(context, "sp_default_sd_fingerprint");

        String targetPath = rootPath + "/360SuperRouter/.storage_cache" + File.separator + fingerprint;
        File targetFile = new File(targetPath);

        boolean needCreateFile = false;
        if (TextUtils.isEmpty(fingerprint) || !targetFile.exists()) {
            //filename 不存在或者没有创建fingerprint标识文件，需要重新创建这个标识文件
            needCreateFile = true;
        }
        if (needCreateFile) {
            //修改fingerprint
            fingerprint = String.valueOf(System.currentTimeMillis());

            try {
                String fileFullName = rootPath + "/360SuperRouter/.storage_cache" + File.separator + fingerprint;
                File location = new File(fileFullName);

                File parentFolder = location.getParentFile();
                // A plain file occupying the folder's path is deleted so that mkdirs can create
                // the folder.
                if (parentFolder.exists() && !parentFolder.isDirectory()) {
                    parentFolder.delete();
                }

                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }

                location.createNewFile();

                RouterPrefs.saveFlagString(context, "sp_default_sd_fingerprint", fingerprint);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Builds a new list in which each volume is put at the head if its priority is below that of
     * the volume last put at the head, or if it is the root path; otherwise it goes to the tail.
     * Example: priorities -100, 65 and root -100 give root, -100, 65. A head priority of 0 makes
     * the next volume start over as if it were the first.
     */
    private static ArrayList sortVolumes(ArrayList volumes) {

        ArrayList sortedVolumes = new ArrayList();

        int lastPriority = 0;

        for(Object obj : volumes) {

            StorageVolume volume = (StorageVolume)obj;

            if (lastPriority == 0) { //首个候选项，直接放入
                sortedVolumes.add(volume);
                lastPriority = volume.priority;
            } else if (volume.priority < lastPriority || isExternalStorageRoot(volume.path)) {   //插入头部
                sortedVolumes.add(0, volume);
                lastPriority = volume.priority;
            } else {  //插入尾部
                sortedVolumes.add(volume);
            }

        }

        return sortedVolumes;
    }

    public static boolean isExternalStorageRoot(String volumePath) {
        // Environment is queried on each call instead of the cached rootPath.
        String defaultExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (defaultExternalPath.equals(volumePath)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first whitespace field that either names one of three fixed paths or contains a
     * storage keyword and has, per FileUtil.getParentDir, the root, the root's parent, "/storage/"
     * or "/storage/removable/" as its parent. Fields containing "extrasd_bind" do not qualify
     * through "sd". Returns null when no field qualifies.
     */
    private static String pickVolumePath(String[] segments) {

        for (String segment : segments) {
            String str = segment.toLowerCase();
            if ((str.contains("sd") && !str.contains("extrasd_bind")) ||
                    str.contains("emmc") ||
                    str.contains("ext_card") ||
                    str.contains("external")) {
                String parentDir = FileUtil.getParentDir(segment);
                if (parentDir.equals(FileUtil.getParentDir(rootPath)) ||
                        parentDir.equals(rootPath) ||
                        parentDir.equals("/storage/") ||
                        parentDir.equals("/storage/removable/")) {
                    return segment;
                }
            }
            if (segment.equals("/mnt/ext_sdcard") ||
                segment.equals("/udisk") ||
                segment.equals("/HWUserData")) {
                return segment;
            }
        }

        return null;
    }

    /**
     * Returns the first field that equals an FsType name exactly, with case counting, so "VFAT"
     * does not match. Returns null when none does, and the caller then skips the line. Fields
     * longer than the longest name are skipped before comparing.
     */
    private static FsType parseFsType(String[] segments) {

        int maxLen = 0;
        int minLen = 0;
        FsType[] fsTypes = FsType.values();
        for (int i = 0; i < fsTypes.length; i++) {
            int length = fsTypes[i].toString().length();
            if (length > maxLen) {
                maxLen = length;
            } else if (length < minLen) {
                minLen = length;
            }
        }

        for (String segment : segments) {
            if (segment.length() >= minLen && segment.length() <= maxLen) {
                for (FsType fsType : FsType.values()) {
                    if (fsType.toString().equals(segment)) {
                        return fsType;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Takes the first field and strips the vold prefix once, so "/dev/block/vold/179:65" becomes
     * "179:65"; other device names are kept whole. Returns null for an empty array.
     */
    private static String parseVolumeDevice(String[] segments) {

        String device = null;
        // 形如 /dev/block/vold/179:65
        if (segments != null && segments.length > 0) {
            String candidate = segments[0];
            if (!TextUtils.isEmpty(candidate)) {
                candidate = candidate.replaceFirst("/dev/block/vold/", "");
                device = candidate;
            }
        }

        return device;
    }

    /**
     * Returns the number after the first colon, or -1 when the device field has no colon or that
     * part is not a number.
     */
    private static int parseVolumeIndex(String[] segments) {

        int index = -1;
        String volumeDevice = parseVolumeDevice(segments);
        if (!TextUtils.isEmpty(volumeDevice)) {
            // Only the second item is used, so "8:3:1" gives 3.
            String[] indexItems = volumeDevice.split(":");
            if (indexItems != null && indexItems.length >= 2) {
                try {
                    int tmpIndex = Integer.valueOf(indexItems[1]);
                    index = tmpIndex;
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
        }

        return index;
    }


    /**
     * Used bytes are block size times the blocks not available: with 4096-byte blocks, 1000 total
     * and 250 available, used is 3,072,000 and total is 4,096,000. Returns null if the path does
     * not exist.
     */
    static SpaceInfo querySpaceInfo(String path) {

        SpaceInfo spaceInfo = null;
        File file = new File(path);
        if (file.exists()) {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableCount = statFs.getAvailableBlocks();
            spaceInfo = new SpaceInfo(blockSize * (blockCount - availableCount), blockSize * blockCount);
        }
        return spaceInfo;
    }

    // Returns the matching volume; if none matches, the last volume of the list (null if empty)
    public static StorageVolume findVolume(ArrayList volumes, String path) {

        StorageVolume volume = null;

        int size = volumes.size();
        for (int i = 0; i < size; i++) {

            volume = (StorageVolume)volumes.get(i);
            // A null path throws NullPointerException as soon as the list has an element.
            if (path.equals(volume.path)) {
                break;
            }

        }

        return volume;
    }
}
