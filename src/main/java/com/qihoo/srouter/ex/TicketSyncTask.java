/*
 * Runnable started on its own thread by TicketObserver that restarts the local push client after
 * the ticket changes.
 */
package com.qihoo.srouter.ex;

class TicketSyncTask implements Runnable {
	final TicketObserver observer;
	
	TicketSyncTask(TicketObserver ticketObserver) {
		super();
		observer = ticketObserver;
	}

	public void run() {
		observer.service.localHandler.restartPushClient();
	}
}
