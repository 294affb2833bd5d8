// Stands in for the accounts SDK's com.qihoo360.accounts.utils.PmEventReceiver: reports package
// installs (1), replacements (2) and removals (3) to its listener.
package com.qihoo360.accounts.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class PmEventReceiver extends BroadcastReceiver {

    public interface IPmEventListener {
        void onPackageEvent(int op, String packageName);
    }

    private final IPmEventListener mListener;
    private boolean mRegistered;

    public PmEventReceiver(IPmEventListener listener) {
        mListener = listener;
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        mRegistered = true;
    }

    public void unregisterReceiver(Context context) {
        if (mRegistered) {
            mRegistered = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data != null ? data.getSchemeSpecificPart() : null;
        if (pkg == null) {
            return;
        }
        String action = intent.getAction();
        // A replacement also sends REMOVED with EXTRA_REPLACING; that is not a removal.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            mListener.onPackageEvent(3, pkg);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            mListener.onPackageEvent(2, pkg);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            mListener.onPackageEvent(1, pkg);
        }
    }
}
