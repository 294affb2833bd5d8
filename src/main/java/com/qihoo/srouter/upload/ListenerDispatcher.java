/*
 * Passes each callback it receives to every listener in the manager's set. The service holds only
 * this one object, and the set decides who hears it.
 */
package com.qihoo.srouter.upload;

import java.util.Iterator;

class ListenerDispatcher implements UploadCallback {
    final UploadManager manager;

    ListenerDispatcher(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskUpdatedWithFlag(UploadTask task, boolean finished) {
        UploadCallback listener;
        // The loop body fetches the next listener and the update clause then calls it, so each
        // listener gets one call. An empty set gives none, and changing the set from inside a
        // callback makes the HashSet iterator throw ConcurrentModificationException.
        for (Iterator iterator = manager.listeners.iterator(); iterator.hasNext(); listener.onTaskUpdatedWithFlag(task, finished)) {
            listener = (UploadCallback) iterator.next();
        }

    }

    @Override
    public void onCancelled() {
        UploadCallback listener;
        for (Iterator iterator = manager.listeners.iterator(); iterator.hasNext(); listener.onCancelled()) {
            listener = (UploadCallback) iterator.next();
        }

    }

    @Override
    public void onTaskUpdated(UploadTask task) {
        UploadCallback listener;
        for (Iterator iterator = manager.listeners.iterator(); iterator.hasNext(); listener.onTaskUpdated(task)) {
            listener = (UploadCallback) iterator.next();
        }

    }


}
