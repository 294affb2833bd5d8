/*
 * Uses an Animation's transformation callback as a frame clock. While the renderer is not paused,
 * it draws a frame at most once every 30 ms of elapsed realtime.
 */
package com.qihoo.srouter.animation;

import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FrameTickAnimation extends Animation {
	final AnimatedSurfaceRenderer renderer;

	FrameTickAnimation(AnimatedSurfaceRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		if (!renderer.isPaused()) { 
			long t2 = SystemClock.elapsedRealtime();
			if((t2 - renderer.lastFrameTime)>=30){
				renderer.drawFrame(); 
				renderer.lastFrameTime = t2;  
			}
			
		}
	}
}
