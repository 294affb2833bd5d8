/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding under a fixed 8-byte key, and wraps the
 * bytes in single-line Base64; decrypt reverses both steps.
 */
package com.qihoo.route.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric (DES) encryption of strings kept on the device, such as saved passwords and names.
 * The result is Base64 text. A null input, or one that cannot be decrypted, gives null.
 */
public class StringCipher
{
  private static final byte[] KEY = { 0x36, 0x75, 0x43, 0x58, 0x54, 0x3B, 0x4E, 0x13 };

  public static String encrypt(String text)
  {
    if (text == null) {
      return null;
    }
    try {
      // Padding rounds the output up to a multiple of 8 bytes: a 5-byte text becomes 8 bytes, or
      // 12 Base64 characters.
      byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
      return Base64.encodeToString(data, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String decrypt(String text)
  {
    if (text == null) {
      return null;
    }
    try {
      byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
      return new String(data, "UTF-8");
    } catch (Exception e) {
      // Bad Base64 or bad padding ends here with no trace printed, unlike encrypt.
      return null;
    }
  }

  private static Cipher cipher(int mode) throws Exception
  {
    // A Cipher carries state, so a new one is built for each call and none is shared.
    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(KEY, "DES"));
    return cipher;
  }
}
