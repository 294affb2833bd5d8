/*
 * A packet made of a short type, string key/value params and a list of Records. encode serialises
 * it into a binary frame; PacketReader builds packets of the same layout and fills them through
 * putParam and addRecord. getRecords returns the live internal list.
 */
package com.qihoo.route.packet;

import com.qihoo.route.codec.ByteCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Packet
{
  private short type;
  private Map<String, String> params;
  private List<Record> records;

  public Packet(short type)
  {
    this.type = type;
    this.params = new HashMap();
    this.records = new ArrayList();
  }

  /**
   * Without an explicit type, packets are typed 3.
   */
  public Packet() {
    this.type = 3;
    this.params = new HashMap();
    this.records = new ArrayList();
  }

  public void putParam(String key, String value) {
    this.params.put(key, value);
  }

  protected void addRecord(Record record) {
    this.records.add(record);
  }

  public List getRecords() {
    return this.records;
  }

  // Layout: type (2 bytes), params length (2), records length (4), params, records.
  public byte[] encode() {
    byte[] ParamBA = encodeParams();
    byte[] RecordBA = encodeRecords();
    // For params "a:b" (3 bytes) and one record with 5 data bytes (12 + 5 = 17), the frame is 8 +
    // 3 + 17 = 28 bytes.
    int All_Length = 8 + ParamBA.length + RecordBA.length;
    byte[] All_ = new byte[All_Length];
    byte[] TypeBA = ByteCodec.shortToBytes(this.type);
    for (int i = 0; i < 2; i++) {
      All_[(i + 0)] = TypeBA[i];
    }
    // The params length is cast to short, so it must fit in 32767 bytes to be written correctly.
    byte[] ParamLengthBA = ByteCodec.shortToBytes((short)ParamBA.length);
    for (int i = 0; i < 2; i++) {
      All_[(i + 2)] = ParamLengthBA[i];
    }
    byte[] RecordLengthBA = ByteCodec.intToBytes(RecordBA.length);
    for (int i = 0; i < 4; i++) {
      All_[(i + 4)] = RecordLengthBA[i];
    }
    for (int i = 0; i < ParamBA.length; i++) {
      All_[(i + 8)] = ParamBA[i];
    }
    for (int i = 0; i < RecordBA.length; i++) {
      All_[(i + 8 + ParamBA.length)] = RecordBA[i];
    }
    return All_;
  }

  private byte[] encodeParams() {
    String text = "";
    for (String key : this.params.keySet())
    {
      // Params are joined as key:value lines separated by newlines, in HashMap iteration order, so
      // the byte order is not fixed.
      if (text != "") {
        text = text + "\n";
      }
      text = text + key + ":" + (String)this.params.get(key);
    }

    if (text == "")
      return new byte[0];
    else {
      // Encoded with the platform default charset, while PacketReader decodes with its default
      // charset too.
      return text.getBytes();
    }
  }

  private byte[] encodeRecords()
  {
    int length = 0;
    // Sums each record's encoded size first so the output array is allocated once, then copies the
    // bytes in list order.
    for (int i = 0; i < this.records.size(); i++) {
      length += ((Record)this.records.get(i)).encode().length;
    }
    byte[] All_ = new byte[length];
    int k = 0;
    for (int i = 0; i < this.records.size(); i++) {
      for (int j = 0; j < ((Record)this.records.get(i)).encode().length; j++) {
        All_[k] = ((Record)this.records.get(i)).encode()[j];
        k++;
      }
    }
    return All_;
  }
}
