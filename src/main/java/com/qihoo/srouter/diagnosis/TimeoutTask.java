/*
 * Starts item diagnosis under controller.lock, but only if the run that created it is still
 * current and has not been stopped.
 */
package com.qihoo.srouter.diagnosis;

class TimeoutTask implements Runnable {

	final DiagnoseController controller;
	
	final long startTime;
	
	TimeoutTask(DiagnoseController controller, long startTime) {
		this.controller = controller;
		this.startTime = startTime;
	}
	
	@Override
	public void run() {

		synchronized (controller.lock) {
			if (controller.startTime == startTime && !controller.stopped) {
				controller.startDiagnosisTask();
			}
		}
	
	}

}
