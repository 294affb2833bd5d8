/*
 * Click handler that opens BindRouterActivity as a new task, using the context of the BaseUrlTask
 * it was built with.
 */
package com.qihoo.srouter.task;

import android.view.View;

import com.qihoo.srouter.activity.BindRouterActivity;
import com.qihoo.srouter.util.ActivityUtils;

class BindRouterClickListener implements View.OnClickListener {

	final BaseUrlTask owner;
	
 BindRouterClickListener(BaseUrlTask owner) {
	this.owner = owner;
 }

	@Override
	public void onClick(View v) {
		ActivityUtils.startNewTask(owner.context, BindRouterActivity.class);
	}
}
