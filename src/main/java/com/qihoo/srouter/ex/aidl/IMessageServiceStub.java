/*
 * Carries IMessageService calls across processes over Binder. A caller turns a binder into an
 * IMessageService with asInterface, which returns the real object within one process and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a parcel and
 * makes a blocking transact. onTransact on the service side checks the token, reads the arguments
 * back in the same order, calls the abstract method and writes a no-exception marker followed by
 * any result. Both sides must agree on DESCRIPTOR, on the transaction codes and on the field order
 * of every parcel.
 */
package com.qihoo.srouter.ex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

/**
 * Stub of {@link IMessageService}: onTransact reads each call from the parcel, in the order the
 * Proxy writes it, and calls the implementation.
 */
public abstract class IMessageServiceStub extends Binder implements IMessageService {
    /**
     * The Proxy writes this token first in every call and onTransact checks it with
     * enforceInterface, which throws when the tokens differ.
     */
    private static final String DESCRIPTOR = "com.qihoo.srouter.ex.aidl.IMessageService";

    /**
     * The codes run consecutively from FIRST_CALL_TRANSACTION (1) to isUpgrading at 17.
     * onTransact's range check assumes registerCallback is the lowest and isUpgrading the highest,
     * so a new call added at the end must move that bound.
     */
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_setUserInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_setRouterInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setRouterList = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_saveCredentials = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_cancelUpgrade = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getUpgradeStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_getUpgradeProgress = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_getLastUpdateTime = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_getRouterName = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_getRouterStatus = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_startUpgrade = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_setAutoUpgrade = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_getRouterToken = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_reboot = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_isUpgrading = IBinder.FIRST_CALL_TRANSACTION + 16;

