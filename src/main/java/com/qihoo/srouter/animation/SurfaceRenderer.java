/*
 * Draws a scene onto a SurfaceHolder and keeps a run state that callers can query. drawFrame locks
 * the canvas, clears it to transparent, turns on antialiasing and bitmap filtering, draws the
 * scene and posts the result. It does nothing when there is no scene or no canvas is available.
 * pause, stop and resume change only the state, and redraw draws once whatever the state.
 */
package com.qihoo.srouter.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.View;

public class SurfaceRenderer {
	protected static final int STATE_STOPPED = 0;
	protected static final int STATE_RUNNING = 1;
	protected static final int STATE_PAUSED = 2;
	protected static final int STATE_SHUTDOWN = 3;

	/**
	 * The renderer starts stopped, so isRunning and isPaused both return false until pause or
	 * resume is called.
	 */
	protected int state = STATE_STOPPED;
	protected SurfaceHolder holder;
	protected Scene scene; 
	protected View view;
	
	public SurfaceRenderer(View view,SurfaceHolder holder) {
		this.holder = holder;
		this.view = view;
	}

	public synchronized void setScene(Scene scene) {
		this.scene = scene;
	}

	protected synchronized void drawFrame() { 
		Scene scene = this.scene;
		if (scene != null) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				scene.drawTo(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public synchronized void pause() {
		state = STATE_PAUSED;
	}

	public synchronized void stop() {
		pause();
		// stop passes through paused but ends in shutdown, so both isRunning and isPaused return
		// false afterwards.
		state = STATE_SHUTDOWN;
	}

	public synchronized void resume() {
		state = STATE_RUNNING;
	}

	public synchronized boolean isRunning() {
		return state == STATE_RUNNING;
	}

	public synchronized boolean isPaused() {
		return state == STATE_PAUSED;
	}

	public void redraw() {
		drawFrame();
	}
}
