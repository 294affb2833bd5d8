/*
 * Runs steps in order on a Handler's thread: start() sends message -1, and each step handled in
 * onMsg can send the next message, giving the chain A->B->C. An optional AsyncHandle is shared
 * with an AsyncToken, and once the token cancels it, handleMessage drops every later message so
 * the rest of the chain never runs. callSync blocks the calling thread until a runnable has run on
 * the handler thread, and AsyncTimer races a reply message against a timeout.
 */
package com.qihoo.srouter.download2;

import android.os.Handler;
import android.os.Message;

/**
 * 有序异步的工作流:A->B->C->...
 */
public class AsyncWorkFlow extends Handler {
	private AsyncHandle mHandle = null;

	public static final class AsyncHandle {
		boolean mRunning = true;
	}

	/**
	 * 是否取消
	 */
	public final boolean isCanceled() {
		// A workflow started without a handle can never report canceled.
		return mHandle != null && !mHandle.mRunning;
	}

	/**
	 * 启动,指定handle
	 */
	public final void start(AsyncHandle handle) {
		mHandle = handle;
		sendEmptyMessage(-1);
	}

	/**
	 * 不带handle启动异步工作流
	 */
	public final void start() {
		start(null);
	}

	/**
	 * 获取handle,便于统一取消
	 */
	public final AsyncHandle getHandle() {
		return mHandle;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 取消清除后续异步方法处理
		if (!isCanceled()) {
			onMsg(msg);
		}
	}

	/**
	 * 同步工作流的onMsg
	 * 
	 * @param msg
	 *            行为,消息
	 */
	public void onMsg(Message msg) {
	}

	/**
	 * 保证等在当前runnable执行完毕
	 */
	public final void callSync(final Runnable r) {
		final class Local {
			boolean finished = false;
		}
		final Local l = new Local();
		post(new Runnable() {
			public void run() {
				r.run();
				synchronized (l) {
					l.finished = true;
					l.notify();
				}
			}
		});
		// Must not be called from this handler's own thread, because the posted runnable could
		// only run after this wait ends; interrupts are ignored and the wait continues until the
		// flag is set.
		synchronized (l) {
			while (!l.finished) {
				try {
					l.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * 定时器工作流,保证消息的时序性, Timer &amp; 深度串联的workflow
	 */
	public class AsyncTimer {
		public static final int RUNNING = 0, FINISHED = 1, TIMEOUT = 2;
		private int mState = 0;

		public int getState() {
			return mState;
		}

		/**
		 * Whichever comes first wins: the reply msgId sent to the returned workflow, or the
		 * timeout after delayed ms; the outer workflow receives msgId once and mState records
		 * FINISHED or TIMEOUT. mState is not reset, so one timer reports a single outcome.
		 */
		public AsyncWorkFlow start(final long delayed, final int msgId) {
			AsyncWorkFlow async = new AsyncWorkFlow() {
				@Override
				public void onMsg(Message msg) {
					if (msg.what == -1) {
						postDelayed(new Runnable() {
							public void run() {
								if (!isCanceled() && mState == RUNNING) {
									mState = TIMEOUT;
									AsyncWorkFlow.this.sendEmptyMessage(msgId);
								}
							}
						}, delayed);
					} else {
						if (msg.what == msgId && mState == RUNNING) {
							mState = FINISHED;
							// 得到处理消息
							AsyncWorkFlow.this.sendMessage(Message.obtain(msg));
						}
					}
				}
			};
			async.start();
			return async;
		}
	}

	/**
	 * 异步token,持有当前handle,新建时取消旧的handle
	 */
	public static final class AsyncToken {
		private AsyncHandle mHandle = null;

		public AsyncHandle newHandle() {
			// Cancels the previous handle first, so only the workflow started with the newest
			// handle keeps running.
			cancel();
			mHandle = new AsyncHandle();
			return mHandle;
		}

		public void cancel() {
			if (mHandle != null)
				mHandle.mRunning = false;
			mHandle = null;
		}

		public boolean isRunning() {
			return mHandle != null && mHandle.mRunning;
		}
	}
}
