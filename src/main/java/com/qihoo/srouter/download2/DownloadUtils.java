/*
 * Static helpers for downloads: finding a file path that does not exist yet, checking whether any
 * network is available, finding the storage root that holds a path, and measuring the free bytes
 * there.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

public class DownloadUtils {
	/**
	 * Captures the quoted name in a Content-Disposition value such as attachment;
	 * filename="a.apk".
	 */
	private static final Pattern FILENAME_PATTERN = Pattern
			.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

	// probes "-N" suffixes, stepping N by random amounts of growing size
	public static String uniqueFilePath(String fileNameWithoutExtension,
			String extension) {
		int sequence = 1;
		String result = fileNameWithoutExtension + extension;
		// When the plain name is free, it is returned without a suffix.
		if (new File(result).exists()) {
			// There are nine magnitudes, 1 through 100,000,000, with nine probes each, so at most
			// 81 numbered names are tried.
			for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
				for (int i = 0; i < 9; i++) {
					result = fileNameWithoutExtension + "-" + sequence
							+ extension;
					if (!new File(result).exists()) {
						return result;
					}
					// With magnitude 1 the step is always 1, so the first probes are -1 through
					// -9, leaving sequence at 10. At magnitude 10 each step is between 1 and 10.
					sequence += DownloadUtils.random.nextInt(magnitude) + 1;
				}
			}
			// Returns null when all 81 probes name existing files.
			result = null;
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context activity) {
		boolean netAvail = false;
		ConnectivityManager ctemp = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ctemp != null) {
			NetworkInfo[] net_Status = ctemp.getAllNetworkInfo();
			if (net_Status != null) {
				int len = net_Status.length;
				for (int i = 0; i < len; i++) {
					// Returns true as soon as any reported network is available, whether or not it
					// is connected.
					if ((net_Status[i] != null) && (net_Status[i].isAvailable())) {
						netAvail = true;
						break;
					}
				}
			}
		}
		return netAvail;
	}

	public static File getStorageRoot(String path) {

		File root = Environment.getDownloadCacheDirectory();
		// This is a plain prefix test, and the download cache directory is checked first. A path
		// under neither root throws IllegalArgumentException.
		if (path.startsWith(root.getPath())) {
			return root;
		}
		root = Environment.getExternalStorageDirectory();
		if (path.startsWith(root.getPath())) {
			return root;
		}
		throw new IllegalArgumentException(
				"Cannot determine filesystem root for " + path);
	}

	public static long getAvailableBytes(File root) {
		StatFs stat = new StatFs(root.getPath());
		// leave a margin of a few blocks
		long availableBlocks = (long) stat.getAvailableBlocks() - 4;
		return stat.getBlockSize() * availableBlocks;
	}

	/**
	 * Seeded with the uptime and shared by every uniqueFilePath call.
	 */
	public static Random random = new Random(SystemClock.uptimeMillis());
}
