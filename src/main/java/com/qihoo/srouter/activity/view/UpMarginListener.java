/*
 * Applies each animated integer as the top margin of the popup's result layout. updateResultTitle
 * drives it from the value layout's full height down to 0, so the results slide up into place.
 */
package com.qihoo.srouter.activity.view;

import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;

class UpMarginListener implements ValueAnimator.AnimatorUpdateListener {
	final SpeedTestPopup speedPopup;

	UpMarginListener(SpeedTestPopup speedPopup) {
		this.speedPopup = speedPopup;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) speedPopup.speedValueResultLayout.getLayoutParams();
		// The cast assumes an integer animator, as built with ValueAnimator.ofInt.
		layoutParams.topMargin = (Integer) animation.getAnimatedValue();
		speedPopup.speedValueResultLayout.setLayoutParams(layoutParams);
	}
}
