/*
 * Looks the task up by id and, only when it is found, notifies listeners with the unfinished flag
 * and status 2.
 */
package com.qihoo.srouter.upload;

class TaskRunnable implements Runnable {
	final UploadService service;
	final String taskId;

	TaskRunnable(UploadService service, String action) {
		this.service = service;
		this.taskId = action;
	}



	@Override
	public void run() {
		UploadTask task = service.getTask(taskId);
			boolean success = false;
			int status = 2;
			if(task != null)
				service.notifyListeners(task, success, status);
	}
}
