/*
 * Replaces the service's task map with an empty one and builds two executors, upload and poll.
 * Each has one thread and an unbounded queue, so its jobs run one at a time in submission order.
 */
package com.qihoo.srouter.upload;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class InitPoolRunnable implements Runnable {
	final UploadService service;

	InitPoolRunnable(UploadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.taskMap = new HashMap();
		UploadService.uploadExecutor = new ThreadPoolExecutor(1, 1, 600, TimeUnit.SECONDS, new LinkedBlockingQueue());
		UploadService.pollExecutor = new ThreadPoolExecutor(1, 1, 600, TimeUnit.SECONDS, new LinkedBlockingQueue());
	}
}
