/*
 * A RelativeLayout holding one centred icon, either an image or a label with its drawable above,
 * that flies out from the centre of a Circle towards a point for a fixed angle. pop runs a fade-in
 * with a translation and, when the translation ends, moves the view's real bounds by the same
 * offsets and sets isPin; from then on onLayout keeps the view at those stored bounds instead of
 * where the parent places it. contains hit-tests a point against an icon-sized box around the
 * Circle's point for the angle, and subclasses supply go and dismissPopup.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public abstract class WifiSignal extends RelativeLayout {
	private static final String TAG = "WifiSignal";
	/**
	 * Angle passed to the Circle calls for both the flight target in pop and the hit box in
	 * contains.
	 */
	private final int mAngle;
	private final Circle mCircle;
	/**
	 * Bounds recorded by adjustView after the flight; onLayout restores them while isPin is true.
	 */
	private int mL;
	private int mT;
	private int mR;
	private int mB;

	/**
	 * Set when the translation in pop ends; nothing here clears it.
	 */
	public boolean isPin;

	private int mId;

	protected View mIcon;

	public WifiSignal(Context context, Circle circle, int angle,
			int drawableResId, int labelResId, int id) {
		super(context);
		mAngle = angle;
		mCircle = circle;
		mId = id;
		// A positive label id gives a TextView 120 px wide with the drawable above the label;
		// otherwise an ImageView shows just the drawable.
		if (labelResId > 0) {
			TextView tv = new TextView(mContext);
			tv.setText(labelResId);
			tv.setWidth(120);
			tv.setGravity(Gravity.CENTER);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
			mIcon = tv;
		} else {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(drawableResId);
			mIcon = iv;
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		mIcon.setLayoutParams(params);
		addView(mIcon);
	}

	public void setDrawableLevel(int level) {
		// Only ImageView icons take a level; for the labelled TextView form this does nothing.
		if (mIcon != null && (mIcon instanceof ImageView)) {
			ImageView iv = (ImageView) mIcon;
			iv.getDrawable().setLevel(level);
		}
	}

	public void pop(int delay) {
		AnimationSet set = new AnimationSet(true);
		// Keeps the end state drawn until onAnimationEnd clears it and moves the real bounds.
		set.setFillAfter(true);
		set.setInterpolator(new AccelerateInterpolator(0.2f));
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(100);
		set.addAnimation(alpha);
		float ratio = 1;
		float speed = DensityUtil.dpToPx(getResources(), 1);
		int x1 = mCircle.centerX;
		int y1 = mCircle.centerY;
		int deltaTime = 0;
		int x2 = mCircle.getX((int) (mCircle.radius * ratio), mAngle);
		int y2 = mCircle.getY((int) (mCircle.radius * ratio), mAngle);
		final int leftOffset = (x2 - x1);
		final int topOffset = (y2 - y1);
		final TranslateAnimation t = new TranslateAnimation(0, leftOffset, 0,
				topOffset);
		// Integer straight-line distance; for example offsets of 120 and 160 px give 200 px.
		int distance = (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1));
		// The result of DensityUtil.dpToPx for 1 dip serves as milliseconds per pixel. For example, a
		// value of 2 and a 200 px flight give 400 ms.
		int duration = (int) (distance * speed);
		t.setDuration(duration);
		t.setStartOffset(deltaTime);
		set.addAnimation(t);
		duration = (int) (distance * speed * 1.5f);

		// Delays the whole set, so fade and flight start together after delay ms.
		set.setStartOffset(delay);
		startAnimation(set);
		t.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the held transform and shifting the layout bounds by the same offsets
				// leaves the icon where the animation ended, without jumping back to the centre.
				clearAnimation();
				adjustView(WifiSignal.this, leftOffset, topOffset);
				isPin = true;
			}
		});
	}

	/**
	 * Shifts v by the offsets while keeping its width and height, and stores the bounds for
	 * onLayout.
	 */
	private void adjustView(View v, int offsetLeft, int offsetTop) {
		mL = v.getLeft() + offsetLeft;
		mR = mL + v.getWidth();
		mT = v.getTop() + offsetTop;
		mB = mT + v.getHeight();
		v.layout(mL, mT, mR, mB);
	}

	public void pull() {
		// Stops any running pop animation; isPin and the stored bounds are left unchanged.
		clearAnimation();
	}

	protected abstract void go();

	public abstract boolean dismissPopup();


	public boolean contains(int x, int y) {
		final int centerX = mCircle.pointXAt(mAngle);
		final int centerY = mCircle.pointYAt(mAngle);
		// For example, a 40 by 40 icon centred at (100, 200) accepts x from 80 up to but not
		// including 120, and y from 180 up to but not including 220.
		Rect rect = new Rect(centerX - mIcon.getWidth() / 2, centerY
				- mIcon.getHeight() / 2, centerX + mIcon.getWidth() / 2, centerY
				+ mIcon.getHeight() / 2);
		return rect.contains(x, y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!isPin) {
			super.onLayout(changed, l, t, r, b);
		} else {
			// Undoes any parent layout at other bounds; the nested layout call reaches onLayout
			// again with the stored bounds, which then match, so it stops there.
			if (l != mL || t != mT || r != mR || b != mB) {
				layout(mL, mT, mR, mB);
			}
		}
	}

}
