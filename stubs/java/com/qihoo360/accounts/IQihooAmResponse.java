// Stands in for the accounts SDK's com.qihoo360.accounts.IQihooAmResponse (an AIDL callback in
// the SDK): how the account service answers a client.
package com.qihoo360.accounts;

import android.os.Bundle;
import android.os.RemoteException;

public interface IQihooAmResponse {
    void onError(int errorType, int errorCode, String errorMessage) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;
}
