/*
 * Guide overlay that inflates one layout and loops a finger hint, which fades out while sliding
 * upward.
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
import android.view.animation.TranslateAnimation;

import com.qihoo.srouter.R;

public class RouterMainActivityUserGuide extends AbsUserGuide {
    
    private static final long ANIMATION_DURATION = 2000;

    private View mFingerView;

    public RouterMainActivityUserGuide(IBinder token, Context context) {
        super(token, context);
    }

    @Override
    protected void initGuidCells() {
        // The layout is inflated with a null root, so its layout params are set by hand: full
        // width, content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_guide_router_main_activity, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addGuidCell(view);
        
        // Assigned here rather than in the constructor because initGuidCells runs from the
        // superclass constructor.
        mFingerView = view.findViewById(R.id.finger);
        initFingerViewAnimation();
    }

    private void initFingerViewAnimation() {
        // The true argument makes both child animations share the set's interpolator, and
        // fillAfter keeps the final frame applied.
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.setFillAfter(true);

        //透明度动画，1到0
        AlphaAnimation aAnimation = new AlphaAnimation(1.0f, 0.0f);
        aAnimation.setDuration(ANIMATION_DURATION);
        animationSet.addAnimation(aAnimation);
        // Repeating is set on each child, so every 2000 ms cycle fades alpha from 1 to 0 and
        // restarts.
        aAnimation.setRepeatCount(Animation.INFINITE);

        //上划，0到-0.8
        TranslateAnimation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.8f);
        tAnimation.setDuration(ANIMATION_DURATION);
        animationSet.addAnimation(tAnimation);
        tAnimation.setRepeatCount(Animation.INFINITE);
        
        mFingerView.startAnimation(animationSet);
    }

}
