/*
 * Plays the bounce-drop animation of six points that opens a channel repair, and later clears it.
 * Views come from the given root, or from the activity when the root is null. Only the last
 * point's animation carries the listener, so the listener fires once, when the drop ends. The
 * repair flow then calls hideAll.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;

public class PreRepairAnimationView {
    private Activity activity;
    private View rootView;
    private View layout;
    private View point1, point2, point3, point4, point5, point6;

    public PreRepairAnimationView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    public View findViewById(int id) {
        return this.rootView != null ? this.rootView.findViewById(id) : this.activity.findViewById(id);
    }

    private void initViews() {
        this.layout = findViewById(R.id.prerepair_animation_layout);
        this.point1 = findViewById(R.id.prerepair_animation_point_1);
        this.point2 = findViewById(R.id.prerepair_animation_point_2);
        this.point3 = findViewById(R.id.prerepair_animation_point_3);
        this.point4 = findViewById(R.id.prerepair_animation_point_4);
        this.point5 = findViewById(R.id.prerepair_animation_point_5);
        this.point6 = findViewById(R.id.prerepair_animation_point_6);
    }

    private Animation createDropAnimation(View view, float pos) {
        // Type 1 is RELATIVE_TO_SELF for the start and end X and the start Y, and type 0 is
        // ABSOLUTE for the end Y. The view moves straight down by pos pixels, or up when pos is
        // negative.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, pos);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        // Filling before and after keeps each point where it lands until hideAll clears its
        // animation.
        animation.setFillBefore(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(new BounceInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
        return animation;
    }

    /**
     * Points 1 to 3 move down by 58.5, 40.5 and 21 dp, and points 4 to 6 move up by 58.5, 39 and
     * 21 dp, each converted by AppUtils.dpToPx. All six last 1000 ms, so point 6's end marks the
     * end of the drop.
     */
    public void playDropAnimation(Animation.AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(createDropAnimation(this.point1, AppUtils.dpToPx(this.activity, 58.5f)));
        animationSet.addAnimation(createDropAnimation(this.point2, AppUtils.dpToPx(this.activity, 40.5f)));
        animationSet.addAnimation(createDropAnimation(this.point3, AppUtils.dpToPx(this.activity, 21.0f)));
        animationSet.addAnimation(createDropAnimation(this.point4, AppUtils.dpToPx(this.activity, -58.5f)));
        animationSet.addAnimation(createDropAnimation(this.point5, AppUtils.dpToPx(this.activity, -39.0f)));
        Animation animation = createDropAnimation(this.point6, AppUtils.dpToPx(this.activity, -21.0f));
        animationSet.addAnimation(animation);
        animationSet.startNow();
        this.layout.setVisibility(View.VISIBLE);
        animation.setAnimationListener(listener);
    }

    /**
     * Clearing each animation drops the filled end offset before the whole layout is hidden.
     */
    public void hideAll() {
        this.point1.clearAnimation();
        this.point2.clearAnimation();
        this.point3.clearAnimation();
        this.point4.clearAnimation();
        this.point5.clearAnimation();
        this.point6.clearAnimation();
        this.layout.setVisibility(View.GONE);
    }
}
