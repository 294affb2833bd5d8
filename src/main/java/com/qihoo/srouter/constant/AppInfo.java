/*
 * Holds process-wide app metadata: a storage cache path fixed when the class loads, and the
 * package name, version name and version code that loadPackageInfo reads from the package manager.
 */
package com.qihoo.srouter.constant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.srouter.util.StorageUtils;

public class AppInfo {
    /**
     * Built once at class load from the external storage path at that moment; later mount changes
     * do not alter it.
     */
    public static final String STORAGE_CACHE_PATH = StorageUtils.getExternalStoragePath() + "/360SuperRouter/"
            + ".storage_cache";
    public static String packageName = null;
    public static String versionName = null;
    public static int versionCode = 0;

    public static void loadPackageInfo(Context context) {
        // 获取packagemanager的实例
        PackageInfo packInfo = null;
        // Any failure is swallowed and leaves the fields at their previous values, which are null,
        // null and 0 until a load succeeds.
        try {
            PackageManager packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String version = packInfo.versionName;
            versionName = version;
            versionCode = packInfo.versionCode;
            packageName = packInfo.packageName;
        } catch (Exception e) {
        }
    }
}
