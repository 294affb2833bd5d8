/*
 * Receives the network diagnosis outcome, tagged with the startTime of the run that asked for it.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.model.RouterInfo;

public interface DiagnosisResultCallback {
	
	public void onDiagnosisError(int errorNo, long startTime);
	
	public void onDiagnosisResult(RouterInfo retObj, long startTime);

}
