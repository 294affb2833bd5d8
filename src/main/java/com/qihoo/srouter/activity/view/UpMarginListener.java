package com.qihoo.srouter.activity.view;

import android.widget.LinearLayout;

import com.a.a.an;
import com.a.a.au;

class UpMarginListener implements au {
	final SpeedTestPopup speedPopup;

	UpMarginListener(SpeedTestPopup speedPopup) {
		this.speedPopup = speedPopup;
	}

	@Override
	public void a(an animation) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) speedPopup.speedValueResultLayout.getLayoutParams();
		// The value is cast to Integer, so this fits only int-valued animators such as
		// downAnimator in updateResultTitle.
		layoutParams.topMargin = (Integer) animation.m();
		speedPopup.speedValueResultLayout.setLayoutParams(layoutParams);
	}
}
