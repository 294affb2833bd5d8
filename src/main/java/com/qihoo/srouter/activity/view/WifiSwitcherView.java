/*
 * Crossfades a Wi-Fi switcher background between drawable levels using two stacked views. The main
 * view takes the new level at once, while a front copy showing the old level fades away. Views
 * come from the root view, or from the activity when no root is given.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.qihoo.srouter.R;

public class WifiSwitcherView {

    private View wifiBg;
    View wifiBgFb;
    private Activity activity;
    private View rootView;

    public WifiSwitcherView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        bindViews();
    }

    private View findSwitcherView(int resid) {
        if (rootView != null) {
            return rootView.findViewById(resid);
        } else {
            return activity.findViewById(resid);
        }
    }

    private void bindViews() {
        wifiBg = findSwitcherView(R.id.switcher_bg);
        wifiBgFb = findSwitcherView(R.id.switcher_bg_fb);
    }

    public void setBackgroundRes(int resid) {
        wifiBg.setBackgroundResource(resid);
        wifiBgFb.setBackgroundResource(resid);
    }

    public void animateToLevel(int level) {
        // Reads the current level from the main view's background, which setBackgroundRes sets on
        // both views; an unchanged level does nothing.
        int oldlevel = wifiBg.getBackground().getLevel();

        if (oldlevel != level) {
            // Fade the previous level out on top of the new one.
            wifiBgFb.getBackground().setLevel(oldlevel);
            wifiBgFb.setVisibility(View.VISIBLE);
            wifiBg.getBackground().setLevel(level);
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            // Fill-after keeps the front copy transparent after the 500 ms fade ends.
            animation.setFillAfter(true);
            animation.setDuration(500);
            wifiBgFb.startAnimation(animation);
            animation.setAnimationListener(new SwitcherFadeListener(this));
        }
    }

    /**
     * Stops a fade still running, as the owning view goes away.
     */
    public void onDestroy() {
        wifiBgFb.clearAnimation();
    }
}
