/*
 * A Handler whose handleMessage passes a message to the overridable onHandle only when isCancelled
 * returns false. isCancelled reads the cancelled field of a CancelFlag that may be null; with no
 * flag, every message is handled. onHandle does nothing until a subclass overrides it.
 */
package com.qihoo.srouter.download2;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
	private CancelFlag cancelFlag;

	public final boolean isCancelled() {
		return (cancelFlag != null) && (!cancelFlag.cancelled);
	}

	@Override
	public final void handleMessage(Message message) {
		if (!isCancelled()) {
			onHandle(message);
		}
	}

	public void onHandle(Message message) {
	}
}
