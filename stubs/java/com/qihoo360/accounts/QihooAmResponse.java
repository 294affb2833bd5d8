// Stands in for the accounts SDK's com.qihoo360.accounts.QihooAmResponse: the client-side
// response object that callers subclass; by itself it ignores both answers.
package com.qihoo360.accounts;

import android.os.Bundle;
import android.os.RemoteException;

public class QihooAmResponse implements IQihooAmResponse {
    @Override
    public void onError(int errorType, int errorCode, String errorMessage) throws RemoteException {
    }

    @Override
    public void onResult(Bundle result) throws RemoteException {
    }
}
