/*
 * Encodes a byte range into a buffer the caller sizes, three input bytes at a time into four
 * alphabet characters, then a one- or two-byte tail with optional padding. count counts groups
 * down from LINE_GROUPS, so a line break follows every 19 groups. newline writes LF or CRLF only
 * when wrapping is on. The output length is left in position.
 */
package com.qihoo.srouter.util;

/**
 * Encodes one whole input into buffer, which the caller sizes. Flags: 1 leaves out the '='
 * padding, 2 leaves out the line breaks, 4 breaks lines with CRLF instead of LF, 8 uses the
 * url-safe alphabet. With line breaks, one follows every 76 output characters and one ends the
 * output.
 */
class Base64Encoder extends Base64Coder {

    private static final int NO_PADDING = 1;
    private static final int NO_WRAP = 2;
    private static final int CRLF = 4;
    private static final int URL_SAFE = 8;

    /**
     * Groups of four output characters per line.
     */
    private static final int LINE_GROUPS = 19;

    private static final byte[] ENCODE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCarriageReturn;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] output) {
        buffer = output;
        doPadding = (flags & NO_PADDING) == 0;
        doNewline = (flags & NO_WRAP) == 0;
        doCarriageReturn = (flags & CRLF) != 0;
        alphabet = (flags & URL_SAFE) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    /**
     * finish must be true: the input is encoded in one call.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] output = buffer;
        int op = 0;
        int count = LINE_GROUPS;
        int p = offset;
        int end = offset + len;

        // Example: "Man" (77, 97, 110) gives v = 0x4D616E and indices 19, 22, 5, 46, so "TWFu".
        while (p + 3 <= end) {
            int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            output[op++] = alphabet[(v >> 6) & 0x3f];
            output[op++] = alphabet[v & 0x3f];
            p += 3;
            if (--count == 0) {
                op = newline(output, op);
                count = LINE_GROUPS;
            }
        }

        if (p == end - 1) {
            // One leftover byte is shifted to 12 bits to make two digits: "M" gives v = 1232,
            // indices 19 and 16, so "TQ", followed by "==" when padding is on.
            int v = (input[p] & 0xff) << 4;
            output[op++] = alphabet[(v >> 6) & 0x3f];
            output[op++] = alphabet[v & 0x3f];
            if (doPadding) {
                output[op++] = '=';
                output[op++] = '=';
            }
            op = newline(output, op);
        } else if (p == end - 2) {
            // Two leftover bytes are shifted to 18 bits to make three digits, followed by one '='
            // when padding is on.
            int v = ((input[p] & 0xff) << 10) | ((input[p + 1] & 0xff) << 2);
            output[op++] = alphabet[(v >> 12) & 0x3f];
            output[op++] = alphabet[(v >> 6) & 0x3f];
            output[op++] = alphabet[v & 0x3f];
            if (doPadding) {
                output[op++] = '=';
            }
            op = newline(output, op);
        } else if (op > 0 && count != LINE_GROUPS) {
            op = newline(output, op);
        }

        position = op;
        return true;
    }

    private int newline(byte[] output, int op) {
        if (doNewline) {
            if (doCarriageReturn) {
                output[op++] = '\r';
            }
            output[op++] = '\n';
        }
        return op;
    }
}
