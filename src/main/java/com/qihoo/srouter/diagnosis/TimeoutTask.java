package com.qihoo.srouter.diagnosis;

class TimeoutTask implements Runnable {

	final DiagnosisController controller;
	
	final long startTime;
	
	TimeoutTask(DiagnosisController controller, long startTime) {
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
