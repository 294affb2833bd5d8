/*
 * Builds a GuestModeScene for the inherited background and keeps it, so the two switch methods can
 * forward halo mode changes to it.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.animation.GuestModeScene;
import com.qihoo.srouter.animation.ActorScene;

public class GuestModeBackgroundView extends AbsSceneSurfaceBackgroundView {

	private GuestModeScene mGuestModeScene;

	public GuestModeBackgroundView(Activity activity) {
		super(activity);
	}

	public GuestModeBackgroundView(Activity activity, View root) {
		super(activity, root);
	}

	@Override
	protected ActorScene<?> getScene() {
		// Each call replaces the stored scene, so switches reach only the latest one returned.
		mGuestModeScene = new GuestModeScene();
		return mGuestModeScene;
	}

	public void switchImageHaloMode() {
		// Null until getScene runs; earlier calls do nothing.
		if (mGuestModeScene != null)
			mGuestModeScene.switchImageHaloMode();
	}

	public void switchCircleHalosMode() {
		if (mGuestModeScene != null)
			mGuestModeScene.switchCircleHalosMode();
	}

}
