/*
 * Binds an animation Scene built by a subclass to the AnimationController with id backgroundView,
 * and forwards animation control to that controller. Views are looked up in the given root view,
 * or in the activity when no root is given.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.animation.AnimationController;
import com.qihoo.srouter.animation.Scene;

public abstract class BackgroundSceneView {
	protected AnimationController backgroundView;
	protected Scene scene;
	
	private Activity activity;
	private View rootView;
	
	public BackgroundSceneView(Activity activity) {
		this(activity, null);
	}
	
	public BackgroundSceneView(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		// bindScene runs inside this constructor, so a subclass's createScene executes before that
		// subclass's own fields are initialized.
		bindScene();
	}
	
	public View findView(int resID) {
		if(rootView != null) {
			return rootView.findViewById(resID);
		}
		else {
			return activity.findViewById(resID);
		}
	}
	
	public void bindScene() {
		// The cast requires an AnimationController under R.id.backgroundView in the searched
		// views.
		backgroundView = (AnimationController)findView(R.id.backgroundView);
		scene = createScene();
		backgroundView.setScene(scene);
	}
	
	public void startAnimation() {
		backgroundView.startAnimation();
	}
	
	public void stopAnimation() {
		backgroundView.pauseAnimation();
	}
	
	public void pauseAnimation() {
		backgroundView.stopAnimation();
	}
	
	public boolean isAnimationRunning() {
		return backgroundView.isRunning();
	}
	
	protected abstract Scene createScene();

}
