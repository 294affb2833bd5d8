/*
 * SurfaceView that hosts a Scene and implements AnimationController through an
 * AnimatedSurfaceRenderer. setScene must come before the surface exists. The first surfaceCreated
 * configures the scene to the view size, builds the renderer, pauses with one drawn frame and runs
 * any start requested earlier. A startAnimation made before then is kept as a pending task;
 * afterwards it resumes the renderer, whose view animation draws the frames. Later surfaceCreated
 * calls only redraw a paused renderer.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qihoo.srouter.util.Logger;

public class SceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback, AnimationController {
	private Scene scene;
	private SurfaceRenderer renderer;
	private boolean surfaceReady;
	private Runnable pendingStart;

	public SceneSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

	private void init() {
		getHolder().addCallback(this);
		// A transparent format lets whatever is behind the view show through the areas each frame
		// clears.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("SceneSurfaceView", "surfaceCreated");
		if (!surfaceReady) {
			surfaceReady = true;
			scene.configure(getContext(),getWidth(), getHeight());
			renderer = new AnimatedSurfaceRenderer(this, getHolder());
			renderer.setScene(scene);
			// In the paused state FrameTickAnimation skips drawing, so this leaves one still frame
			// until a start.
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
			// Only the latest request is kept; calling again replaces the pending task.
			pendingStart = new StartSurfaceAnimationTask(this);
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
			// release empties the scene's elements, and surfaceCreated will not configure the
			// scene again because surfaceReady stays true.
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.debug("SceneSurfaceView", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug("SceneSurfaceView", "surfaceDestroyed");
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
