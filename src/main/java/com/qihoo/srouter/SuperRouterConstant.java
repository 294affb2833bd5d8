/*
 * Holds fixed strings for two package names, an APK file name and the URL the APK is downloaded
 * from.
 */
package com.qihoo.srouter;

public interface SuperRouterConstant {
	public static final String SUPER_ROUTER_PKG_NAME = "com.alipay.android.app";
	public static final String SUPER_ROUTER_PACKAGE_NAME = "com.qihoo.srouter";
	public static final String SUPER_ROUTER_APK_NAME = "SuperRouter.apk";
	/**
	 * The query parameters are part of this fixed string.
	 */
	public static final String SUPER_ROUTER_APK_DOWNLOAD_URL = "http://download.example/download.php?syst=android&ver=1.0.1&ch=gw";
}
