package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.model.RouterInfo;

class ResultCallbackAdapter implements DiagnosisResultCallback {

	final DiagnosisController controller;
	
	final DiagnosisStepCallback listener;
	
	ResultCallbackAdapter(DiagnosisController controller, DiagnosisStepCallback listener) {
		this.controller = controller;
		this.listener = listener;
	}
	
	@Override
	public void onDiagnosisError(int errCode, long startTime) {

		synchronized (controller.lock) {
			if (controller.stopped || controller.startTime != startTime) {
				controller.finished = false;
				controller.state = DiagnosisState.IDLE;
				return;
			}
		}

		if (errCode == 0) {
			if (listener != null) {
				listener.onSuccess();
			}
			controller.startDiagnosisTask();
			controller.finished = false;
		} else {
			
			if (listener != null) {
				listener.onError(errCode);
			}
			
			controller.notifyStopped();
			controller.state = DiagnosisState.IDLE;
		}
	}

	@Override
	public void onDiagnosisResult(RouterInfo info, long startTime) {
		synchronized (controller.lock) {
			if (controller.stopped || controller.startTime != startTime) {
				controller.finished = false;
				controller.state = DiagnosisState.IDLE;
				return;
			}
		}

		if (listener != null) {
			listener.onResult(info);
		}
		
		controller.state = DiagnosisState.IDLE;
	}

}
