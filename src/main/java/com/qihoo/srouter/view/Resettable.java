package com.qihoo.srouter.view;

/**
 * Resets view state.
 * 
 */
public interface Resettable {
	/**
	 * AbsWheelItemView.reset calls this on the item's tag after clearing its animation.
	 */
	public void reset();
}
