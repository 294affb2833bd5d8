/*
 * Click handler that toggles select-all on the owner's adapter, then refreshes the selection
 * menu's title and button states to match.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {
	final MyFileListView owner;

	ClearSelectionListener(MyFileListView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		this.owner.adapter.toggleSelectAll();
		this.owner.refreshMenuState();
	}
}
