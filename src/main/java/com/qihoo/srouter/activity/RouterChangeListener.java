/*
 * Turns each message callback into a redraw of SafeGuardActivity on the UI thread; the message
 * text is not read.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.ex.MessageListener;

/**
 * Draws SafeGuardActivity again, on the UI thread, when a message about the router arrives.
 */
class RouterChangeListener implements MessageListener {
    final SafeGuardActivity activity;

    RouterChangeListener(SafeGuardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted runnable runs, since the activity may have begun
                // finishing after the post.
                if (!activity.isFinishing()) {
                    activity.refreshViews();
                }
            }
        });
    }
}
