/*
 * Captures build properties once, at class initialisation, and answers platform-level checks from
 * the cached SDK number. The product, model, manufacturer and display strings are lowercased so
 * they can be compared without regard to case.
 */
package com.qihoo.srouter.util;

import android.os.Build;

public class DeviceInfo {

	public static final int sdkInt = Build.VERSION.SDK_INT;
	private static final String product = Build.PRODUCT.toLowerCase();
	public static final String model = Build.MODEL.toLowerCase();
	public static final String manufacturer = Build.MANUFACTURER.toLowerCase();
	public static final String display = Build.DISPLAY.toLowerCase();
	private static boolean initialized = false;
	
    /**
     * Ice Cream Sandwich is API level 14 and Honeycomb is API level 11, so these checks are plain
     * numeric comparisons.
     */
    public static boolean isIceCreamSandwichOrLater() {
        return sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean isHoneycombOrLater() {
        return sdkInt >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static String getSdkVersion()
    {
    	// Returns the legacy string form of the SDK level rather than sdkInt.
    	return Build.VERSION.SDK;
    }
    
    
}
