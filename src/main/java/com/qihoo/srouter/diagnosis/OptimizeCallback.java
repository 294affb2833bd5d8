/*
 * Receives the optimize task's answer for one item and passes it on to
 * DiagnosisManager.handleOptimizeResult, keeping the item id and startTime of the request.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;

import org.json.JSONObject;

class OptimizeCallback extends ResultCallback {

	final DiagnosisManager manager;
	final int diagnosisId;
	final long startTime;

	OptimizeCallback(DiagnosisManager manager, int diagnosisId, long startTime) {
		this.manager = manager;
		this.diagnosisId = diagnosisId;
		this.startTime = startTime;
	}
	
	@Override
	public void parseResponse(int errorNo, String errorDesc, Object retObj) {
		JSONObject responseJson = JsonUtil.asJsonObject(retObj);
		Logger.debug("DiagnoseManager", "doOptimize, retObj = " + retObj + " errCode = " + errorNo);
		
		// A failed request or a non-JSON answer goes through reportResume, the same path as an
		// answer whose r is "1".
		if (errorNo == 0 && responseJson != null) {
			manager.handleOptimizeResult(diagnosisId, retObj, manager.listener, startTime);
		} else {
			manager.listener.reportResume(diagnosisId, startTime);
		}
	}

}
