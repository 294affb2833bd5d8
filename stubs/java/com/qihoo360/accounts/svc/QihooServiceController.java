// Stands in for the accounts SDK's com.qihoo360.accounts.svc.QihooServiceController: process-wide
// settings of the account service, set up by the application at start.
package com.qihoo360.accounts.svc;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

public class QihooServiceController {

    /** The host app's own copy of the accounts, kept in step by QihooAccountManager. */
    public interface IServiceHostCallback {
        void addAccount(Context context, QihooAccount account);

        void removeAccount(Context context, QihooAccount account);

        QihooAccount[] getSavedAccounts(Context context);
    }

    /** Dual-SIM support needs the mobilesafe telephony library in the app. */
    public static boolean sSupportMultimSimCard = false;

    public static IServiceHostCallback sServiceHostCallback;

    private static String sAuthKeyFrom;
    private static String sAuthKeySignKey;
    private static String sAuthKeyCryptKey;
    private static boolean sCSAuthInDebugMode;

    /** The keys the service uses for its own user-centre checks of client apps. */
    public static void initAuthKeyParameter(String from, String signKey, String cryptKey) {
        sAuthKeyFrom = from;
        sAuthKeySignKey = signKey;
        sAuthKeyCryptKey = cryptKey;
    }

    public static String getAuthKeyFrom() {
        return sAuthKeyFrom;
    }

    public static String getAuthKeySignKey() {
        return sAuthKeySignKey;
    }

    public static String getAuthKeyCryptKey() {
        return sAuthKeyCryptKey;
    }

    public static void installServiceHost(IServiceHostCallback callback) {
        sServiceHostCallback = callback;
    }

    /** Without this, a debuggable app skips the user-centre checks of apps. */
    public static void enableCSAuthInDebugMode(boolean enable) {
        sCSAuthInDebugMode = enable;
    }

    public static boolean isCSAuthInDebugMode() {
        return sCSAuthInDebugMode;
    }
}
