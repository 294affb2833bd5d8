/*
 * Callback interface that receives one integer position.
 */
package com.qihoo.srouter.comp;

public interface OnPositionListener {
	void onPosition(int pos);
}
