/*
 * Start, pause, stop and scene-setting contract that both scene views implement.
 */
package com.qihoo.srouter.animation;

public interface AnimationController {
	public abstract void setScene(Scene scene);
	public abstract void startAnimation();

	public abstract boolean isRunning();

	public abstract void stopAnimation();

	public abstract void pauseAnimation();
}
