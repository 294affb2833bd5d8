/*
 * A single no-argument callback that signals a custom progress has finished.
 */
package com.qihoo.srouter.listener;

public interface OnCustomProgressListener{
	void onFinished();
}
