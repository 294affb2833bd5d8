/*
 * Cross-fades a background between drawable levels using two stacked views that get the same
 * drawable resource. The constructor finds both views, and setBackgrounResid must run before
 * switchLevel. switchLevel sets the back view to the new level, then fades out the front view,
 * which holds the old level.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.qihoo.srouter.R;

public class CommBackgroundColorSwitcher {

    private static final long ANIMATION_DURATION = 500;
    private Activity mActivity;
    private View mRootView;
    private View mBg;
    private View mBgFb;

    public CommBackgroundColorSwitcher(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;
        buidView();
    }

    private View findViewById(int id) {
        // Both views are looked up in the given root when it is non-null, otherwise in the
        // activity's content.
        return mRootView != null ? mRootView.findViewById(id) : mActivity.findViewById(id);
    }

    private void buidView() {
        mBg = findViewById(R.id.switcher_bg);
        mBgFb = findViewById(R.id.switcher_bg_fb);
    }

    public void setBackgrounResid(int resid) {
        mBg.setBackgroundResource(resid);
        mBgFb.setBackgroundResource(resid);
    }

    public void switchLevel(int level) {
        int oldLevel = mBg.getBackground().getLevel();
        // An unchanged level does nothing, so no fade starts.
        if (oldLevel != level) {
            mBgFb.getBackground().setLevel(oldLevel);
            mBgFb.setVisibility(View.VISIBLE);
            mBg.getBackground().setLevel(level);
            AlphaAnimation fbAnimation = new AlphaAnimation(1, 0);
            // Fill-after keeps the front view transparent until the end listener hides it.
            fbAnimation.setFillAfter(true);
            fbAnimation.setDuration(ANIMATION_DURATION);
            mBgFb.startAnimation(fbAnimation);
            fbAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBgFb.clearAnimation();
                    // Hiding it ends the fade, so the next switch starts from a hidden overlay.
                    mBgFb.setVisibility(View.GONE);
                }
            });
        }
    }
}
