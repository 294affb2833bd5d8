/*
 * Closes the rename dialog without renaming. It notifies the adapter's state listener if present,
 * hides the keyboard for the name input, then dismisses renameDialog.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.EditText;

class InputResetClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final EditText nameInput;

    InputResetClickListener(final DevicesAdapter a, final EditText n) {
        adapter = a;
        nameInput = n;
    }

    @Override
    public void onClick(View v) {
        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }

        adapter.hideSoftInput(nameInput);
        adapter.renameDialog.dismiss();
    }
}
