/*
 * The background loop for RouteClient. It reads text lines from the client's RouteSocket while the
 * shared running flag is true, extracts message text with parseMessage, and hands each message to
 * the listener as a one-record list. Any exception ends the loop, stops the client and is reported
 * through onError.
 */
package com.qihoo.route;

import com.qihoo.route.packet.Record;

import java.util.ArrayList;
import java.util.List;

class MessageReader
  implements Runnable
{
  final RouteClient owner;

  MessageReader(RouteClient client)
  {
    this.owner = client;
  }

  @Override
  public void run()
  {
    try
    {
      while (this.owner.running.booleanValue())
      {
        String text = this.owner.socket.readLine();
        // readLine returns null after a read timeout, once it has sent a heartbeat, so that pass
        // is skipped and the loop waits again.
        if ((text != null) && (text.length() != 0)) {
          String message = this.owner.parseMessage(text);
          if ((message != null) && (message.length() != 0)) {
            // Each message's records go to the listener once.
            List container = new ArrayList();
            // The record gets key 0 and the UTF-8 bytes, and its text is set directly so getText
            // never has to decode it.
            Record record = new Record(0L, message.getBytes("UTF-8"));
            record.setText(message);
            container.add(record);
            if (this.owner.listener != null)
              this.owner.listener.onMessages(this.owner.user, container);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A stop() from another thread closes the socket, so a blocked read also lands here; stop is
      // then a no-op, but onError still fires.
      this.owner.stop();
      if (this.owner.listener != null)
        this.owner.listener.onError(e);
    }
  }
}
