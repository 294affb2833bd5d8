/*
 * Cancel button handler that closes both selection popups and leaves selection mode through
 * dismissMenus.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class MenuCloseListener implements View.OnClickListener {
	final MyFileListView owner;

	MenuCloseListener(MyFileListView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		this.owner.dismissMenus();
	}
}
