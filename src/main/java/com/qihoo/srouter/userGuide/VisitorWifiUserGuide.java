/*
 * Guide overlay that inflates a full-screen layout and, one second later, starts two looping
 * halos. Each halo grows and fades, and the second lags the first by 300 ms.
 */
package com.qihoo.srouter.userGuide;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.qihoo.srouter.R;

public class VisitorWifiUserGuide extends AbsUserGuide {

    private static final long ANIMATION_DURATION = 2000;

    private View mHaloView1;

    private View mHaloView2;

    public VisitorWifiUserGuide(IBinder token, Context context) {
        super(token, context);
    }

    @Override
    protected void initGuidCells() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_guide_visitor_wifi, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        addGuidCell(view);

        mHaloView1 = view.findViewById(R.id.halo1);
        mHaloView2 = view.findViewById(R.id.halo2);

        // The halos start 1000 ms after the layout is built rather than immediately.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                initAnimation();
            }
        }, 1000);
    }

    private void initAnimation() {
        long startOffset = 0;
        startHaloAnimation(mHaloView1, startOffset);
        // A 300 ms offset staggers the second halo, so the two pulses appear one after the other
        // instead of overlapping exactly.
        startHaloAnimation(mHaloView2, startOffset + 300);
    }

    private void startHaloAnimation(View haloView, long startOffset) {
        AnimationSet animationSet = new AnimationSet(true);

        // Scales from 1x to 3x about the view's center (0.5, 0.5 of its own size); a 40 px halo
        // grows to 120 px over 2000 ms.
        ScaleAnimation sAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sAnimation.setDuration(ANIMATION_DURATION);
        animationSet.addAnimation(sAnimation);

        // 透明度动画，1到0
        AlphaAnimation aAnimation = new AlphaAnimation(1.0f, 0.0f);
        aAnimation.setDuration(ANIMATION_DURATION);
        animationSet.addAnimation(aAnimation);

        sAnimation.setRepeatCount(Animation.INFINITE);
        aAnimation.setRepeatCount(Animation.INFINITE);
        // The offset applies to the whole set, and its children repeat indefinitely.
        animationSet.setStartOffset(startOffset);

        haloView.startAnimation(animationSet);
        // Visibility is set after startAnimation, so the halo becomes visible together with its
        // animation.
        haloView.setVisibility(View.VISIBLE);
    }

}
