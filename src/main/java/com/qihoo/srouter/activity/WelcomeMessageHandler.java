/*
 * Handler callback for the welcome screen's navigation messages. A message is acted on only when
 * the intent reports a logout from main, or when the welcome view is not on its first show.
 * Otherwise a copy is parked in pendingMessage, and WelcomeSuccessCallback resends it when the
 * welcome view finishes. Every message is reported as handled.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.util.Logger;

class WelcomeMessageHandler implements Handler.Callback {

    final WelcomeActivity activity;

    WelcomeMessageHandler(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Either condition is enough; a missing intent only turns off the logout check.
        if ((this.activity.getIntent() != null &&
                this.activity.getIntent().getBooleanExtra("logout_from_main", false)) ||
                !this.activity.welcomeView.isFirstShow()) {
            // What 1 enters main and what 2 opens login with the message data; any other value is
            // dropped.
            switch (msg.what) {
                case 1: {
                    this.activity.enterMain();
                    break;
                }
                case 2: {
                    Bundle data = msg.getData();
                    this.activity.openLoginActivity(data);
                    break;
                }
                case 3: {
                    // What 3 carries the reload keys that MainActivity reads.
                    Bundle data = msg.getData();
                    this.activity.openMainActivity(data);
                    break;
                }
            }
        } else {
            // Keep the message until the welcome view has finished
            Logger.debug("WelcomeActivity", "handler msg what = " + msg.what +
                    ",data = " + msg.getData());
            // A copy is kept because the looper recycles the original after dispatch; a later
            // message replaces an earlier parked one.
            Message saveMsg = new Message();
            saveMsg.copyFrom(msg);
            this.activity.pendingMessage = saveMsg;
        }
        return true;
    }
}
