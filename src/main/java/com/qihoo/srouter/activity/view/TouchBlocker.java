/*
 * Consumes every touch on the diagnosis wheel by returning true, so it cannot be scrolled by hand.
 */
package com.qihoo.srouter.activity.view;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
	final DiagnosisView owner;

	TouchBlocker(DiagnosisView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
