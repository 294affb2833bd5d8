/*
 * Callback for a countdown's start, each tick's remaining milliseconds, and finish.
 */
package com.qihoo.srouter.comp;

public interface CountDownListener {

	void onStart();

	void onTick(long millisUntilFinished);

	void onFinish();

}
