/*
 * Implements IPushClient over MiopClient. connect builds the MiopClient from the keepalive value
 * and protocol version, connects it, marks the client working, and starts a receiver thread. That
 * thread loops on receiveMessage and passes non-empty MessageData lists to the callback. It
 * acknowledges after every read, whether empty or not. mIsWorking and mReceiver are shared between
 * caller and receiver threads. stop clears the flag and closes the client. Set the callback before
 * connect so no event is missed.
 */
package com.qihoo.miop;

import android.text.TextUtils;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageData;

import java.util.List;

public class QHPushClient implements IPushClient {
	/**
	 * Every constructor overwrites this value.
	 */
	private int mKeepAliveTimeout = 5;
	private String mClientUser;
	/**
	 * Every constructor overwrites this too. The one-argument constructors end up with version 3.
	 */
	private short mMiopVersion = 5;
	private Boolean mIsWorking = false;
	private MiopClient mMiopClient;
	private QHPushCallback mPushCallback;
	private Thread mReceiver;

	/**
	 * @param keepAliveTimeout
	 *            长链接心跳包发送间隔时间
	 */
	public QHPushClient(int keepAliveTimeout) {
		this(keepAliveTimeout, 3);
	}

	public QHPushClient(int keepAliveTimeout, int miopVersion) {
		this.mKeepAliveTimeout = keepAliveTimeout;
		// Narrowed to short; values outside the short range wrap.
		this.mMiopVersion = (short) miopVersion;
	}

	/**
	 * @param userId
	 *            童锁id或者路由器sn
	 * @param keepAliveTimeout
	 *            长链接心跳包发送间隔时间
	 */
	public QHPushClient(String userId, int keepAliveTimeout) {
		this(keepAliveTimeout);
		this.mClientUser = userId;
	}

	@Override
	public void connect() {
		// An already working client or an empty user skips connecting but still reports
		// connectionSuccess.
		if (mIsWorking || TextUtils.isEmpty(mClientUser)) {
			if (mPushCallback != null) {
				mPushCallback.connectionSuccess();
			}
			return;
		}
		try {
			// Created once, so the keepalive and version from the first connect persist across
			// reconnects. Only the user id is refreshed.
			if (mMiopClient == null) {
				mMiopClient = new MiopClient(mKeepAliveTimeout, mMiopVersion);
			}
			mMiopClient.setUserId(mClientUser);
			mMiopClient.connect();
			// Set before the receiver starts so its loop condition holds.
			mIsWorking = true;
			startAsyncReceiver();
			if (mPushCallback != null) {
				mPushCallback.connectionSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsWorking = false;
			if (mPushCallback != null) {
				mPushCallback.connectionLost(e);
			}
		}
	}

	private void startAsyncReceiver() {
		// mReceiver always points at the newest thread. The check in the catch block relies on
		// this.
		mReceiver = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (mIsWorking) {
						Message message = mMiopClient.receiveMessage();
						if (message == null) {
							// A null message is still acknowledged, and the loop keeps reading.
							mMiopClient.sendAckMessage();
							continue;
						}
						List<MessageData> messageList = message.getMessageDatas();
						if (messageList == null || messageList.isEmpty()) {
							mMiopClient.sendAckMessage();
							continue;
						}
						if (mPushCallback != null) {
							// The callback runs on the receiver thread before the ack. An
							// exception it throws ends the loop just like a read failure.
							mPushCallback.messageArrived(mClientUser, messageList);
						}
						mMiopClient.sendAckMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A receiver replaced by a reconnect leaves the new one running.
					if (Thread.currentThread() != mReceiver) {
						return;
					}
					// Only the current receiver clears the flag and reports the loss.
					mIsWorking = false;
					if (mPushCallback != null) {
						mPushCallback.connectionLost(e);
					}
				}
			}
		});
		mReceiver.start();
	}

	@Override
	public void setClientUser(String userId) {
		this.mClientUser = userId;
	}

	@Override
	public void notifyUserChanged() {
		stop();
		// connect uses the current mClientUser, so call setClientUser first.
		connect();
	}

	@Override
	public void stop() {
		if (mIsWorking) {
			try {
				// The flag is cleared before close so the receiver loop stops instead of reading
				// again.
				mIsWorking = false;
				mMiopClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Boolean isWorking() {
		return mIsWorking;
	}

	@Override
	public void setQHPushCallback(QHPushCallback callback) {
		this.mPushCallback = callback;
	}
}
