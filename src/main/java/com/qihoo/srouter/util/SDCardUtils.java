package com.qihoo.srouter.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class SDCardUtils {
    public static final int EXTERNAL_STORAGE_PUBLIC_DIRECTOR_SDK_VERSION = 8;
    public static final int EXTERNAL_STORAGE_EMULATED_SDK_VERSION = 11;
    public static String DIRECTORY_MUSIC = "Music";
    public static String DIRECTORY_PICTURES = "Pictures";
    public static String DIRECTORY_BOOKS = "ebook";
    public static String DIRECTORY_MOVIES = "Movies";
    public static String DIRECTORY_DCIM = "DCIM";

    /**
     * Always false, whatever the device storage.
     */
    public static boolean isEmulatedExternalStorage() {
        return false;
    }
    public static boolean isSDCardReadOnly() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Null or empty type returns the storage root. Otherwise it returns a subfolder of the root,
     * which may not exist yet.
     */
    public static File getExternalStoragePublicDirectory(String type) {
        if (TextUtils.isEmpty(type)) {
            return Environment.getExternalStorageDirectory();
        }
        return new File(Environment.getExternalStorageDirectory(), type);
    }

    public static File getSDCardRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardUnmounted() {
        return Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardShared() {
        return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
    }


    /**
     * Result is in bytes and counts only blocks available to the app. Block size is widened to
     * long first, because 4096 × 1,000,000 blocks is 4,096,000,000, past the int range. No mount
     * check is made, so check isSdCardMounted first.
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        // 获取单个数据块的大小（byte）
        long blocSize = statfs.getBlockSize();
        // 空闲的数据块的数量
        long availaBlocks = statfs.getAvailableBlocks();

        return availaBlocks * blocSize;
    }

    //获取SD卡上的总空间
    public static long getSDAllSize() {
        // Unlike getSDFreeSize, this returns whole megabytes, truncated: 4096 × 3,900,000 blocks =
        // 15,974,400,000 bytes, which gives 15234.
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blocSize = statFs.getBlockSize();
        // 获取所有数据块数
        long allBlocks = statFs.getBlockCount();
        // 返回SD卡大小
        return (allBlocks * blocSize / 1024 / 1024); //M
    }
}
