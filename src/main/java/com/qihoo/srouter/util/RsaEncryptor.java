/*
 * Holds one RSA public key, built once in the constructor, which encrypt then uses with PKCS#1
 * padding. The constructor takes either a full 162-byte X.509 encoded key or its 140-byte body,
 * and prepends a fixed 22-byte header to the body. Any other length throws a RuntimeException
 * before KeyFactory is called. A key that is parsed but invalid makes generatePublic throw
 * InvalidKeySpecException.
 */
package com.qihoo.srouter.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
    private static final byte[] X509_HEADER = new byte[]{
            (byte) 0x30, (byte) 0x81, (byte) 0x9F, (byte) 0x30, (byte) 0x0D, (byte) 0x06,
            (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xF7,
            (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x05, (byte) 0x00,
            (byte) 0x03, (byte) 0x81, (byte) 0x8D, (byte) 0x00};
    private RSAPublicKey publicKey;

    public RsaEncryptor(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] key;
        if (data.length == 140) {
            // A bare 140-byte key gets the X.509 header prepended to form a 162-byte encoded key
            key = new byte[162];

            // i walks the input from 0 while j carries on past the header, so data[0] lands at
            // key[22] and data[139] at key[161].
            int i = 0;
            int j;
            for (j = 0; j < X509_HEADER.length; j++) {
                key[j] = X509_HEADER[j];
            }
            for (; j < key.length; j++) {
                key[j] = data[i++];
            }
        } else {
            if (data.length != 162) {
                throw new RuntimeException("Invalid Buffer Length: " + data.length + " of Public Key");
            }

            key = data;
        }

        EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(key);
        KeyFactory k = KeyFactory.getInstance("RSA");
        this.publicKey = (RSAPublicKey) k.generatePublic(encodedKeySpec);
    }

    public byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey key = this.publicKey;
        // Each call gets a new Cipher, so no cipher state carries from one call to the next.
        // PKCS#1 padding rejects input longer than the modulus length in bytes minus 11.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, key);
        return cipher.doFinal(data);
    }
}
