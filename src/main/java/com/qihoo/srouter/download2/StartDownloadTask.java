/*
 * Queues a download for a resource keyed by its saved dir. It reuses an existing task or registers
 * a new one in the service's task map and database, settles a merge conflict, and may wipe the
 * partial file. It then marks the task pending and hands it to a CompletionTask on the service
 * executor. The tasks map is guarded by its own monitor, and each DownloadInfo by its own.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

import java.io.File;

final class StartDownloadTask extends WakeableRunnable {

    final DownloadService service;

    DownloadResource info;

    boolean keepFile;

    Context context;

    boolean restart;

    public StartDownloadTask(final DownloadService service, Context context, DownloadResource resource, boolean keepFile, boolean restart) {
        this.service = service;
        this.info = resource;
        this.restart = restart;
        this.keepFile = keepFile;
        this.context = context;
    }

    @Override
    public void run() {
        DownloadInfo downloadInfo = null;
        synchronized (service.tasks) {
            // The saved dir is the map key; the lock is released right after this lookup, so a new
            // task is checked again before it is put in.
            downloadInfo = (DownloadInfo) service.tasks.get(info.getSavedDir());
        }
        if (downloadInfo != null) {
            // The info is locked so the active check and the pause see one state; an active task
            // is left alone.
            synchronized (downloadInfo) {
                if (downloadInfo.isActive()) {
                    return;
                }
                downloadInfo.pause();
            }
        }

        if (downloadInfo == null) {
            // A new task needs DownloadService.canStart to approve it; if it refuses, nothing is
            // created.
            boolean started = DownloadService.canStart(service, context, this);
            if (!started) {
                return;
            }

            downloadInfo = new DownloadInfo(context);
            info.setDownloaded(0);
            downloadInfo.info = info;
            downloadInfo.info.setCreateTime(System.currentTimeMillis());
            synchronized (service.tasks) {
                // Another thread may have registered the same key since the first lookup; in that
                // case this run ends without adding anything.
                if (service.tasks.get(downloadInfo.getKey()) != null) {
                    return;
                }
                downloadInfo.taskId = service.nextId();
                downloadInfo.info.index = downloadInfo.taskId;
                service.tasks.put(downloadInfo.getKey(), downloadInfo);
                try {
                    // When the saved dir equals this app's own package name and the offered
                    // version code is not above the installed one, the entry is taken back out of
                    // the map; errors from the package lookup are printed and ignored.
                    boolean killSelf = service.getApplicationInfo().packageName.equals(downloadInfo.info.getSavedDir());
                    if (killSelf && downloadInfo.info.getVersionCode() <= service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode) {
                        service.tasks.remove(downloadInfo.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadDatabase.getInstance(context).insertDownload(downloadInfo);
            }
            DownloadService.notifyDownloadAdded(service, downloadInfo);
        } else {
            // A hidden flag on the kept info makes CompletionTask clear it and skip its toast.
            if (info.isUnknownVersion() && downloadInfo.info != info) {
                downloadInfo.info.hidden = true;
            }


            if (downloadInfo.info instanceof App && info instanceof App) {
                App old = (App) downloadInfo.info;
                App cur = (App) info;
                // The stored info is swapped only when both are App and their version codes
                // differ; the extra fields are copied over in every case.
                if (old.getVersionCode() != cur.getVersionCode()) {
                    downloadInfo.info = info;
                }
            }
            downloadInfo.info.extra = info.extra;
            downloadInfo.info.extra2 = info.extra2;
        }

        if (downloadInfo.getStatus() == Downloads.STATUS_MERGE_ERROR && !restart) {
            // Result 1 adopts the existing version and package and clears the existing fields.
            // Result 2 abandons the start, and any other value goes on from zero downloaded bytes.
            int type = DownloadService.resolveConflict(this, context);


            DownloadResource appInfo = downloadInfo.info;
            if (type == 1) {
                appInfo.setVersionCode(appInfo.getExistingVersionCode());
                appInfo.setPackageName(appInfo.getExistingPackageName());
                appInfo.setExistingPackageName("");
                appInfo.setExistingSize(0);
            } else if (type == 2) {
                return;
            }
            appInfo.setDownloaded(0);
        }

        if (!keepFile) {
            if (downloadInfo.getSavedPath() != null) {
                File file = new File(downloadInfo.getSavedPath());
                if (file.exists()) {
                    file.delete();
                }
            }

            downloadInfo.updateCurrentBytes(context, 0);
            downloadInfo.info.setCreateTime(System.currentTimeMillis());
        }

        // Pending is set last because CompletionTask only downloads a task that is still pending.
        downloadInfo.control = 0;
        downloadInfo.setStatus(Downloads.STATUS_PENDING);
        service.updateStatus(context, downloadInfo.info.getSavedDir(), true);

        DownloadService.executor.execute(new CompletionTask(service, context, downloadInfo, keepFile));
    }

}
