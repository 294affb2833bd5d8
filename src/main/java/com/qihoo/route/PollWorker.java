package com.qihoo.route;

import com.qihoo.route.packet.Packet;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class PollWorker
  implements Runnable
{
  private static final Map<PollingClient, PollWorker> CURRENT = new WeakHashMap<PollingClient, PollWorker>();

  final PollingClient owner;

  PollWorker(PollingClient client)
  {
    this.owner = client;
    synchronized (CURRENT) {
      CURRENT.put(client, this);
    }
  }

  @Override
  public void run()
  {
    try
    {
      while (this.owner.running.booleanValue()) {
        Packet packet = this.owner.client.readPacket();
        if (packet == null) {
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
      synchronized (CURRENT) {
        if (CURRENT.get(this.owner) != this)
          return;
      }
      this.owner.running = Boolean.valueOf(false);
      if (this.owner.listener != null)
        this.owner.listener.onError(e);
    }
  }
}
