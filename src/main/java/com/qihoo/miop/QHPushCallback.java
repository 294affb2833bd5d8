/*
 * Receives push events: message batches tagged with the user id, connection failures, and connects
 * that succeeded or were skipped.
 */
package com.qihoo.miop;

import com.qihoo.miop.message.MessageData;

import java.util.List;

public interface QHPushCallback {
	void messageArrived(String userId, List<MessageData> messages);

	void connectionLost(Throwable throwable);

	void connectionSuccess();
}
