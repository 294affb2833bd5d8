// Stands in for the accounts SDK's com.qihoo360.accounts.utils.ServiceFileUtils: the account
// service's flag files in the app's files folder.
package com.qihoo360.accounts.utils;

import android.content.Context;

import com.qihoo360.accounts.Constant;

import java.io.File;
import java.io.IOException;

public class ServiceFileUtils {

    /** While this file exists the account service refuses to work. */
    public static File getStopFlagFile(Context context) {
        return new File(context.getFilesDir(), Constant.STOP_FLAG_FILE);
    }

    public static File getInuseFlagFile(Context context) {
        return new File(context.getFilesDir(), Constant.INUSE_FLAG_FILE);
    }

    /** Created once, when the service first starts; its date is the service's create time. */
    public static void initInuseFlagFile(Context context) {
        File f = getInuseFlagFile(context);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                // the create time stays unknown
            }
        }
    }
}
