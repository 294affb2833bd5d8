/*
 * A Throwable that records only the DownloadThread it belongs to, with no message or code.
 */
package com.qihoo.srouter.download2;

class TaskAbortException extends Throwable {
    final DownloadThread owner;

    TaskAbortException(DownloadThread owner) {
        this.owner = owner;
    }
}
