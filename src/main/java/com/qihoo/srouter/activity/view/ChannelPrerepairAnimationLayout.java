/*
 * Plays a one-shot bounce of six point views inside a pre-repair layout and hides it again. The
 * views are looked up once at construction, under the given root view or, when that is null, in
 * the activity's window. startAnimation shows the layout, moves points 1–3 down and 4–6 up by
 * fixed dp offsets converted through AppUtils.dpToPx, and reports progress through the sixth
 * point's animation. hide stops all six and removes the layout.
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

public class ChannelPrerepairAnimationLayout {
	private Activity mActivity;
	private View mRootView;

	private View mLayout;
	private View mPoint1;
	private View mPoint2;

	private View mPoint3;

	private View mPoint4;

	private View mPoint5;

	private View mPoint6;

	public ChannelPrerepairAnimationLayout(Activity activity, View rootView) {
		mActivity = activity;
		mRootView = rootView;
		buidView();
	}

	public View findViewById(int id) {
		return  mRootView != null ? mRootView.findViewById(id) : mActivity.findViewById(id);
	}

	private void buidView() {
		mLayout = findViewById(R.id.prerepair_animation_layout);
		mPoint1 = findViewById(R.id.prerepair_animation_point_1);
		mPoint2 = findViewById(R.id.prerepair_animation_point_2);
		mPoint3 = findViewById(R.id.prerepair_animation_point_3);
		mPoint4 = findViewById(R.id.prerepair_animation_point_4);
		mPoint5 = findViewById(R.id.prerepair_animation_point_5);
		mPoint6 = findViewById(R.id.prerepair_animation_point_6);

	}

	/**
	 * Moves the view only vertically, from its own position to an absolute pixel offset, over 1000
	 * ms with a bounce. The fill flags keep the view at that offset after the run ends. Any
	 * earlier animation on the view is cleared first so the new one replaces it.
	 */
	private Animation setAnimation(View view,float value) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, value);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillBefore(true);
		translateAnimation.setFillEnabled(true);
		
		translateAnimation.setInterpolator(new BounceInterpolator());

		view.clearAnimation();
		view.setAnimation(translateAnimation);

		return translateAnimation;
	}

	public void startAnimation(Animation.AnimationListener animationListener) {
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet
				.addAnimation(setAnimation(mPoint1, AppUtils.dpToPx(mActivity, 58.5f)));
		mAnimationSet
				.addAnimation(setAnimation(mPoint2, AppUtils.dpToPx(mActivity, 40.5f)));
		mAnimationSet
				.addAnimation(setAnimation(mPoint3, AppUtils.dpToPx(mActivity, 21f)));
		mAnimationSet
		.addAnimation(setAnimation(mPoint4, AppUtils.dpToPx(mActivity, -58.5f)));
		mAnimationSet
				.addAnimation(setAnimation(mPoint5, AppUtils.dpToPx(mActivity, -39f)));

		Animation mAnimation = setAnimation(mPoint6, AppUtils.dpToPx(mActivity, -21f));

		mAnimationSet.addAnimation(mAnimation);

		mAnimationSet.startNow();

		mLayout.setVisibility(View.VISIBLE);

		// The listener sits only on the sixth point's animation. All six share the same 1000 ms
		// duration, so its callbacks mark the whole group.
		mAnimation.setAnimationListener(animationListener);
	}

	/**
	 * Clearing drops the filled end offsets, so the points return to their layout positions before
	 * the layout is hidden.
	 */
	public void hide() {
		mPoint1.clearAnimation();
		mPoint2.clearAnimation();
		mPoint3.clearAnimation();
		mPoint4.clearAnimation();
		mPoint5.clearAnimation();
		mPoint6.clearAnimation();
		
		mLayout.setVisibility(View.GONE);
	}
}
