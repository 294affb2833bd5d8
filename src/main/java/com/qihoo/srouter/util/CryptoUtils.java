/*
 * Static helpers for AES encryption to and from Base64 text, for random key strings, and for
 * uppercase hex encoding. encryptAes and decryptAes are inverses for the same key, and both use
 * CBC with a sixteen-byte IV of zeros and PKCS7 padding. encryptAesEcb uses ECB with no IV and
 * passes flag 2 to Base64 instead of 0, so its output does not feed decryptAes. Every cipher
 * method catches all exceptions and returns null on failure, including when AES rejects the key
 * length.
 */
package com.qihoo.srouter.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String encryptAes(byte[] key, String val) {
        String returnStr = null;

        try {
            // The text is encoded as UTF-8, which matches the UTF-8 decoding in decryptAes.
            byte[] valueBytes = val.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            byte[] zeroIv = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
            IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec, ivSpec);
            returnStr = Base64.encodeToString(cipher.doFinal(valueBytes), 0);
        } catch (Exception ex) {
            // On any failure the trace is printed and null is returned.
            ex.printStackTrace();
        }

        return returnStr;
    }

    public static String decryptAes(byte[] key, String val) {
        String result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            byte[] zeroIv = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
            IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key, or input that is not valid Base64
            // ciphertext, normally fails here or at doFinal and yields null.
            cipher.init(2, keySpec, ivSpec);
            byte[] decryptBytes = cipher.doFinal(Base64.decodeString(val, 0));
            result = new String(decryptBytes, "utf-8");
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Keeps the first 16 characters of the 32 hex characters, or of the 16 fallback digits, so the
     * result is always 16 characters long.
     */
    public static String randomKey() {
        String str = generateRandomKey().substring(0, 16);
        return str;
    }

    public static String generateRandomKey() {
        String randomStr;
        try {
            // If SHA1PRNG is unavailable, the fallback gives 16 decimal digits instead of 32 hex
            // characters.
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] keybytes = new byte[16];
            secureRandom.nextBytes(keybytes);
            randomStr = toHex(keybytes);
        } catch (NoSuchAlgorithmException ex) {
            randomStr = randomDigits(16);
        }

        return randomStr;
    }

    /**
     * A count of zero or less gives an empty string.
     */
    public static String randomDigits(int digits) {
        int i = 0;
        SecureRandom random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();

        while (i < digits) {
            stringBuilder.append(String.valueOf(random.nextInt(10)));
            ++i;
        }

        return stringBuilder.toString();
    }

    public static String toHex(byte[] buf) {
        // Each byte becomes exactly two characters, so the builder is sized exactly, and an empty
        // array gives an empty string.
        StringBuilder result = new StringBuilder(2 * buf.length);
        int i = 0;

        while (i < buf.length) {
            appendHex(result, buf[i]);
            ++i;
        }

        return result.toString();
    }

    private static void appendHex(StringBuilder sb, byte b) {
        // Masking with 240 (0xF0) and shifting by 4 gives the high nibble, and masking with 15
        // gives the low one. The masks also drop the sign of negative bytes: for example, byte -1
        // gives "FF" and byte 10 gives "0A".
        sb.append(HEX_DIGITS[(b & 240) >>> 4]).append(HEX_DIGITS[b & 15]);
    }

    public static String encryptAesEcb(byte[] key, String val) {
        String encryptedBase64 = null;

        try {
            byte[] valueBytes = val.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            // ECB takes no IV, so only the key is given.
            cipher.init(1, keySpec);
            byte[] encrypted = cipher.doFinal(valueBytes);
            encryptedBase64 = Base64.encodeToString(encrypted, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encryptedBase64;
    }
}
