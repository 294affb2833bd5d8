package com.qihoo.srouter.activity.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the strength hint on each edit and reports a change. It also fires when
 * setSwitchState clears or restores the field.
 */
class PasswordWatcher implements TextWatcher {
    final WifiPasswordEditor owner;
    
    PasswordWatcher(WifiPasswordEditor owner) {
        this.owner = owner;
    }
    
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        owner.updateStrength(owner.pwdEdit.getText().toString());
        if (owner.changeListener != null) owner.changeListener.onChanged(true);
    }
    @Override
    public void afterTextChanged(Editable arg0) {
    }
}
