/*
 * Applies the results of background loads on the main thread, where the handler was created with
 * the activity.
 */
package com.qihoo.srouter.activity.myfile;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class UploadHandler extends Handler {
    final UploadFileActivity activity;

    UploadHandler(UploadFileActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 carries the item list; a new grid adapter replaces any earlier one.
        if (msg.what == 1) {
            List files = (List) msg.obj;
            activity.gridAdapter = new PhotoGridAdapter(activity, activity, files);
            activity.photoGrid.setAdapter(activity.gridAdapter);
        } else if (msg.what == 2) {
            // Folders are shown only while the progress dialog is up, which means the header
            // toggle asked for them. The startup load only fills the cache.
            if (activity.progressDialog != null
                    && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();

                if (activity.albumLayout.getVisibility() != View.VISIBLE) {
                    List folders = (List) msg.obj;
                    // An empty list produces a toast with the strategy's not-found message instead
                    // of an empty panel.
                    if (folders.size() == 0) {
                        ToastHelper.showBottomToast(activity,
                                activity.mediaStrategy.getEmptyMessage(activity));
                    } else {
                        activity.showAlbums(folders);
                    }
                }
            }
        }
    }
}
