/*
 * Guide overlay for the visitor Wi-Fi screen. It inflates one layout into the base overlay and
 * keeps its two halo views. One second later each halo starts a repeating grow-and-fade animation,
 * and the second one starts 300 ms after the first, so the rings pulse out of step.
 */
package com.qihoo.srouter.guide;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.qihoo.srouter.R;

public class VisitorWifiGuide extends AbsUserGuide {
    private View haloView1;
    private View haloView2;

    public VisitorWifiGuide(IBinder windowToken, Context context) {
        super(windowToken, context);
    }

    @Override
    protected void inflateContent() {
        // The layout is inflated without a parent, so its layout params are set by hand before it
        // joins the overlay.
        View bodyView = LayoutInflater.from(this.context).inflate(R.layout.user_guide_visitor_wifi, null);
        bodyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addContentView(bodyView);
        this.haloView1 = bodyView.findViewById(R.id.halo1);
        this.haloView2 = bodyView.findViewById(R.id.halo2);
        // This runs from inside the superclass constructor, so the halo fields are assigned here
        // and not in this class's constructor.
        bodyView.postDelayed(new HaloRestartRunnable(this), 1000L);
    }

    final void startHaloAnimations() {
        startHaloAnimation(this.haloView1, 0L);
        startHaloAnimation(this.haloView2, 300L + 0L);
    }

    private void startHaloAnimation(View view, long offset) {
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 1x to 3x about the view's center: type 1 is RELATIVE_TO_SELF, and the pivot
        // is 0.5 on each axis.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 3.0F, 1.0F, 3.0F,
                1, 0.5F, 1, 0.5F);
        scaleAnimation.setDuration(2000L);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2000L);
        animationSet.addAnimation(alphaAnimation);
        // A count of -1 is INFINITE. It is set on each child animation, because the set itself is
        // not told to repeat.
        scaleAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatCount(-1);
        // With an offset of 300, the second halo begins 300 ms after the first, and each cycle
        // lasts 2000 ms.
        animationSet.setStartOffset(offset);
        view.startAnimation(animationSet);
        // A halo becomes visible only once its animation has started.
        view.setVisibility(View.VISIBLE);
    }
}
