/*
 * Callback for the delete dialog's confirm button, receiving the dialog checkbox state.
 */
package com.qihoo.srouter.adapter;

interface OnConfirmListener {
        void onConfirm(boolean showToast);
    }
