// Stands in for the accounts SDK's com.qihoo360.accounts.QihooAmMonitor: listens for the account
// service's change and cancel broadcasts and hands them to the listener.
package com.qihoo360.accounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class QihooAmMonitor {

    private final Context mContext;
    private final IQihooAmMonitorListener mListener;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.ACTION_ACCOUNTS_UPDATED.equals(intent.getAction())) {
                mListener.onAccountsChanged(intent.getIntExtra(Constant.KEY_ACCOUNTS_UPDATE_REASON, Constant.REASON_ACCOUNTS_UPDATE_NONE),
                        intent.getIntExtra(Constant.KEY_ACCOUNTS_CHANGED_ACCOUNT, 0));
            } else if (Constant.ACTION_OPERATION_CANCELED.equals(intent.getAction())) {
                mListener.onOperationCanceled(intent.getLongExtra(Constant.KEY_REQUEST_SN, 0));
            }
        }
    };

    public QihooAmMonitor(Context context, IQihooAmMonitorListener listener) {
        mContext = context;
        mListener = listener;
        IntentFilter filter = new IntentFilter(Constant.ACTION_ACCOUNTS_UPDATED);
        filter.addAction(Constant.ACTION_OPERATION_CANCELED);
        // Other apps' account services send these too, so the receiver is exported.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mRegistered = true;
    }

    public void close() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
