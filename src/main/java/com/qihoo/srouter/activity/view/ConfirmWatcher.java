package com.qihoo.srouter.activity.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports each confirm-field edit as a change. Whether it matches the password is checked only in
 * validateInput.
 */
class ConfirmWatcher implements TextWatcher {
    final WifiPasswordEditor owner;
    
    ConfirmWatcher(WifiPasswordEditor owner) {
        this.owner = owner;
    }
    
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        if (owner.changeListener != null) owner.changeListener.onChanged(true);
    }
    @Override
    public void afterTextChanged(Editable arg0) {
    }
}
