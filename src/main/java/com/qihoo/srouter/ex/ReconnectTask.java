/*
 * Timer task that calls startPushClient each time the RouteTimer fires it; startPushClient cancels
 * the timer once the client runs or a start is refused.
 */
package com.qihoo.srouter.ex;

import com.qihoo.route.timer.RouteTimerTask;

class ReconnectTask extends RouteTimerTask {
	final PushMessageHandler handler;
	
	ReconnectTask(PushMessageHandler handler) {
		super();
		this.handler = handler;
	}

	public void run() {
        handler.startPushClient();
	}
}
