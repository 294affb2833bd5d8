/*
 * Confirm callback for deleting the selected downloads. It logs how many tasks are selected, then
 * has the holder delete them, passing on the dialog's checkbox flag.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.util.Logger;

class DeleteConfirmCallback implements OnConfirmListener {
        final DownloadItemHolder holder;

        DeleteConfirmCallback(DownloadItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onConfirm(boolean showToast) {
            Logger.debug("DownloadFileListAdapter", "deleteCheckedDownload mCheckedItemList = " + this.holder.adapter.selectedItems.size());
            this.holder.deleteFiles(showToast);
        }
    }
