// Stands in for the accounts SDK's com.qihoo360.accounts.extra.SignatureParser. The SDK read
// permissions from the certificate; here the rule is the app's own: the app itself, and packages
// signed with the app's own certificate, are trusted with every permission, others with none.
package com.qihoo360.accounts.extra;

import android.content.Context;
import android.content.pm.PackageManager;

public class SignatureParser {

    private final String mPackageName;
    private AppPermissionInfo mPermission;

    public SignatureParser(String packageName) {
        mPackageName = packageName;
    }

    public boolean verify(Context context) {
        boolean trusted;
        if (context.getPackageName().equals(mPackageName)) {
            trusted = true;
        } else {
            try {
                context.getPackageManager().getPackageInfo(mPackageName, 0);
                trusted = context.getPackageManager().checkSignatures(context.getPackageName(), mPackageName)
                        == PackageManager.SIGNATURE_MATCH;
            } catch (PackageManager.NameNotFoundException e) {
                trusted = false;
            }
        }
        mPermission = trusted
                ? new AppPermissionInfo(mPackageName.hashCode(), AppPermissionInfo.FLAGS_ALL, 0, null)
                : AppPermissionInfo.createInvalidPermission(mPackageName);
        return trusted;
    }

    /** What verify found; an invalid permission before verify has run. */
    public AppPermissionInfo getAppPermissionInfo() {
        return mPermission != null ? mPermission : AppPermissionInfo.createInvalidPermission(mPackageName);
    }
}
