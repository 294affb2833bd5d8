/*
 * Estimates free storage in kilobytes, using the external card when mounted and otherwise the
 * filesystem holding the app's cache directory; isNoSpace scales that back to bytes to compare
 * with a requested size.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.qihoo.srouter.util.SDCardUtils;

import java.io.File;

public class Utils {
    private static final String TAG = "upload.Utils";

    /**
     * size is in bytes: with 5120 KB free, 5120 * 1024 = 5,242,880, so a size of 6,000,000 returns
     * true.
     */
    public static boolean isNoSpace(Context context, long size) {
        boolean result = true;

        if (SDCardUtils.isSdCardMounted()) {
            if (size > getSDCardAvailableSize(context) * 1024) {
                result = true;
            } else {
                result = false;
            }
        } else {
            if (size > getApplicationAvailableSize(context) * 1024) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 返回SD卡的可用空间（KB）, 未挂载时返回Long.MAX_VALUE.
     */
    public static long getSDCardAvailableSize(Context context) {
        // The 1024 KB default remains when the card is mounted but its directory does not exist.
        long retValue = 1024;

        // 检查sdcard是否可用
        if (SDCardUtils.isSdCardMounted()) {
            // 获取SDcard的路径
            File path = Environment.getExternalStorageDirectory();

            // 查看SDcard是否存在
            if (FileExist(path.getPath())) {
                // 该类在包android.os中, 用来获取文件系统的信息
                StatFs stat = new StatFs(path.getPath());

                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Free blocks times block size gives bytes, and dividing by 1024 gives KB: 1000
                // blocks of 4096 bytes give 4,096,000 bytes, which is 4000 KB.
                retValue = (availableBlocks * blockSize) / 1024;
            }
        } else {
            retValue = Long.MAX_VALUE;
        }

        return retValue;
    }

    public static long getApplicationAvailableSize(Context context) {
        long retValue = 1024;

        // 获取应用缓存目录
        File path = context.getCacheDir();

        // 查看其上级目录是否存在
        if (FileExist(path.getParent())) {
            // 该类在包android.os中, 用来获取文件系统的信息
            StatFs stat = new StatFs(path.getParent());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            retValue = (availableBlocks * blockSize) / 1024;
        }

        return retValue;
    }

    // 判断文件是否存在
    public static boolean FileExist(String strFile) {
        boolean bRet = false;
        // A null or empty path returns false without touching the filesystem.
        if (!TextUtils.isEmpty(strFile)) {
            File f = new File(strFile);

            if (f.exists()) {
                bRet = true;
            }
        }

        return bRet;
    }
    public static String formatSizeHighAccury(Context context, long fileS) {
        // Every capital 'B' is removed, so output such as "1.5 MB" becomes "1.5 M".
        String _formatFile=Formatter.formatFileSize(context, fileS).replaceAll("B", "");
        return _formatFile;
    }
}
