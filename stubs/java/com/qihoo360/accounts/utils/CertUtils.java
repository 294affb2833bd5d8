// Stands in for the accounts SDK's com.qihoo360.accounts.utils.CertUtils: the public keys of a
// package's signing certificates, hex encoded.
package com.qihoo360.accounts.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertUtils {

    /** Null when the package is not installed or has no readable certificate. */
    public static String[] getPublicKeys(Context context, String packageName) {
        Signature[] sigs = getSignatures(context, packageName);
        if (sigs == null || sigs.length == 0) {
            return null;
        }
        String[] keys = new String[sigs.length];
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < sigs.length; i++) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sigs[i].toByteArray()));
                keys[i] = toHex(cert.getPublicKey().getEncoded());
            }
        } catch (Exception e) {
            return null;
        }
        return keys;
    }

    @SuppressWarnings("deprecation")
    static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
