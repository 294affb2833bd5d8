/*
 * Applies DiagnosisManager's events to the controller's item list. Each method holds
 * controller.lock and ignores events whose startTime is not the current run's or that arrive after
 * a stop. Diagnose events act on the item at currentDiagnoseIndex and optimize events on the item
 * at currentOptimizeIndex; the item's state is updated before the controller is notified.
 */
package com.qihoo.srouter.diagnosis;

import com.qihoo.srouter.events.EventListener;

class StateListener implements EventListener {

	final DiagnoseController controller;
	
	StateListener(DiagnoseController controller) {
		this.controller = controller;
	}
	
	@Override
	public void reportEvent(int diagnosisId, long startTime) {
		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
			DiagnosisItem item = controller.diagnoseItems.get(controller.currentDiagnoseIndex);
			controller.notifyItemDiagnosed(item);
		}
	}
	
	@Override
	public void reportEventWithFlag(int diagnosisId, boolean haveProblem, long startTime) {
		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
			DiagnosisItem item = controller.diagnoseItems.get(controller.currentDiagnoseIndex);
			// setPassed(true) gives STATE_PASSED, so a true flag marks the item passed and false
			// marks it STATE_PROBLEM.
			item.setPassed(haveProblem);
			controller.notifyOptimizeStep(true, item, startTime);
		}
	}
	
	@Override
	public void reportStart(int diagnosisId, long startTime) {
		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
			DiagnosisItem item = controller.diagnoseItems.get(controller.currentDiagnoseIndex);
			// Unusable or "-1" diagnose answers arrive here, and the item is marked STATE_FIXED,
			// which isIdle also counts as idle.
			item.setFixed();
			controller.notifyOptimizeStep(false, item, startTime);
		}
	}
	
	@Override
	public void reportEnd(int diagnosisId, long startTime) {
		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
			DiagnosisItem item = controller.diagnoseItems.get(controller.currentOptimizeIndex);
			controller.notifyItemOptimized(item);
		}
	}

	@Override
	public void reportPause(int diagnosisId, long startTime) {
		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
		
			// Only this method checks the index range; an out-of-range index drops the event
			// without any notification.
			if (!(controller.currentOptimizeIndex >= controller.diagnoseItems.size() 
				|| controller.currentOptimizeIndex < 0)) {
				DiagnosisItem item = controller.diagnoseItems.get(controller.currentOptimizeIndex);
				item.setFailed();
				controller.notifyProgress(true, item, startTime);
			}
		}
	}

	@Override
	public void reportResume(int diagnosisId, long startTime) {

		synchronized (controller.lock) {
			if (controller.startTime != startTime || controller.stopped) {
				return;
			}
		
			// DiagnosisManager sends both failed optimize requests and answers with r "1" here,
			// marking the item as fixing.
			DiagnosisItem item = controller.diagnoseItems.get(controller.currentOptimizeIndex);
			item.setFixing();
			controller.notifyProgress(false, item, startTime);
		}
	}

}
