/*
 * Starts the download request with "1" and the upload request with "0", each with its own
 * callback. Each successful callback stores its band value and calls onTaskFinished, and the
 * second call hands both speeds to the popup's startTest. A failure on either side calls cancel,
 * which raises the flag and cancels both requests.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.task.TestSpeedTask;

class SpeedTestRunner {

    private TestSpeedTask downloadRequest;
    private TestSpeedTask uploadRequest;
    private boolean cancelled;
    long downloadSpeed;
    long uploadSpeed;

    private int finishedCount;

    final SpeedTestPopup owner;

    public SpeedTestRunner(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
        this.downloadRequest = new TestSpeedTask(owner.context);
        this.uploadRequest = new TestSpeedTask(owner.context);
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void cancel() {
        // Set before the requests are cancelled, so callbacks that still arrive see getCancelled()
        // as true and do nothing.
        cancelled = true;
        if (this.downloadRequest != null) {
            this.downloadRequest.cancel(true);
        }
        if (this.uploadRequest != null) {
            this.uploadRequest.cancel(true);
        }
    }

    public void start() {
        downloadRequest.execute(new DownloadSpeedCallback(this), "1");
        uploadRequest.execute(new UploadSpeedCallback(this), "0");
    }

    final void onTaskFinished() {
        finishedCount++;

        // The order in which the two requests finish does not matter; startTest runs only when the
        // count reaches 2.
        if (finishedCount == 2) {
            owner.startTest(downloadSpeed, uploadSpeed);
        }
    }
}
