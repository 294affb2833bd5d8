/*
 * Holds one package-private check, isEnabled, which returns false on every call.
 */
package com.qihoo.srouter.util;

public class ConfigFlags {

	static boolean isEnabled() {
		return false;
	}
}
