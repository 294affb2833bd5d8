/*
 * Each handled message adds 100 to the scene's scroll offset, sizes the bitmap halos to that
 * maximum and schedules the next message 10 seconds later.
 */
package com.qihoo.srouter.animation;

import android.os.Handler;
import android.os.Message;

class HaloTickHandler extends Handler {
	final HaloScene scene;

	HaloTickHandler(HaloScene scene) {
		this.scene = scene;
	}

	@Override
	public void handleMessage(Message msg) {
		scene.scrollOffset += 100.0f;
		scene.applyRadius(scene.scrollOffset);
		this.scene.tickHandler.sendEmptyMessageDelayed(0,10000);
	}
}
