/*
 * Base for tab screens that needs a second back press within two seconds before leaving, and
 * tracks whether it is currently resumed.
 */
package com.qihoo.srouter.activity;

import android.support.v4.app.FragmentActivity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;

public class SubTabActivity extends FragmentActivity {

    private long lastBackPressTime;
    private boolean resumed;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: a press at t=0 shows the hint and stores 0, a press at 1500 ms is under 2000 so
        // super handles it, and one at 2500 ms would show the hint again. The field starts at 0,
        // so the first press always shows the hint.
        if (now - this.lastBackPressTime >= 2000L) {
            ToastHelper.showBottomToast(this, R.string.quit_app_tips);
            this.lastBackPressTime = now;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Whether the activity is between onResume and onPause (Activity.isResumed is final, so this
     * cannot override it).
     */
    public boolean isResumedNow() {
        return resumed;
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume and cleared before super.onPause.
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
