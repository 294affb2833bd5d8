/*
 * Converts shorts, ints and longs to and from big-endian byte arrays, with the most significant
 * byte first.
 */
package com.qihoo.route.codec;

/**
 * Big-endian (network order) conversions between numbers and bytes, used by the packet framing.
 */
public class ByteCodec
{
  public static byte[] shortToBytes(short value)
  {
    // For 0x1234 this gives {0x12, 0x34}; each cast keeps only the low 8 bits of its shift.
    return new byte[] { (byte)(value >> 8), (byte)value };
  }

  public static byte[] intToBytes(int value)
  {
    byte[] result = new byte[4];
    for (int i = 0; i < 4; i++) {
      result[i] = ((byte)(value >> (24 - i * 8)));
    }
    return result;
  }

  public static byte[] longToBytes(long value)
  {
    byte[] result = new byte[8];
    for (int i = 0; i < 8; i++) {
      result[i] = ((byte)(int)(value >> (56 - i * 8)));
    }
    return result;
  }

  public static short readShort(byte[] data, int offset)
  {
    // Masking with 0xFF stops sign extension: bytes {0xFF, 0x80} give 0xFF80, which is -128 as a
    // short. The array must hold two bytes from offset.
    return (short)((data[offset] & 0xFF) << 8 | data[(offset + 1)] & 0xFF);
  }

  public static int readInt(byte[] data, int offset)
  {
    int result = 0;
    for (int i = 0; i < 4; i++) {
      result = result << 8 | data[(offset + i)] & 0xFF;
    }
    return result;
  }

  public static long readLong(byte[] data, int offset)
  {
    long result = 0L;
    for (int i = 0; i < 8; i++) {
      result = result << 8 | data[(offset + i)] & 0xFF;
    }
    return result;
  }
}
