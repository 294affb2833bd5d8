/*
 * Handles a tap on an album row. A different album becomes the activity's selection, the list
 * redraws, and 100 ms later an AlbumSelectRunnable loads it. Tapping the already selected album
 * only hides the album list.
 */
package com.qihoo.srouter.activity.myfile;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.model.DeviceRecord;

class AlbumClickListener implements View.OnClickListener {
    final AlbumListAdapter adapter;
    final DeviceRecord album;
    AlbumClickListener(AlbumListAdapter adapter, DeviceRecord album) {
        this.adapter = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View view) {
        // An empty bucketId matches an empty selection, so an album with no bucket id and an unset
        // selection count as the same choice.
        boolean changed = TextUtils.isEmpty(album.bucketId) ? 
                !TextUtils.isEmpty(adapter.activity.selectedAlbum) :
                !album.bucketId.equals(adapter.activity.selectedAlbum);
        if (changed) {
            adapter.activity.selectedAlbum = album.bucketId;
            adapter.notifyDataSetChanged();
            adapter.activity.handler.postDelayed(new AlbumSelectRunnable(this), 100L);
        } else {
            adapter.activity.hideAlbums();
        }
    }
}
