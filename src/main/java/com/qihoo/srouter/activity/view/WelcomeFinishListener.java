package com.qihoo.srouter.activity.view;

/**
 * Called when the welcome gradient animation reports its end.
 */
public interface WelcomeFinishListener {
	public void onWelcomeFinished();
}
