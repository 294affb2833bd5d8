/*
 * Confirms a rename with the text read from the adapter's renameDialog. A null or empty name shows
 * a toast and keeps the dialog open. A non-empty name hides the keyboard and dismisses the dialog,
 * then passes the dialog, device and name to renameDevice.
 */
package com.qihoo.srouter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.util.ToastHelper;

class RenameConfirmClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final EditText nameInput;
    final DeviceInfo device;

    RenameConfirmClickListener(final DevicesAdapter a, final EditText n, final DeviceInfo d) {
        adapter = a;
        nameInput = n;
        device = d;
    }

    @Override
    public void onClick(View v) {
        final String newName = adapter.renameDialog.getInputText();
        if (TextUtils.isEmpty(newName)) {
            ToastHelper.showBottomToast(adapter.context, R.string.device_rename_dialog_not_empty);
        } else {
            adapter.hideSoftInput(nameInput);
            adapter.renameDialog.dismiss();

            adapter.renameDevice(adapter.renameDialog, device, newName);
        }
    }
}
