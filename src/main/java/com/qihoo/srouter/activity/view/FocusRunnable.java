package com.qihoo.srouter.activity.view;

import android.widget.EditText;

import com.qihoo.srouter.util.AppUtils;

/**
 * Shows the soft keyboard for the given field. focusAndSelect posts it after a delay.
 */
class FocusRunnable implements Runnable {
    final WifiPasswordEditor owner;
    final EditText text;
    
    FocusRunnable(WifiPasswordEditor owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(owner.activity, text);
    }
}
