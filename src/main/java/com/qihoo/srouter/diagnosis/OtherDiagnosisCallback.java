/*
 * Receives the diagnose task's answer for one item and hands it, with the item id and startTime,
 * to DiagnosisManager.handleDiagnosisResult.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.events.EventListener;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class OtherDiagnosisCallback extends ResultCallback {

	final DiagnosisManager manager;
	final int diagnosisId;
	final EventListener eventListener;
	final long startTime;
	
	OtherDiagnosisCallback(DiagnosisManager manager, int diagnosisId,
			EventListener eventListener, long startTime) {
		this.manager = manager;
		this.diagnosisId = diagnosisId;
		this.eventListener = eventListener;
		this.startTime = startTime;
	}
	
	@Override
	public void parseResponse(int errorNo, String errorDesc, Object data) {
		Logger.debug("DiagnoseManager", 
				"doOtherDiagnosis, retObj = " 
				+ data + " errCode = " + errorNo);
		
		// On an error code the manager's own listener gets reportStart. Success uses the listener
		// given at construction, which startDiagnosisTask sets to that same listener.
		if (errorNo == 0) {
			manager.handleDiagnosisResult(diagnosisId, data, eventListener, startTime);
		} else {
			manager.listener.reportStart(diagnosisId, startTime);
		}
	}

}
