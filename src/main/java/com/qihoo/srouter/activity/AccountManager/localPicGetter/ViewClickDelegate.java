/*
 * Click listener set on the picker panel itself, so tapping outside the two options only hides the
 * picker.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

import android.view.View;

class ViewClickDelegate implements View.OnClickListener {
	final LocalPictureGetterView outerView;

	ViewClickDelegate(LocalPictureGetterView outerView) {
		this.outerView = outerView;
	}

	@Override
	public void onClick(View v) {
		outerView.hidePicker();
	}
}
