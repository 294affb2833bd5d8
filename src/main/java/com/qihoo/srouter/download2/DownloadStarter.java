/*
 * When run, it calls DownloadService.notifyTaskChanged with the held task's service, a null task,
 * true and 1.
 */
package com.qihoo.srouter.download2;

class DownloadStarter implements Runnable {

    final InitTask holder;

    DownloadStarter(final InitTask downloadTask) {
        this.holder = downloadTask;
    }

    @Override
    public void run() {
        DownloadService.notifyTaskChanged(holder.service, null, true, 1);
    }

}
