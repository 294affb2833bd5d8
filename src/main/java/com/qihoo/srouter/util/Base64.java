/*
 * Encodes bytes to Base64 and decodes Base64 back by sizing an output array and handing the input
 * to a Base64Decoder or Base64Encoder. The coder fills its shared buffer and advances position.
 * Decoding allocates a worst-case size and trims afterwards, while encoding computes the exact
 * size from the input length and the encoder's padding and newline options before processing. The
 * string and whole-array methods all delegate to the range methods.
 */
package com.qihoo.srouter.util;

import java.io.UnsupportedEncodingException;

/**
 * Utility class for Base64 encoding and decoding.
 */
public class Base64 {

    // ---------------------------------------------------------------------------------------
    // Decoding
    // ---------------------------------------------------------------------------------------

    /**
     * Decode a Base64 string
     *
     * @param in
     * @param flags
     * @return decoded bytes
     */
    public static byte[] decodeString(String in, int flags) {
        // The string is turned into bytes with the platform default charset before decoding.
        return decodeBytes(in.getBytes(), flags);
    }

    public static byte[] decodeBytes(byte[] in, int flags) {
        return decodeRange(in, 0, in.length, flags);
    }

    public static byte[] decodeRange(byte[] in, int offset, int len, int flags) {
        // allocate space for worst-case, then trim after creation
        final Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        // Passing true marks this as the final chunk; a false return from the decoder surfaces as
        // IllegalArgumentException.
        if (!decoder.process(in, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        final byte[] result;
        // When the decoder fills fewer bytes, e.g. 4 of 6, the filled prefix is copied into an
        // exact-size array; an exact fill returns the buffer itself.
        if (decoder.position == decoder.buffer.length) {
            result = decoder.buffer;
        } else {
            result = new byte[decoder.position];
            System.arraycopy(decoder.buffer, 0, result, 0, decoder.position);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Encoding
    // ---------------------------------------------------------------------------------------

    public static String encodeToString(byte[] in, int flags) {
        try {
            return new String(encodeBytes(in, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available
            throw new AssertionError(e);
        }
    }

    public static byte[] encodeBytes(byte[] in, int flags) {
        return encodeRange(in, 0, in.length, flags);
    }

    public static byte[] encodeRange(byte[] in, int offset, int len, int flags) {
        final Base64Encoder encoder = new Base64Encoder(flags, null);
        // compute output size
        int encodedSize = (len / 3) * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                encodedSize += 4;
            }
        } else {
            switch (len % 3) {
                case 0 -> {
                }
                case 1 -> {
                    encodedSize += 2;
                }
                case 2 -> {
                    encodedSize += 3;
                }
            }
        }
        // One line terminator is reserved per started block of 57 input bytes, so len 57 adds one
        // and len 58 adds two, each one or two bytes depending on carriage return.
        if (encoder.doNewline && len > 0) {
            encodedSize += ((len - 1) / 57 + 1) *
                    (encoder.doCarriageReturn ? 2 : 1);
        }
        encoder.buffer = new byte[encodedSize];
        encoder.process(in, offset, len, true);
        // The assert runs only when assertions are enabled; the buffer was sized to encodedSize
        // and is returned as is.
        assert encoder.position == encodedSize;
        return encoder.buffer;
    }

    private Base64() {
    }
}
