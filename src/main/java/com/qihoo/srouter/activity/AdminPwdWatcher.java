/*
 * Keeps a clear button's visibility in step with a text field: hidden at first, then shown while
 * the text is non-empty.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the admin password field only while the field has text.
 */
class AdminPwdWatcher implements TextWatcher {

    final Activity activity;
    final View clearButton;

    AdminPwdWatcher(Activity activity, View clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
        // The button stays hidden until the first text change, whatever the field holds when the
        // watcher is made.
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
