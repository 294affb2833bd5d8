/*
 * Starts the system package installer and uninstaller through intents, from a single shared
 * instance. install first broadcasts msg_new_installing with the package id, then opens the APK at
 * the Bundle's installPath with the package-archive MIME type; uninstall opens the delete screen
 * for a package URI. Both set FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them, and
 * both swallow any exception.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 基本安装和卸载
 */
public class BaseInstallOrUninstall implements Install{
    private static final String TAG = "BaseInstall";
    private static BaseInstallOrUninstall base;
    private static Lock lock = new ReentrantLock();

    public static BaseInstallOrUninstall getInstance() {
        // Creates the instance under a lock with a second null check, so concurrent first calls
        // still build only one object.
        if (base == null) {
            try {
                lock.lock();
                if (base == null) {
                    base = new BaseInstallOrUninstall();
                }
            } finally {
                lock.unlock();
            }
        }
        return base;
    }

    private BaseInstallOrUninstall() {

    }

    @Override
    public void uninstallSystem(Context context, String fileName) {

    }

    /**
     * 安装
     *
     * @param mContext      上下文
     * @param installParams 安装参数(安装路径和包名)
     */
    @Override
    public void install(Context mContext, Bundle installParams) {
        String installPath = installParams.getString("installPath");
        try {
            Intent intent = new Intent("msg_new_installing");
            // Listeners of msg_new_installing read the package id from the extra chenged_package;
            // the broadcast goes out before the installer opens.
            intent.putExtra("chenged_package", installParams.getString("package"));
            mContext.sendBroadcast(intent);

            Intent installIntent = new Intent("android.intent.action.VIEW");
            Uri apkUri = Uri.parse("file://" + installPath);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(installIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 卸载非系统应用
     *
     * @param packageName 包名
     */
    @Override
    public void uninstall(Context mContext, String packageName) {
        try {
            // Builds a package-scheme URI from the package name, the data form ACTION_DELETE
            // expects.
            Uri packageURI = Uri.fromParts("package", packageName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(uninstallIntent);
        } catch (Exception e) {

        }

    }

}
