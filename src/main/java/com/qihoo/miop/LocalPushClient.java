/*
 * Implements IPushClient over LocalClient. connect opens the socket, sends the init message and
 * then two keepalives one second apart, and marks the client working. It then starts a thread that
 * reads lines, keeps only category-3 JSON payloads, and hands each one to the callback as a
 * one-item list. mIsWorking is shared by the caller and the receiver thread. stop clears it and
 * closes the socket, so the blocked read fails and the thread exits. Register the callback before
 * connect so no event is missed.
 */
package com.qihoo.miop;

import android.text.TextUtils;

import com.qihoo.miop.message.MessageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalPushClient implements IPushClient {
	private static final String TAG = "LocalPushClient";
	/**
	 * 240000 ms (four minutes) is used as the socket read timeout, so a keepalive goes out after
	 * four minutes without input.
	 */
	private static final int DEFAULT_KEEPLIVE_TIME = 240 * 1000;
	private int mKeepAliveTimeout;
	private String mClientUser;
	private Boolean mIsWorking = false;
	private QHPushCallback mPushCallback;
	private LocalClient mLocalClient;

	/**
	 * @param keepAliveTimeout
	 *            长链接心跳包发送间隔时间，单位毫秒
	 */
	public LocalPushClient(int keepAliveTimeout) {
		mKeepAliveTimeout = keepAliveTimeout;
	}

	/**
	 * @param clientUser
	 *            童锁id或者路由器sn
	 * @param keepAliveTimeout
	 *            长链接心跳包发送间隔时间，单位毫秒
	 */
	public LocalPushClient(String clientUser, int keepAliveTimeout) {
		this(keepAliveTimeout);
		this.mClientUser = clientUser;
	}

	public LocalPushClient() {
		this(DEFAULT_KEEPLIVE_TIME);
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
			// The LocalClient is reused across reconnects. setUserId runs on each connect so a
			// user set through setClientUser takes effect.
			if (mLocalClient == null) {
				mLocalClient = new LocalClient(mKeepAliveTimeout);
			}
			mLocalClient.setUserId(mClientUser);
			mLocalClient.connect();
			mLocalClient.sendInitMessage();
			// These two keepalives block the calling thread for about two seconds.
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				mLocalClient.sendAckMessage();
			}
			// The flag must be true before the receiver starts, or its loop exits at once.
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
		new Thread(new Runnable() {
			public void run() {
				List<MessageData> messageList = new ArrayList<MessageData>();
				try {
					while (mIsWorking) {
						String message = mLocalClient.receiveMessage();
						// A null here means the read timed out and a keepalive was already sent.
						if (message == null || message.length() == 0) {
							continue;
						}
						message = decodeMessage(message);
						if (message == null || message.length() == 0) {
							continue;
						}
						// The id is always 0. Presetting bodyString means getBody returns this
						// text without decoding the bytes again.
						MessageData messageData = new MessageData(0, message.getBytes(LocalClient.charsetName));
						messageData.setBodyString(message);
						messageList = new ArrayList<MessageData>();
						messageList.add(messageData);
						if (mPushCallback != null) {
							mPushCallback.messageArrived(mClientUser, messageList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// stop runs first so isWorking is false when connectionLost fires. The
					// callback also fires after an explicit stop, because the closed socket makes
					// the read throw.
					stop();
					if (mPushCallback != null) {
						mPushCallback.connectionLost(e);
					}
				}
			}
		}).start();
	}

	@Override
	public void setClientUser(String userId) {
		mClientUser = userId;
	}

	@Override
	public void notifyUserChanged() {
		// Reconnects with the current mClientUser, so call setClientUser before this.
		stop();
		connect();
	}

	@Override
	public void stop() {
		if (mIsWorking) {
			try {
				mIsWorking = false;
				mLocalClient.close();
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
		mPushCallback = callback;
	}

	/**
	 * Returns msg only for category 3. For example, {"category":3,"msg":"hi"} gives "hi", and
	 * category 1 gives null. A missing category reads as 0, so it also gives null. Text that is
	 * not JSON gives null, and a missing msg gives "", which the receiver skips.
	 */
	private String decodeMessage(String text) {
		String message = null;
		try {
			JSONObject json = new JSONObject(text);
			int category = json.optInt("category");
			if (category == 3) {
				message = json.optString("msg");
			}
		} catch (Exception e) {

		}
		return message;
	}
}
