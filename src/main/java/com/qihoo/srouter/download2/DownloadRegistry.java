/*
 * Keeps static download state shared across the process. Of its members, only addListener acts: it
 * adds a ServiceCallback to the shared listeners list unless contains already finds an equal one.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRegistry {
	private static final List entries = new ArrayList();
	private static HashMap cache = new HashMap();
	private static Context appContext = null;
	private static boolean initialized = false;
	private static boolean enabled = false;
	private static ArrayList listeners = new ArrayList();
	private static CancelHolder helper = new CancelHolder();
	static PackageManager packageManager = null;
	private static String CANCELED_TIP_KEY = "pref_canceled_update_tip_applists_1";

	/**
	 * Registers a callback unless it is already registered.
	 */
	public static void addListener(ServiceCallback listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

}
