/*
 * Reads one framed Packet from a stream. Each frame has an 8-byte header (a field that must be 0,
 * params length, data length), params as key:value lines, and records of an 8-byte key, a 4-byte
 * length and data. Any check that fails closes the stream and throws IOException.
 */
package com.qihoo.route.packet;

import com.qihoo.route.codec.ByteCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader
{
  private DataInputStream input;
  private short type;

  public PacketReader(InputStream input, short type)
  {
    this.input = new DataInputStream(input);
    this.type = type;
  }

  public Packet readPacket() throws IOException {
    byte[] header = new byte[8];
    this.input.readFully(header);
    short version = ByteCodec.readShort(header, 0);
    short paramLength = ByteCodec.readShort(header, 2);
    int dataLength = ByteCodec.readInt(header, 4);
    // Params plus data may total at most 1048576 bytes; for example, with 100 param bytes the data
    // may be up to 1048476.
    if ((version != 0) || (paramLength < 0) || (dataLength < 0) || (dataLength > 1048576 - paramLength)) {
      this.input.close();
      throw new IOException("Unexpected messages received from server.");
    }
    // The packet gets the type given to this reader; the header's first field is only checked to
    // be 0.
    Packet packet = new Packet(this.type);
    if (paramLength + dataLength > 0) {
      byte[] data = new byte[paramLength + dataLength];
      this.input.readFully(data);

      if (paramLength > 0) {
        String text = new String(data, 0, paramLength);
        for (String line : text.split("\n")) {
          // Every param line needs a colon or pair[1] throws; with "a:b:c" only "b" is kept as the
          // value.
          String[] pair = line.split(":");
          packet.putParam(pair[0], pair[1]);
        }
      }
      if (dataLength > 0) {
        int pos = paramLength;
        int end = paramLength + dataLength;
        while (pos < end) {
          // 12 bytes is the smallest record (key plus length with empty data), so fewer remaining
          // bytes means a truncated frame.
          if (end - pos < 12) {
            this.input.close();
            throw new IOException("Unexpected messages received from server.");
          }
          long key = ByteCodec.readLong(data, pos);
          pos += 8;
          int len = ByteCodec.readInt(data, pos);
          pos += 4;
          // The length must fit in what remains; for example, with 20 bytes left after the length
          // field, len 21 fails.
          if ((len < 0) || (len > end - pos)) {
            this.input.close();
            throw new IOException("Unexpected messages received from server.");
          }
          byte[] rc = new byte[len];
          if (len > 0) {
            for (int i = 0; i < len; i++) {
              rc[i] = data[(i + pos)];
            }
          }
          pos += len;
          packet.addRecord(new Record(key, rc));
        }
      }
    }
    return packet;
  }
}
