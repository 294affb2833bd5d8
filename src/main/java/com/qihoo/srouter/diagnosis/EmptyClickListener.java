/*
 * Click handler that does nothing; UpgradeManager passes it as the install dialog's second button
 * listener.
 */
package com.qihoo.srouter.diagnosis;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final UpgradeManager manager;
	EmptyClickListener(UpgradeManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onClick(View v) {
	}
}
