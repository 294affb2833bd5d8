/*
 * Confirm-button handler of the delete dialog: on click it reads the dialog's checkbox and passes
 * that state to the confirm callback as the showToast flag.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class ConfirmClickListener implements View.OnClickListener {
        final DownloadItemHolder holder;
        final AlertDialogHelper dialog;
        final OnConfirmListener callback;

        ConfirmClickListener(DownloadItemHolder holder, AlertDialogHelper dialog, OnConfirmListener callback) {
            this.holder = holder;
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // The checkbox value is passed on unchanged; what it does is decided by the callback.
            boolean showToast = dialog.isChecked();
            callback.onConfirm(showToast);
        }
    }
