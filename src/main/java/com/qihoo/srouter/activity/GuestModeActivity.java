/*
 * Hosts the guest mode screen. It applies a popup window style before the activity is created. It
 * then builds a WifiSwitcherView that draws the animated background and a GuestModeView over the
 * root layout, and forwards resume, pause and finish to that view. Other code changes the
 * background level through the static applyBackground.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.GuestModeView;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class GuestModeActivity extends BaseActivity {

    private GuestModeView guestModeView;
    private WifiSwitcherView wifiSwitcherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window style is in place before
        // any content is attached.
        PopupWindowHelper.applyWindowStyle(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_mode);

        wifiSwitcherView = new WifiSwitcherView(this, null);
        wifiSwitcherView.setBackgroundRes(R.drawable.activity_guest_mode_bg);

        guestModeView = new GuestModeView(this, findViewById(R.id.root));
    }

    /**
     * Casts unconditionally: act must be a GuestModeActivity whose onCreate has already run, or
     * this throws.
     */
    public static void applyBackground(Activity act, int level) {
        ((GuestModeActivity) act).setBackground(level);
    }

    private void setBackground(final int level) {
        wifiSwitcherView.animateToLevel(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        guestModeView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        guestModeView.onPause();
    }

    @Override
    public void finish() {
        // The guest view is torn down right after super.finish, when the screen is leaving, rather
        // than in onDestroy.
        super.finish();
        guestModeView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When canCloseNow is true, any key is consumed here, not only back.
        if (guestModeView.canCloseNow()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
