/*
 * Deferred task that passes a fixed point count to a RadarView when it runs.
 */
package com.qihoo.srouter.comp;

class RadarPointCountRunnable implements Runnable {
	final RadarView radarView;
	final int pointCount;

	RadarPointCountRunnable(RadarView radarView, int pointCount) {
		this.radarView = radarView;
		this.pointCount = pointCount;
	}

	@Override
	public void run() {
		radarView.setPointCount(pointCount);
	}
}
