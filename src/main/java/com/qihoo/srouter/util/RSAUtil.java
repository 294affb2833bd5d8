/*
 * Encrypts bytes with a fixed embedded RSA public key, building one shared RsaEncryptor from the
 * Base64-decoded key on first use and reusing it afterwards.
 */
package com.qihoo.srouter.util;

public class RSAUtil {
    private static final String RSA_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJDjxfF0hT9VUyEofUztaniMMv\n" +
            "KbFNuJNl7rI8vKcaFVCVh64XRpTIoqV51anTjCdTlmzzcvXpCWu1hSvK6bhPX6Qn\n" +
            "I0GYJan3jVtcD+jB6joAVzYH2OYdKNIBsm6v9GMwjSvz4OMSEA9gAKLxDwc6KO8B\n" +
            "eS3nQcKAyL2NTndmJwIDAQAB\n";
    private static RsaEncryptor rsaOperator = null;

    /**
     * If building the encryptor fails, rsaOperator stays null, the encrypt call below throws
     * inside its try, null is returned, and creation is tried again on the next call.
     */
    public static byte[] encrypt(byte[] bufPlain) {
        if (null == rsaOperator) {
            try {
                byte[] bufRSAPubKey = Base64.decodeBytes(RSA_PUB_KEY.getBytes("utf-8"), 0);
                rsaOperator = new RsaEncryptor(bufRSAPubKey);

            } catch (Exception e) {
            }
        }
        byte[] bufCrypted = null;
        try {
            bufCrypted = rsaOperator.encrypt(bufPlain);
        } catch (Exception e) {
        }
        return bufCrypted;
    }
}
