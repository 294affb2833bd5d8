/*
 * Keeps one process-wide switch, enabled, which is false until some code sets it.
 */
package com.qihoo.srouter.download2;

public class DownloadConfig {
	public static boolean enabled = false;
}
