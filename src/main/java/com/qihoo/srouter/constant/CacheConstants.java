/*
 * Builds cache directory paths under one root, picking external storage when mounted and the app's
 * internal cache otherwise; each subdirectory helper appends a fixed relative path to that root
 * and creates the directory before returning it.
 */
package com.qihoo.srouter.constant;

import android.content.Context;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.StorageUtils;

public class CacheConstants {

    /**
     * The root is recomputed on every call, so results can switch between external and internal
     * storage if the mount state changes.
     */
    public final static String getRootCachePath(Context context) {
        String path = "";
        if (StorageUtils.isExternalStorageMounted()) {
            path = AppUtils.getAppDir();
        } else {
            // The trailing slash lets callers append relative names such as ".cache/avatars/"
            // directly.
            path = context.getCacheDir().getAbsoluteFile().toString() + "/";
        }

        Logger.debug("CacheConstants", "getRootCachePath ret = " + path);
        return path;
    }

    public final static String getAvatarCachePath(Context context) {
        String path = getRootCachePath(context) + ".cache/avatars/";

        Logger.debug("CacheConstants", "getAvatarCachePath ret = " + path);
        FileUtil.ensureDirectory(path);
        return path;
    }

    public final static String getUpgradeDownloadPath(Context context) {
        String path = getRootCachePath(context) + "download/upgrade/";

        Logger.debug("CacheConstants", "getUpgradeDownloadFile ret = " + path);
        FileUtil.ensureDirectory(path);
        return path;
    }
}
