/*
 * View-based counterpart of SceneSurfaceView: draw paints the scene, and a ViewAnimationRenderer
 * turns each animation frame into an invalidate. The first layout that changes the view and has a
 * positive height runs init, which configures the scene, creates the renderer, pauses with a
 * redraw and runs any deferred start. setScene must be called before that layout. draw replaces
 * View drawing entirely, so the view's own background is not painted.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.util.Logger;

public class SceneView extends View implements AnimationController {
	private Scene scene;
	private ViewAnimationRenderer renderer;
	private boolean surfaceReady;
	private Runnable pendingStart;

	public SceneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SceneView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Later layout changes run init again, but then it only redraws when paused; the scene
		// keeps the size from the first layout.
		if (changed && getHeight() > 0) {
			init();
		}
	}
	
	public void init(){
		Logger.debug("SceneSurfaceView", "surfaceCreated");
		if (!surfaceReady) {
			surfaceReady = true;
			scene.configure(getContext(),getWidth(), getHeight());
			renderer = new ViewAnimationRenderer(this);
			renderer.setScene(scene); 
			pauseAnimation();
			if (pendingStart != null) {
				pendingStart.run();
				pendingStart = null;
			}
		} else {
			if (renderer.isPaused()) {
				renderer.redraw();
			}
		}
	}

	@Override
	public void setScene(Scene scene) {
		this.scene = scene; 
	}

	@Override
	public void startAnimation() {
		Logger.debug("SceneSurfaceView", "startAnimation");
		if (!surfaceReady) {
			// This waits for init; once run, the task calls startAnimation again, and that call
			// finds the view ready.
			pendingStart = new StartViewAnimationTask(this);
		} else {
			if (renderer != null) {
				scene.onStop();
				renderer.resume();
			}
		}
	}

	@Override
	public boolean isRunning() {
		return renderer == null ? false : renderer.isRunning();
	}

	@Override
	public void stopAnimation() {
		Logger.debug("SceneSurfaceView", "stopAnimation");
		if (surfaceReady && renderer != null) {
			renderer.stop();
			scene.release();
		}
	}

	@Override
	public void pauseAnimation() {
		Logger.debug("SceneSurfaceView", "pauseAnimation");
		if (surfaceReady && renderer != null) {
			renderer.pause();
			scene.onStart();
			renderer.redraw();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 调用View方式绘制canvas
		if (null != scene) {
			scene.drawTo(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
