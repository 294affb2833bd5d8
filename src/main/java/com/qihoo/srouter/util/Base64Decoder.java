/*
 * Decodes Base64 text into a buffer the caller supplies, using a small state machine driven by
 * per-character lookup tables. Each character maps to its 6-bit value, to SKIP (ignored) or to
 * EQUALS (padding). value collects up to 24 bits: a full quantum writes three bytes, while padding
 * or the end of input writes one or two. The decoded length is left in position; nothing here
 * checks the buffer's bounds, so the caller must size it.
 */
package com.qihoo.srouter.util;

/**
 * Decodes one whole Base64 input into buffer. Flag 8 selects the url-safe alphabet ('-' and '_').
 * Characters outside the alphabet, such as line breaks, are skipped; padding is optional, but an
 * '=' in the wrong place or a single leftover character makes process return false.
 */
class Base64Decoder extends Base64Coder {

    private static final int URL_SAFE = 8;

    private static final int SKIP = -1;
    /**
     * Both markers are negative, so d < 0 tells either of them apart from any digit 0 to 63.
     */
    private static final int EQUALS = -2;

    private static final int[] DECODE = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    private static final int[] DECODE_WEBSAFE = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");

    private static int[] table(String alphabet) {
        // 256 entries cover every byte value, because input bytes are masked with 0xff before the
        // lookup; bytes outside the alphabet, including those above 127, read as SKIP.
        int[] t = new int[256];
        java.util.Arrays.fill(t, SKIP);
        for (int i = 0; i < alphabet.length(); i++) {
            t[alphabet.charAt(i)] = i;
        }
        t['='] = EQUALS;
        return t;
    }

    private final int[] alphabet;

    Base64Decoder(int flags, byte[] output) {
        buffer = output;
        alphabet = (flags & URL_SAFE) == 0 ? DECODE : DECODE_WEBSAFE;
    }

    /**
     * States: 0 to 3 count the characters of the current quantum, 4 has seen one '=' after two
     * characters and wants a second, 5 has seen the padding and accepts only skipped characters.
     * finish must be true: the input is decoded in one call.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int state = 0;
        int value = 0;
        int op = 0;
        byte[] output = buffer;
        int end = offset + len;

        for (int p = offset; p < end; p++) {
            int d = alphabet[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            switch (state) {
                case 0:
                    if (d < 0) {
                        return false;
                    }
                    value = d;
                    state = 1;
                    break;
                case 1:
                    if (d < 0) {
                        return false;
                    }
                    value = (value << 6) | d;
                    state = 2;
                    break;
                case 2:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        state = 3;
                    } else {
                        // '=' after two digits: 12 bits are held and the top 8 are the only byte.
                        // For example "TQ==" gives value 19 << 6 | 16 = 1232, and 1232 >> 4 = 77.
                        output[op++] = (byte) (value >> 4);
                        state = 4;
                    }
                    break;
                case 3:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        // Four digits make 24 bits, written high byte first.
                        output[op++] = (byte) (value >> 16);
                        output[op++] = (byte) (value >> 8);
                        output[op++] = (byte) value;
                        state = 0;
                    } else {
                        // Three digits and then '=': 18 bits, whose top 16 make two bytes; the low
                        // 2 bits are fill.
                        output[op++] = (byte) (value >> 10);
                        output[op++] = (byte) (value >> 2);
                        state = 5;
                    }
                    break;
                case 4:
                    if (d != EQUALS) {
                        return false;
                    }
                    state = 5;
                    break;
                default:
                    // State 5: after the padding, any character that is not skipped is rejected.
                    return false;
            }
        }

        // Input without padding ends in the middle of a quantum.
        switch (state) {
            // A single digit carries only 6 bits, too few for a byte, and state 4 is still waiting
            // for its second '='.
            case 1:
            case 4:
                return false;
            case 2:
                // Unpadded ending: "TQ" decodes to 77 exactly as "TQ==" does.
                output[op++] = (byte) (value >> 4);
                break;
            case 3:
                output[op++] = (byte) (value >> 10);
                output[op++] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        position = op;
        return true;
    }
}
