/*
 * Holds a scene and a SurfaceHolder and renders one frame per draw call: lock the surface canvas,
 * clear it to transparent, turn on anti-aliasing and bitmap filtering, let the scene draw, then
 * post. A small state field tracks idle, start, pause and stop. All state methods and draw share
 * the object lock, so a scene swap or state change never lands in the middle of a frame.
 */
package com.qihoo.srouter.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.View;

public class BaseAnimationDriver {
	protected int mState;

	private static final int STATE_IDLE = 0;

	private static final int STATE_START = 1;

	private static final int STATE_PAUSE = 2;

	private static final int STATE_STOP = 3;

	protected ActorScene<?> mScene;

	protected SurfaceHolder mSurfaceHolder;

	protected View mView;

	public BaseAnimationDriver(View view, SurfaceHolder surfaceHolder) {
		mState = STATE_IDLE;
		mSurfaceHolder = surfaceHolder;
		mView = view;
	}

	public synchronized void setScene(ActorScene<?> scene) {
		mScene = scene;
	}

	protected synchronized void draw() {
		// lockCanvas returns null while the surface is not available, and in that case the frame
		// is skipped.
		if (mScene != null) {
			// 通过SurfaceView,onDraw()废弃
			Canvas canvas = mSurfaceHolder.lockCanvas();
			
			// 对surfaceView先进行一次画布清空
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				
				mScene.draw(canvas);
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public synchronized void doPause() {
		mState = STATE_PAUSE;
	}

	public synchronized void doStop() {
		// Stop ends in STATE_STOP, so isPause reports false after a stop.
		this.doPause();
		mState = STATE_STOP;
	}

	public synchronized void doStart() {
		mState = STATE_START;
	}

	public synchronized boolean isStart() {
		return mState == STATE_START;
	}

	public synchronized boolean isPause() {
		return mState == STATE_PAUSE;
	}
	
	/**
	 * Draws one frame whatever the current state.
	 */
	public void touch() {
		draw();
	}
}
