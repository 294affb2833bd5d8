/*
 * Closes the speed limit dialog without applying anything. It notifies the adapter's state
 * listener if one is set, hides the keyboard for the given input, then dismisses the dialog.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.EditText;

class DialogDismissClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final EditText nameInput;

    DialogDismissClickListener(final DevicesAdapter a, final EditText n) {
        adapter = a;
        nameInput = n;
    }

    @Override
    public void onClick(View v) {
        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }

        adapter.hideSoftInput(nameInput);
        adapter.speedLimitDialog.dismiss();
    }
}
