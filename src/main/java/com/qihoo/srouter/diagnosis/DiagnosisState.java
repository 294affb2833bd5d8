/*
 * Phase of a run; callbacks reset it to IDLE when a run ends.
 */
package com.qihoo.srouter.diagnosis;

enum DiagnosisState {

	IDLE,
	
	DIAGNOSING,
	
	OPTIMIZING,
}
