/*
 * Callback that reports an index and whether that item became checked.
 */
package com.qihoo.srouter.comp;

public interface OnCheckedChangeListener {
	void onCheckedChanged(int index, boolean isChecked);
}
