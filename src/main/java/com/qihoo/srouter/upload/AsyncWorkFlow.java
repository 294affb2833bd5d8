/*
 * Runs work as Handler messages that a shared handle can cancel. start posts message -1, and
 * handleMessage passes messages to onMsg only while the attached handle, if there is one, is still
 * running. AsyncToken issues handles and invalidates the previous one when it does. AsyncTimer
 * races a reply against a timeout.
 */
package com.qihoo.srouter.upload;

import android.os.Handler;
import android.os.Message;

public class AsyncWorkFlow extends Handler {
	private AsyncHandle mHandle = null;

	public static final class AsyncHandle {
		boolean mRunning = true;
	}

	public static final class AsyncToken {
		private AsyncHandle mHandle = null;

		public AsyncHandle newHandle() {
			cancel();
			mHandle = new AsyncHandle();
			return mHandle;
		}

		public void cancel() {
			if (mHandle != null) {
				mHandle.mRunning = false;
			}
			mHandle = null;
		}

		public boolean isRunning() {
			return mHandle != null && mHandle.mRunning;
		}
	}

	public class AsyncTimer {
		public final static int RUNNING = 0;
		public final static int FINISHED = 1;
		public final static int TIMEOUT = 2;

		private int mState = RUNNING;

		public int getState() {
			return mState;
		}

		/**
		 * Whichever event comes first wins. A msgId message reaching the timer flow sets FINISHED
		 * and forwards a copy to this outer flow. The delayed runnable instead sets TIMEOUT and
		 * sends an empty msgId. The RUNNING check drops whichever comes later, and callers tell
		 * the two cases apart with getState.
		 */
		public AsyncWorkFlow start(final long delayed, final int msgId) {
			final AsyncWorkFlow async = new AsyncWorkFlow() {
				@Override
				public void onMsg(Message msg) {
					if (msg.what == -1) {
						this.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isCanceled() && mState == RUNNING) {
									mState = TIMEOUT;
									AsyncWorkFlow.this.sendEmptyMessage(msgId);
								}
							}
						}, delayed);
					} else if (msg.what == msgId && mState == RUNNING) {
						mState = FINISHED;
						AsyncWorkFlow.this.sendMessage(Message.obtain(msg));
					}
				}
			};
			async.start();
			return async;
		}
	}

	public final boolean isCanceled() {
		return mHandle != null && !mHandle.mRunning;
	}

	public final void start(AsyncHandle handle) {
		mHandle = handle;
		sendEmptyMessage(-1);
	}

	public final void start() {
		start(null);
	}

	public final AsyncHandle getHandle() {
		return mHandle;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!isCanceled()) {
			onMsg(msg);
		}
	}

	public void onMsg(Message msg) {
	}

	/**
	 * Must not be called on this handler's own thread, because the posted Runnable could not run
	 * while the caller waits. Interrupts are swallowed and the wait continues until the Runnable
	 * finishes.
	 */
	public final void callSync(Runnable r) {
		class Local {
			boolean finished = false;
		}

		final Runnable tr = r;
		final Local l = new Local();

		this.post(new Runnable() {
			@Override
			public void run() {
				tr.run();
				synchronized (l) {
					l.finished = true;
					l.notify();
				}
			}
		});

		synchronized (l) {
			while (!l.finished) {
				try {
					l.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
