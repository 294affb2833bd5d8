// Stands in for the accounts SDK's com.qihoo360.accounts.utils.MultiSimUtil: tells whether the
// dual-SIM telephony library (com.qihoo360.mobilesafe.telephony_*) is in the app.
package com.qihoo360.accounts.utils;

import android.content.Context;

public class MultiSimUtil {

    public static boolean isMultiSimLibExist(Context context) {
        try {
            Class.forName("com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager", false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
