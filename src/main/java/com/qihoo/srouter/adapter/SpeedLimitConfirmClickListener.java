/*
 * Confirms the speed limit dialog. The switch state is read from the level of the toggle image's
 * drawable, and both inputs go as text to validateSpeedLimit. Invalid input leaves the dialog
 * open; valid input hides the keyboard, dismisses the dialog and sends the request.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qihoo.srouter.model.DeviceInfo;

class SpeedLimitConfirmClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final ImageView levelImage;
    final EditText uploadInput;
    final EditText downloadInput;
    final DeviceInfo device;

    SpeedLimitConfirmClickListener(final DevicesAdapter a, final ImageView l, final EditText u, final EditText d, final DeviceInfo dev) {
        adapter = a;
        levelImage = l;
        uploadInput = u;
        downloadInput = d;
        device = dev;
    }

    @Override
    public void onClick(View v) {
        final int level = levelImage.getDrawable().getLevel();
        final String uploadLimitStr = uploadInput.getText().toString();
        final String downloadLimitStr = downloadInput.getText().toString();

        final boolean isValid = adapter.validateSpeedLimit(level, uploadLimitStr, downloadLimitStr);
        if (isValid) {
            adapter.hideSoftInput(uploadInput);
            adapter.speedLimitDialog.dismiss();

            // With level 1 each input is multiplied by 1024 before sending, so an entry of 2 goes
            // out as "2048". With any other level both limits are sent as "0".
            adapter.applySpeedLimit(adapter.speedLimitDialog, device, level,
                    level == 1 ? String.valueOf(Long.valueOf(uploadLimitStr) * 1024L) : "0",
                    level == 1 ? String.valueOf(Long.valueOf(downloadLimitStr) * 1024L) : "0");
        }
    }
}
