/*
 * Declares the calls another process makes on the message service: registering callbacks, handing
 * over user and router data, reading router and upgrade state, and starting or stopping an upgrade
 * or a reboot. Each method becomes one binder transaction whose code IMessageServiceStub fixes by
 * position.
 */
package com.qihoo.srouter.ex.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

/**
 * 消息服务对外提供的远程接口，实现见 {@link IMessageServiceStub}
 */
public interface IMessageService extends IInterface {

    /**
     * The callback crosses processes as its binder; a null callback travels as a null binder.
     */
    public void registerCallback(IMessageServiceCallback callback) throws RemoteException;

    public void unregisterCallback(IMessageServiceCallback callback) throws RemoteException;

    public void setUserInfo(UserInfo user) throws RemoteException;

    public void setRouterInfo(RouterInfo router) throws RemoteException;

    /**
     * The array is sent as a typed array, so a null array and null elements both survive the trip
     * as null.
     */
    public void setRouterList(RouterInfo[] routers) throws RemoteException;

    /**
     * The four strings are parceled in this order and read back by position, so reordering the
     * parameters changes which value lands in which argument.
     */
    public void saveCredentials(String routerId, String routerName, String mac, String upgradeId)
            throws RemoteException;

    public void cancelUpgrade() throws RemoteException;

    public int getUpgradeStatus() throws RemoteException;

    public int getUpgradeProgress() throws RemoteException;

    public long getLastUpdateTime() throws RemoteException;

    public String getRouterName() throws RemoteException;

    public int getRouterStatus() throws RemoteException;

    public void startUpgrade() throws RemoteException;

    public void setAutoUpgrade(boolean auto) throws RemoteException;

    public String getRouterToken() throws RemoteException;

    public void reboot() throws RemoteException;

    public boolean isUpgrading() throws RemoteException;
}
