// Stands in for the accounts SDK's com.qihoo360.accounts.core.v.AccountCustomDialog: the SDK's
// dialog, which tells its timeout listener when it has been showing too long.
package com.qihoo360.accounts.core.v;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.qihoo360.accounts.R;

public class AccountCustomDialog extends Dialog {

    public interface ITimeoutListener {
        void onTimeout(Dialog dialog);
    }

    private static final long TIMEOUT_MS = 30000;

    private final Handler mHandler = new Handler();
    private ITimeoutListener mTimeoutListener;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (isShowing() && mTimeoutListener != null) {
                mTimeoutListener.onTimeout(AccountCustomDialog.this);
            }
        }
    };

    public AccountCustomDialog(Context context) {
        super(context, R.style.qihoo_accounts_dialog_style);
    }

    public void setTimeoutListener(ITimeoutListener listener) {
        mTimeoutListener = listener;
    }

    @Override
    public void show() {
        super.show();
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeout);
        super.dismiss();
    }
}
