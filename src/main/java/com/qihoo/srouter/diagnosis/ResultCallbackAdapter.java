/*
 * Runs the network check at the start of a diagnosis and decides from its answer whether item
 * diagnosis begins. run hands the work to controller.runTask, and the answer returns through the
 * DiagnosisResultCallback methods. Each method first drops the answer if the run was stopped or
 * restarted, resetting the state to IDLE. It then tells the optional step listener and either
 * starts item diagnosis or returns the controller to IDLE.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.model.RouterInfo;

class ResultCallbackAdapter implements DiagnosisResultCallback, Runnable {

	final DiagnoseController controller;
	
	final DiagnosisStepCallback listener;
	
	ResultCallbackAdapter(DiagnoseController controller, DiagnosisStepCallback listener) {
		this.controller = controller;
		this.listener = listener;
	}
	
	/**
	 * Posted by doStartDiagnosis: first asks the router for its breakdown state; the answer comes
	 * back to this adapter, and only a working network goes on to the first item.
	 */
	@Override
	public void run() {
		controller.runTask(this, controller.startTime);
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

		// Status 0 starts item diagnosis. Any other value is passed to the listener as an error
		// and stops the run.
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
