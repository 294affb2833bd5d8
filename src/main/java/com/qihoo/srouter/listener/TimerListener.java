/*
 * Countdown callback: gets the remaining time on each tick, then a final finish signal.
 */
package com.qihoo.srouter.listener;

public interface TimerListener {

	void onTick(long remainingTime);

	void onFinish();
	
}
