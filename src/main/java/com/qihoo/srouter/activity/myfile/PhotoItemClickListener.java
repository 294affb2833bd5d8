/*
 * Toggles selection of a tapped grid item. The media strategy's size check must pass first;
 * otherwise the tap does nothing. On success the path toggles in the activity and the grid redraws
 * so its flags follow.
 */
package com.qihoo.srouter.activity.myfile;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo.srouter.model.ConnectionRecord;

/**
 * The grid position is used directly as the adapter index.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final UploadFileActivity activity;
    PhotoItemClickListener(UploadFileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ConnectionRecord photo = activity.gridAdapter.getPhoto(position);
        boolean selectable = activity.mediaStrategy.checkFileSize(activity, photo);
        if (selectable) {
            activity.toggleSelection(photo.path);
            activity.gridAdapter.notifyDataSetChanged();
        }
    }
}
