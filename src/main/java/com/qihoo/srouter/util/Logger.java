/*
 * Logging facade whose methods all have empty bodies, so every debug, info, warning and error call
 * discards its tag, message and throwable. Callers still build their message strings before each
 * call.
 */
package com.qihoo.srouter.util;

import android.util.SparseArray;

public class Logger {

	static private SparseArray cache = null;

	static public void debug(String tag, String message) {
	}

	static public void debug(String tag, String message, Throwable s) {
	}

	static public void error(String tag, String message) {
	}

	static public void error(String tag, String message, Throwable s) {
	}

	static public void info(String tag, String message) {
	}

	static public void warning(String tag, String message) {
	}

	static public void warning(String tag, String message, Throwable s) {
	}
}
