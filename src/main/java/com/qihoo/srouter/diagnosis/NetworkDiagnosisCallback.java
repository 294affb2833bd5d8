/*
 * Bridges the network diagnosis task to a DiagnosisResultCallback. It casts the task's data to
 * RouterInfo and passes on the startTime it was created with.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class NetworkDiagnosisCallback extends ResultCallback {

	final DiagnosisManager manager;
	final DiagnosisResultCallback callback;
	final long startTime;
	
	NetworkDiagnosisCallback(DiagnosisManager manager,
			DiagnosisResultCallback callback, long startTime) {
		this.manager = manager;
		this.callback = callback;
		this.startTime = startTime;
	}
	
	@Override
	public void parseResponse(int errorNo, String errorDesc, Object data) {
		handleResult(errorNo, errorDesc, (RouterInfo)data);
	}

	public void handleResult(int errorNo, String errorDesc, RouterInfo retObj) {
		Logger.debug("DiagnoseManager", 
				"doNetworkDiagnosis handlePostExecute, retObj = " 
				+ retObj + " retObj.getStatBreakdown() = " +
				(retObj == null ? -1 : retObj.getStatBreakdown()));
		
		// A successful answer with info goes to onDiagnosisError, carrying the router's breakdown
		// status; ResultCallbackAdapter treats 0 there as healthy. An error code or null info goes
		// to onDiagnosisResult instead.
		if (errorNo == 0 && retObj != null) {
			callback.onDiagnosisError(retObj.getStatBreakdown(), startTime);
		} else {
			callback.onDiagnosisResult(retObj, startTime);
		}
	}

}
