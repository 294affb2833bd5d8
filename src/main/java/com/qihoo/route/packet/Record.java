/*
 * One record holding a long key and a byte payload, with text decoded from the payload on demand.
 * encode produces the record layout that PacketReader parses back.
 */
package com.qihoo.route.packet;

import com.qihoo.route.codec.ByteCodec;

public class Record
{
  private String text;
  private long key;
  private byte[] data;

  public Record(long key, byte[] data)
  {
    this.key = key;
    this.data = data;
  }

  /**
   * Decoded once as UTF-8 and cached; if that throws, the platform default charset is used. Text
   * set by setText is returned without decoding.
   */
  public String getText() {
    if (this.text == null)
      try {
        this.text = new String(this.data, "utf-8");
      } catch (Exception e) {
        this.text = new String(this.data);
      }
    return this.text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  // Layout: key (8 bytes, right-aligned), data length (4), data.
  public byte[] encode() {
    byte[] gid = ByteCodec.longToBytes(this.key);
    byte[] length = ByteCodec.intToBytes(this.data.length);

    byte[] All_ = new byte[this.data.length + 12];
    for (int i = 0; i < gid.length; i++) {
      // The key bytes are right-aligned in the first 8 bytes, so a shorter array leaves leading
      // zeros; with 5 data bytes the result is 17 bytes.
      All_[(8 - gid.length + i)] = gid[i];
    }

    int id = 0;
    for (int i = 0; i < 4; i++) {
      All_[(8 + id)] = length[i];
      id++;
    }
    for (int i = 0; i < this.data.length; i++) {
      All_[(8 + id)] = this.data[i];
      id++;
    }
    return All_;
  }
}
