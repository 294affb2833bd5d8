/*
 * Dismiss hook for the menu popup: whenever that popup closes, for any reason, selection mode is
 * turned off.
 */
package com.qihoo.srouter.activity.view;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
	final MyFileListView owner;

	MenuDismissListener(MyFileListView owner) {
		this.owner = owner;
	}

	public void onDismiss() {
		this.owner.setSelectionMode(false);
	}
}
