/*
 * Binds an ActorScene to a SurfaceView and an AnimationDriver, which is built only once the
 * surface first exists. Start, pause and stop go to the scene's state setters and to the driver.
 * Before the surface is ready, a start is remembered in a flag, and pause and stop are ignored.
 * setScene must come before the surface is created.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qihoo.srouter.util.Logger;

/**
 * Shows an ActorScene on a SurfaceView: the ISceneView that AbsSceneSurfaceBackgroundView finds
 * under backgroundView (the Actor twin of SceneSurfaceView). A start request made before the
 * surface exists is kept and run once the surface is created.
 */
public class ActorSceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ISceneView {
	private ActorScene<?> mScene;
	private BaseAnimationDriver mDriver;
	private boolean mSurfaceReady;
	/**
	 * Set by startAnimation while the surface is missing; cleared when surfaceCreated runs the
	 * start.
	 */
	private boolean mStartPending;

	public ActorSceneSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// Each frame is cleared to transparent, so what lies behind the surface shows through.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Only the first creation initialises the scene at the current size and builds the driver;
	 * later creations repaint a paused frame.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("ActorSceneSurfaceView", "surfaceCreated");
		if (!mSurfaceReady) {
			mSurfaceReady = true;
			// setScene must have been called before the surface is created.
			mScene.init(getContext(), getWidth(), getHeight());
			mDriver = new AnimationDriver(this, getHolder());
			mDriver.setScene(mScene);
			// Starts paused so one still frame is drawn before a pending start runs.
			pauseAnimation();
			if (mStartPending) {
				mStartPending = false;
				startAnimation();
			}
		} else if (mDriver.isPause()) {
			mDriver.touch();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void setScene(ActorScene<?> scene) {
		mScene = scene;
	}

	@Override
	public boolean isStart() {
		// False before the surface exists, since the driver is built only then.
		return mDriver != null && mDriver.isStart();
	}

	@Override
	public void startAnimation() {
		if (!mSurfaceReady) {
			mStartPending = true;
		} else {
			// The scene's state is set before the driver is started; pauseAnimation reverses this
			// order, stopping the driver before changing the scene.
			mScene.setStartState();
			mDriver.doStart();
		}
	}

	@Override
	public void pauseAnimation() {
		if (mSurfaceReady) {
			mDriver.doPause();
			mScene.setPauseState();
			mDriver.touch();
		}
	}

	/**
	 * Does nothing before the surface exists.
	 */
	@Override
	public void stopAnimation() {
		if (mSurfaceReady) {
			mDriver.doStop();
		}
	}
}
