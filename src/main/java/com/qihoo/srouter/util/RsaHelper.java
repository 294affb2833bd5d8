/*
 * Builds one shared RsaEncryptor from an embedded Base64 public key the first time it is used,
 * then encrypts with it. Any failure yields null.
 */
package com.qihoo.srouter.util;

public class RsaHelper {
    private static RsaEncryptor encryptor = null;

    public static byte[] encrypt(byte[] data) {
        // If building the encryptor fails, the field stays null. The encrypt call below then
        // throws inside the second try and null is returned, and the next call tries to build it
        // again.
        if (encryptor == null) {
            try {
                String publicKeyBase64 =
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJDjxfF0hT9VUyEofUztaniMMv\nKbFNuJNl7rI8vKcaFVCVh64XRpTIoqV51anTjCdTlmzzcvXpCWu1hSvK6bhPX6Qn\nI0GYJan3jVtcD+jB6joAVzYH2OYdKNIBsm6v9GMwjSvz4OMSEA9gAKLxDwc6KO8B\neS3nQcKAyL2NTndmJwIDAQAB\n";
                byte[] dataBytes = Base64.decodeBytes(publicKeyBase64.getBytes("utf-8"), 0);
                encryptor = new RsaEncryptor(dataBytes);
            } catch (Exception ignored) {

            }
        }

        byte[] bytes = null;

        try {
            bytes = encryptor.encrypt(data);
        } catch (Exception ignored) {
        }

        return bytes;
    }
}
