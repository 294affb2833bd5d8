/*
 * Ease-out cubic curve: movement starts fast and slows as it nears the end.
 */
package com.qihoo.srouter.comp;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator {
	final JazzyViewPager.OutlineContainer container;

	EaseOutCubicInterpolator(JazzyViewPager.OutlineContainer container) {
		this.container = container;
	}

	@Override
	public float getInterpolation(float t) {
		// It shifts t by minus one, cubes it and adds one; t=0.5 gives -0.125+1=0.875.
		return ((t -= 1.0f) * t * t + 1.0f);
	}
}