    public IMessageServiceStub() {
        // In the same process queryLocalInterface then returns this object itself.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local object when the binder lives in this process, otherwise a Proxy that parcels
     * each call.
     */
    public static IMessageService asInterface(IBinder obj) {
        // A null binder gives null rather than a Proxy around nothing.
        if (obj == null) {
            return null;
        }
        // queryLocalInterface returns the attached owner only when the binder is this Stub in this
        // process; a binder from another process yields null and falls through to the Proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IMessageService) {
            return (IMessageService) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answered before the token check, because a descriptor query carries no token.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside the service's range go to Binder's own handling, which answers built-in
        // requests and returns false for unknown ones.
        if (code < TRANSACTION_registerCallback || code > TRANSACTION_isUpgrading) {
            return super.onTransact(code, data, reply, flags);
        }
        // This reads the token off the front of data, so the argument reads below start right
        // after it.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_registerCallback:
                // The binder is wrapped into a callback interface before the implementation sees
                // it.
                registerCallback(IMessageServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            case TRANSACTION_unregisterCallback:
                unregisterCallback(IMessageServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            case TRANSACTION_setUserInfo:
                // A leading int of 1 means a UserInfo follows and 0 means null, matching
                // Proxy.writeParcelable; if the two sides disagree, every later read is shifted.
                setUserInfo(data.readInt() != 0 ? (UserInfo) UserInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                break;
            case TRANSACTION_setRouterInfo:
                setRouterInfo(data.readInt() != 0 ? (RouterInfo) RouterInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                break;
            case TRANSACTION_setRouterList:
                // Read with the same creator that the Proxy's writeTypedArray pairs with; a length
                // of -1 yields null.
                setRouterList((RouterInfo[]) data.createTypedArray(RouterInfo.CREATOR));
                reply.writeNoException();
                break;
            case TRANSACTION_saveCredentials:
                saveCredentials(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                break;
            case TRANSACTION_cancelUpgrade:
                cancelUpgrade();
                reply.writeNoException();
                break;
            case TRANSACTION_getUpgradeStatus: {
                int result = getUpgradeStatus();
                // The marker goes before the result so that the Proxy's readException consumes it
                // and the following readInt lands on the value.
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getUpgradeProgress: {
                int result = getUpgradeProgress();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_getLastUpdateTime: {
                long result = getLastUpdateTime();
                reply.writeNoException();
                reply.writeLong(result);
                break;
            }
            case TRANSACTION_getRouterName: {
                String result = getRouterName();
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case TRANSACTION_getRouterStatus: {
                int result = getRouterStatus();
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case TRANSACTION_startUpgrade:
                startUpgrade();
                reply.writeNoException();
                break;
            case TRANSACTION_setAutoUpgrade:
                // Booleans travel as an int, where any non-zero value counts as true.
                setAutoUpgrade(data.readInt() != 0);
                reply.writeNoException();
                break;
            case TRANSACTION_getRouterToken: {
                String result = getRouterToken();
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case TRANSACTION_reboot:
                reboot();
                reply.writeNoException();
                break;
            case TRANSACTION_isUpgrading: {
                boolean result = isUpgrading();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
        }
        // Every code in range is handled, so the transaction is reported as consumed.
        return true;
    }

    private static class Proxy implements IMessageService {
        /**
         * Holds the binder of the service in the other process; every call goes through it.
         */
        private IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        /**
         * Writes the interface token and the arguments (through writer), makes the synchronous call
         * and returns the reply positioned after the no-exception marker. The caller recycles it.
         */
        private Parcel call(int code, ParcelWriter writer) throws RemoteException {
            // data is always recycled in the finally block. reply is handed back to the caller on
            // success and recycled here only when something throws, so no path leaks a parcel.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (writer != null) {
                    writer.write(data);
                }
                // Flags 0 make the call synchronous: this thread waits until the remote onTransact
                // has written the reply.
                mRemote.transact(code, data, reply, 0);
                // Rethrows an exception the remote side wrote in place of the marker; otherwise it
                // moves past the marker to the result.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private void callVoid(int code, ParcelWriter writer) throws RemoteException {
            // Calls with no result still read the reply to surface remote exceptions, then free it
            // at once.
            call(code, writer).recycle();
        }

        /**
         * Writes a presence flag, 1 followed by the object's fields or 0 alone for null, which
         * onTransact reads back as readInt() != 0.
         */
        private static void writeParcelable(Parcel data, android.os.Parcelable value) {
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        @Override
        public void registerCallback(final IMessageServiceCallback callback) throws RemoteException {
            callVoid(TRANSACTION_registerCallback, new ParcelWriter() {
                public void write(Parcel data) {
                    // A null callback is sent as a null binder, so the remote side's asInterface
                    // receives null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                }
            });
        }

        @Override
        public void unregisterCallback(final IMessageServiceCallback callback) throws RemoteException {
            callVoid(TRANSACTION_unregisterCallback, new ParcelWriter() {
                public void write(Parcel data) {
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                }
            });
        }

        @Override
        public void setUserInfo(final UserInfo user) throws RemoteException {
            callVoid(TRANSACTION_setUserInfo, new ParcelWriter() {
                public void write(Parcel data) {
                    writeParcelable(data, user);
                }
            });
        }

        @Override
        public void setRouterInfo(final RouterInfo router) throws RemoteException {
            callVoid(TRANSACTION_setRouterInfo, new ParcelWriter() {
                public void write(Parcel data) {
                    writeParcelable(data, router);
                }
            });
        }

        @Override
        public void setRouterList(final RouterInfo[] routers) throws RemoteException {
            callVoid(TRANSACTION_setRouterList, new ParcelWriter() {
                public void write(Parcel data) {
                    // Flag 0 asks each element for a plain write, not a return-value write.
                    data.writeTypedArray(routers, 0);
                }
            });
        }

        @Override
        public void saveCredentials(final String routerId, final String routerName, final String mac,
                final String upgradeId) throws RemoteException {
            callVoid(TRANSACTION_saveCredentials, new ParcelWriter() {
                public void write(Parcel data) {
                    // The four strings go in parameter order, which onTransact reads back by
                    // position.
                    data.writeString(routerId);
                    data.writeString(routerName);
                    data.writeString(mac);
                    data.writeString(upgradeId);
                }
            });
        }

        @Override
        public void cancelUpgrade() throws RemoteException {
            // A null writer means the parcel carries only the interface token.
            callVoid(TRANSACTION_cancelUpgrade, null);
        }

        @Override
        public int getUpgradeStatus() throws RemoteException {
            Parcel reply = call(TRANSACTION_getUpgradeStatus, null);
            // The result is read before the finally block recycles the reply; reading after
            // recycle would hit a returned parcel.
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public int getUpgradeProgress() throws RemoteException {
            Parcel reply = call(TRANSACTION_getUpgradeProgress, null);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public long getLastUpdateTime() throws RemoteException {
            Parcel reply = call(TRANSACTION_getLastUpdateTime, null);
            try {
                return reply.readLong();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getRouterName() throws RemoteException {
            Parcel reply = call(TRANSACTION_getRouterName, null);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public int getRouterStatus() throws RemoteException {
            Parcel reply = call(TRANSACTION_getRouterStatus, null);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void startUpgrade() throws RemoteException {
            callVoid(TRANSACTION_startUpgrade, null);
        }

        @Override
        public void setAutoUpgrade(final boolean auto) throws RemoteException {
            callVoid(TRANSACTION_setAutoUpgrade, new ParcelWriter() {
                public void write(Parcel data) {
                    // true becomes 1 and false becomes 0.
                    data.writeInt(auto ? 1 : 0);
                }
            });
        }

        @Override
        public String getRouterToken() throws RemoteException {
            Parcel reply = call(TRANSACTION_getRouterToken, null);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void reboot() throws RemoteException {
            callVoid(TRANSACTION_reboot, null);
        }

        @Override
        public boolean isUpgrading() throws RemoteException {
            Parcel reply = call(TRANSACTION_isUpgrading, null);
            try {
                // Any non-zero int is read as true, mirroring the 1 or 0 that onTransact writes.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }
    }

    /**
     * Adds a call's arguments to data after the interface token; each Proxy method passes an
     * anonymous writer holding its captured arguments.
     */
    private interface ParcelWriter {
        void write(Parcel data);
    }
}
