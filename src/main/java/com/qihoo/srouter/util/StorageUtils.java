/*
 * Static helpers for the primary external storage: its absolute path, whether it is mounted, and
 * its free bytes. The directory-name fields are public, non-final strings that any code can
 * reassign.
 */
package com.qihoo.srouter.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static  String musicDirName = "Music";
    public static  String picturesDirName = "Pictures";
    public static  String ebookDirName = "ebook";
    public static  String moviesDirName = "Movies";
    public static  String dcimDirName = "DCIM";

    public static String getExternalStoragePath() {
        return  Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableExternalBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long avaliableBlocks = statFs.getAvailableBlocks();

        // Free bytes are available blocks times block size, computed as long: 1000 blocks of 4096
        // bytes give 4,096,000.
        return avaliableBlocks * blockSize;
    }
}
