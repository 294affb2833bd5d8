package com.qihoo.srouter.activity.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every SSID edit as a change, even one that restores the saved value. hasChanged compares
 * the actual values.
 */
class SsidWatcher implements TextWatcher {
    final WifiPasswordEditor owner;
    
    SsidWatcher(WifiPasswordEditor owner) {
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
