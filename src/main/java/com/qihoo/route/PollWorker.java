/*
 * The reader thread for PollingClient. It pulls packets from the owner's PollConnection while the
 * owner's running flag is true. It passes non-empty record lists to the listener and acknowledges
 * after every read, including null or empty ones. On failure, only the worker currently registered
 * on the owner clears running and reports the error.
 */
package com.qihoo.route;

import com.qihoo.route.packet.Packet;

import java.util.List;

class PollWorker
  implements Runnable
{
  final PollingClient owner;

  PollWorker(PollingClient client)
  {
    this.owner = client;
    // Registering here, before the thread starts, is how a later connect makes any earlier worker
    // stale.
    client.worker = this;
  }

  @Override
  public void run()
  {
    try
    {
      while (this.owner.running.booleanValue()) {
        Packet packet = this.owner.client.readPacket();
        if (packet == null) {
          // Even a null packet is acknowledged, so the connection gets an acknowledgement for
          // every read.
          this.owner.client.acknowledge();
        } else {
          List records = packet.getRecords();
          if ((records == null) || (records.isEmpty()))
          {
            this.owner.client.acknowledge();
          }
          else {
            if (this.owner.listener != null)
              this.owner.listener.onMessages(this.owner.user, records);
            this.owner.client.acknowledge();
          }
        }
      } } catch (Exception e) {
      e.printStackTrace();
      // After a restart the previous worker may fail once its connection is closed; because a
      // newer worker has replaced it, it exits without touching running or the listener.
      if (this.owner.worker != this)
        return;
      this.owner.running = Boolean.valueOf(false);
      if (this.owner.listener != null)
        this.owner.listener.onError(e);
    }
  }
}
