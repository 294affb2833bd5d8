/*
 * A global static flag, false until some code sets it.
 */
package com.qihoo360.accounts.ui.profile;

public class RuntimeConfig {
    
    public static boolean sLauncherInScrolling;

}
