/*
 * Click handler that passes its stored URL to AppUtils.startUpgrade with the owning task's
 * context; both are fixed at construction.
 */
package com.qihoo.srouter.task;

import android.view.View;

import com.qihoo.srouter.util.AppUtils;

class UrlClickListener implements View.OnClickListener {

	final BaseUrlTask owner;
	final String url;
	UrlClickListener(BaseUrlTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}


	@Override
	public void onClick(View v) {
		AppUtils.startUpgrade(owner.context, url);
	}
}
