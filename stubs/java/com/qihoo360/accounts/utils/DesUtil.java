// Stands in for the accounts SDK's com.qihoo360.accounts.utils.DesUtil: DES (ECB, PKCS5) with an
// 8-character key, Base64 text in and out. Null on any failure.
package com.qihoo360.accounts.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return c;
    }

    public static String encryptDES(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptDES(String text, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
