/*
 * Runs a pending download to its end: it marks the task running, has a DownloadThreadMonitor do
 * the transfer on this thread, then reports the final status through the service. A task whose
 * status is no longer pending is left untouched.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.text.TextUtils;

final class CompletionTask extends WakeableRunnable {

    final DownloadService service;

    DownloadInfo downloadInfo;

    Context context;

    boolean silent;

    public CompletionTask(final DownloadService service, Context context, DownloadInfo downloadInfo, boolean silent) {
        this.service = service;
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.silent = silent;
    }


    @Override
    public void run() {
        if (downloadInfo.getStatus() == Downloads.STATUS_PENDING) {
            // With no package name, the running status is also pushed to the service before the
            // monitor is built.
            if (TextUtils.isEmpty(downloadInfo.info.getPackageName())) {
                downloadInfo.setStatus(Downloads.STATUS_RUNNING);
                service.updateStatus(context, downloadInfo.info.getSavedDir(), true);
            }
            DownloadThreadMonitor threadMonitor = new DownloadThreadMonitor(service, context, downloadInfo);
            downloadInfo.setStatus(Downloads.STATUS_RUNNING);


            threadMonitor.download(context);


            service.updateStatus(context, downloadInfo.info.getSavedDir(), true);


            DownloadResource resource = downloadInfo.info;
            boolean toast = true;
            // For a hidden unknown-version resource, the hidden flag is cleared and the toast is
            // turned off.
            if (resource.isUnknownVersion() && resource.hidden) {
                toast = false;
                resource.hidden = false;
            }
            if (resource instanceof App && toast && DownloadStatus.isSuccess(downloadInfo.getStatus())) {

            }
        }
    }


}
