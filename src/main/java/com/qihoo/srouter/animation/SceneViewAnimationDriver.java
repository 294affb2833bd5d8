/*
 * Drives animation on a plain View with no surface holder, where each draw only invalidates the
 * view.
 */
package com.qihoo.srouter.animation;

import android.view.View;

public class SceneViewAnimationDriver extends AnimationDriver {
	private View mSceneView;
	
	public SceneViewAnimationDriver(View v) {
		super(v, null);
		mSceneView=v;
	}

	@Override
	protected synchronized void draw() {
		mSceneView.invalidate();
	}
}
