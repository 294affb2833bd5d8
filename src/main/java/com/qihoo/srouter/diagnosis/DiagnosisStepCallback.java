/*
 * ResultCallbackAdapter tells it whether the network check passed, the RouterInfo result, or an
 * error code.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.model.RouterInfo;

public interface DiagnosisStepCallback {

	public void onSuccess();
	
	public void onResult(RouterInfo info);
	
	public void onError(int error);
}
