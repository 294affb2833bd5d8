/*
 * Runs one item's diagnosis under controller.lock, unless the run has been stopped or restarted
 * since this task was created; the kept startTime is what reveals a restart.
 */
package com.qihoo.srouter.diagnosis;

class StepTask implements Runnable {

	final DiagnoseController controller;

	final long startTime;
	
	final DiagnosisItem item;
	
	StepTask(DiagnoseController controller, long startTime, DiagnosisItem item) {
		this.controller = controller;
		this.startTime = startTime;
		this.item = item;
	}
	
	@Override
	public void run() {
		synchronized (controller.lock) {
			if (controller.stopped || controller.startTime != startTime) {
				return;
			}
		
			controller.runTaskById(item.diagnosisId);
		}
	}

}
