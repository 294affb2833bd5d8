/*
 * Runs one frame of a container's outline fade and reposts itself every 16 ms, over a 500 ms span.
 * When the span ends it sets progress to zero, redraws and stops the container.
 */
package com.qihoo.srouter.comp;

import android.view.animation.AnimationUtils;

class OutlineAnimationRunnable implements Runnable {
	final JazzyViewPager.OutlineContainer container;

	OutlineAnimationRunnable(JazzyViewPager.OutlineContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		long curTime = AnimationUtils.currentAnimationTimeMillis()
				- container.startTime;

		if (curTime >= 500L) {
			container.progress = 0.0f;
			container.invalidate();
			container.stop();
		} else {
			container.progress = container.interpolator
					.getInterpolation(1.0f - ((float) curTime / 500.0f));
			container.invalidate();

			container.postDelayed(container.animationRunnable, 16L);
		}
	}
}
