// Stands in for the accounts SDK's com.qihoo360.accounts.svc.svc.AccountService (declared in the
// manifest): the Service around AccountServiceImplement.
package com.qihoo360.accounts.svc.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountService extends Service {

    private AccountServiceImplement mImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        mImpl = new AccountServiceImplement(this);
        mImpl.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mImpl.onBind(intent);
    }

    @Override
    public void onDestroy() {
        mImpl.onDestroy();
        super.onDestroy();
    }
}
