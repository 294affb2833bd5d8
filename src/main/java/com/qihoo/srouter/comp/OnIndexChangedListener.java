/*
 * Callback that receives the new value whenever a selected index changes.
 */
package com.qihoo.srouter.comp;

public interface OnIndexChangedListener {
	void onIndexChanged(int index);
}
