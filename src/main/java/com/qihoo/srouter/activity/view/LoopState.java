/*
 * Holds a phase number for a MyRouterView. It is 0 after construction or reset and 1 to 3 through
 * the setters, and each query tests for one exact value.
 */
package com.qihoo.srouter.activity.view;

class LoopState {
	final MyRouterView owner;
	private int state;

	LoopState(MyRouterView owner) {
		this.owner = owner;
		this.state = 0;
	}

	public void reset() {
		this.state = 0;
	}

	public void setPhaseOne() {
		this.state = 1;
	}

	public boolean isPhaseOne() {
		return state == 1;
	}

	public void setPhaseTwo() {
		state = 2;
	}

	public boolean isPhaseTwo() {
		return state == 2;
	}

	public void setPhaseThree() {
		this.state = 3;
	}

	public boolean isPhaseThree() {
		return this.state == 3;
	}
}
