/*
 * Tracks a DiagnosisView fix as a small int state: 0 after reset, 1 while checking, 2 once fixed;
 * each query tests one exact value.
 */
package com.qihoo.srouter.activity.view;

class FixStateHolder {

	private int state;

	FixStateHolder(DiagnosisView diagnosisView) {
		owner = diagnosisView;
		state = 0;
	}

	final DiagnosisView owner;

	public void reset() {
		state = 0;
	}

	public void markChecking() {
		state = 1;
	}

	public boolean isChecking() {
		return state == 1;
	}

	public void markFixed() {
		state = 2;
	}

	public boolean isFixed() {
		return state == 2;
	}
}
