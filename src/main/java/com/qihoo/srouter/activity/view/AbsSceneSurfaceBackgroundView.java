/*
 * Binds a scene-drawing view, found under the id backgroundView, to a scene that a subclass
 * supplies, and forwards start, pause, stop and state queries straight to that view. The lookup
 * and binding happen inside the constructor.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.animation.ISceneView;
import com.qihoo.srouter.animation.ActorScene;

public abstract class AbsSceneSurfaceBackgroundView {

	protected ISceneView mSceneSurfaceView;
	private Activity mActivity;
	private View mRootView;
	
	protected ActorScene<?> mScene;

	public AbsSceneSurfaceBackgroundView(Activity activity) {
		this(activity, null);
	}
	
	public AbsSceneSurfaceBackgroundView(Activity activity, View rootView) {
		mActivity = activity;
		mRootView = rootView;

		// Because this runs inside the constructor, a subclass's getScene is called before that
		// subclass's own field initializers and constructor body have run.
		buidViews();
	}
	
	/**
	 * With no root view given, the lookup falls back to the activity's content view.
	 */
	public View findViewById(int id) {
		return mRootView != null ? mRootView.findViewById(id) : mActivity.findViewById(id);
	}

	public void buidViews() {
		mSceneSurfaceView = (ISceneView)findViewById(R.id.backgroundView);
		
		mScene = getScene();
		
		mSceneSurfaceView.setScene(mScene);
	}
	
	public void startSpreadAnimation() {
		mSceneSurfaceView.startAnimation();
	}

	public void pauseSpreadAnimation() {
		mSceneSurfaceView.pauseAnimation();
	}

	public void stopSpreadAnimation() {
		mSceneSurfaceView.stopAnimation();
	}
	
	public boolean isStart() {
		return mSceneSurfaceView.isStart();
	}
	
	/**
	 * Called once per buidViews; the result is kept in mScene and handed to the surface view.
	 */
	protected abstract ActorScene<?> getScene();
}
