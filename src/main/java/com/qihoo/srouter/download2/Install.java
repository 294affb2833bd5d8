package com.qihoo.srouter.download2;

import android.content.Context;
import android.os.Bundle;

/**
 * Installer
 */
public interface Install {
	/**
	 * Install Apk File
	 * @param context context
	 * @param info install info
	 */
	public void install(Context context, final Bundle info);

	/**
	 * Uninstall Apk File
	 * @param context context
	 * @param pkgName packageName
	 */
	public void uninstall(Context context, String pkgName);


	/**
	 * Uninstall System Apk File
	 * @param context context
	 * @param pkgName packageName
	 */
	public void uninstallSystem(Context context, String pkgName);

}
