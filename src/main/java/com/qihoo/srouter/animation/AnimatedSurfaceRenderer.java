/*
 * Drives a SurfaceRenderer from the view animation system. resume starts an endlessly repeating
 * animation on the view, and each of its callbacks may draw a frame; stop clears and cancels that
 * animation.
 */
package com.qihoo.srouter.animation;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;

public class AnimatedSurfaceRenderer extends SurfaceRenderer {
	private Animation animation = new FrameTickAnimation(this);
	
	/**
	 * Elapsed-realtime millisecond stamp of the last drawn frame, read and updated by
	 * FrameTickAnimation to keep frames at least 30 ms apart.
	 */
	long lastFrameTime;
	
	public AnimatedSurfaceRenderer(View view,SurfaceHolder holder) {
		super(view,holder);
		animation.setDuration(10000); 
		animation.setRepeatCount(Animation.INFINITE);
	} 
	
	@Override
	public synchronized void stop() {
		super.stop();
		view.clearAnimation();
		animation.cancel(); 
	} 
	
	@Override
	public synchronized void resume() {
		super.resume();
		view.startAnimation(animation); 
	}
}
