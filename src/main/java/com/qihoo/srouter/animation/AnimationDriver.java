/*
 * Drives frames by running an endless view Animation on the host View and treating each
 * transformation callback as a tick that draws the scene, at most once per 30 ms and only while
 * not paused.
 */
package com.qihoo.srouter.animation;

import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationDriver extends BaseAnimationDriver {
	private long mLastRefreshTime;
	private static final long INTERVAL = 30;
	
	public AnimationDriver(View view, SurfaceHolder surfaceHolder) {
		super(view, surfaceHolder);
		
		// Field initializers run before this constructor body, so mAnimation already exists here;
		// the 10 s duration only sets the cycle length because the animation repeats forever.
		mAnimation.setDuration(10000);
		mAnimation.setRepeatCount(Animation.INFINITE);
	}
	
	private Animation mAnimation = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if (!isPause()) {
				// 控制时间间隔，不直接draw，避免导致卡顿
				long now = SystemClock.elapsedRealtime();
				
				// mLastRefreshTime starts at 0, so the first tick draws at once.
				if (now - mLastRefreshTime >= INTERVAL) {
					draw();
					
					mLastRefreshTime = now;
				}
			}
		}
    };
    
	@Override
	public synchronized void doStop() {
		super.doStop();
		mView.clearAnimation();
		mAnimation.cancel();
	}
	
	@Override
	public synchronized void doStart() {
		super.doStart();
		mView.startAnimation(mAnimation);
	}
}
