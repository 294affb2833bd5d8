/*
 * Run on the main handler, it gives the thread's callback the service's full task list as it
 * stands at that moment.
 */
package com.qihoo.srouter.upload;

class QueryCallbackRunnable implements Runnable {
    final QueryThread thread;

    QueryCallbackRunnable(QueryThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.onListReady(thread.service.getAllTasks());
    }
}
