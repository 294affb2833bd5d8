/*
 * Writes a whole Packet to the stream as its encoded frame, with no flush.
 */
package com.qihoo.route.packet;

import java.io.IOException;
import java.io.OutputStream;

public class PacketWriter
{
  private OutputStream output;

  public PacketWriter(OutputStream output)
  {
    this.output = output;
  }

  public void writePacket(Packet packet) throws IOException {
    this.output.write(packet.encode());
  }
}
