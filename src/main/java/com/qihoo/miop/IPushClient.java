/*
 * Common contract for the push clients, LocalPushClient and QHPushClient: connect, change user,
 * stop, report state, and register the callback that receives their events.
 */
package com.qihoo.miop;

public interface IPushClient {

	public abstract void connect();

	public abstract void setClientUser(String userId);

	public abstract void notifyUserChanged();

	public abstract void stop();

	public abstract Boolean isWorking();

	public abstract void setQHPushCallback(QHPushCallback callback);

}
