/*
 * Keeps two login settings, an auto-login flag and a long time value, in the private preferences
 * file that getRegisterSharedPreferences opens. The flag is held in a static field after its first
 * read, so enableAutoLoginEnabled updates both that field and the file, while the time is read and
 * written directly on each call.
 */
package com.qihoo360.accounts.core.model;

import android.content.Context;
import android.content.SharedPreferences;

public class AddAccountsPreference {

    private static final String KEY_AUTO_LOGIN_ENABLED = "auto_login_enabled";
    /**
     * Null means not loaded yet, and the first isAutoLoginEnabled call fills it.
     */
    private static Boolean mAutoLoginEnabled = null;

    private static final String KEY_AUTO_LOGIN_TIME = "auto_login_time";

    public static final boolean isAutoLoginEnabled(Context context) {
        if (mAutoLoginEnabled == null) {
            // Yields true when the key has never been stored.
            mAutoLoginEnabled = getRegisterSharedPreferences(context).getBoolean(KEY_AUTO_LOGIN_ENABLED, true);
        }
        return mAutoLoginEnabled;
    }

    public static final void enableAutoLoginEnabled(Context context, Boolean enable) {
        // 只有值真正改变时，才进行修改，使用缓存，避免多次调用 commit
        if (mAutoLoginEnabled != enable) {
            mAutoLoginEnabled = enable;
            // commit writes synchronously on the calling thread before returning.
            getRegisterSharedPreferences(context)
                    .edit().putBoolean(KEY_AUTO_LOGIN_ENABLED, mAutoLoginEnabled)
                    .commit();
        }
    }

    public static final long getAutoLoginTime(Context context) {
        // Yields 0 when no time has been stored.
        return getRegisterSharedPreferences(context).getLong(KEY_AUTO_LOGIN_TIME, 0L);
    }

    public static final void setAutoLoginTime(Context context, long time) {
        getRegisterSharedPreferences(context)
                .edit().putLong(KEY_AUTO_LOGIN_TIME, time)
                .commit();
    }

    public static final SharedPreferences getRegisterSharedPreferences(Context context) {
        return context.getSharedPreferences("qihoo360_accounts_ui", Context.MODE_PRIVATE);
    }

}
