// Stands in for the accounts SDK's com.qihoo360.accounts.IQihooAccountManager (an AIDL interface
// in the SDK). Only the in-process binder is carried: the app binds its own AccountService, so
// asInterface hands back the local object and a binder from another process is not understood.
package com.qihoo360.accounts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQihooAccountManager extends IInterface {

    QihooAccount[] getAccounts(String packageName, IQihooAmResponse response) throws RemoteException;

    boolean attachAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException;

    boolean detachAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException;

    void removeAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException;

    void addAccount(Bundle options, String packageName, IQihooAmResponse response) throws RemoteException;

    String getUserData(QihooAccount account, String key, String packageName, IQihooAmResponse response) throws RemoteException;

    void setUserData(QihooAccount account, String key, String value, String packageName, IQihooAmResponse response) throws RemoteException;

    void authClient(String packageName, IQihooAmResponse response) throws RemoteException;

    abstract class Stub extends Binder implements IQihooAccountManager {
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAccountManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null when the binder is null or is not this process's account manager. */
        public static IQihooAccountManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQihooAccountManager ? (IQihooAccountManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
