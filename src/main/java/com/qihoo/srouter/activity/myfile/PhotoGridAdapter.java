/*
 * Binds media records (ConnectionRecord) to cells of the photo grid. Each cell shows a thumbnail
 * and a selection flag. The flag's state comes from whether the record's path is in the activity's
 * selectedFiles, so PhotoItemClickListener changes that set and then calls notifyDataSetChanged to
 * refresh the flags.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.ConnectionRecord;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    final UploadFileActivity activity;
	private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to ConnectionRecord on read.
     */
    private List photos;

    public PhotoGridAdapter(UploadFileActivity activity, Context context, List objects) {
        this.activity = activity;
        this.context = context;
        this.photos = objects;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.photos.size();
    }

    public ConnectionRecord getPhoto(int position) {
        return (ConnectionRecord) this.photos.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }
    
    public Object getItem(int position) {
        return getPhoto(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoViewHolder holder = null;
        // View-holder pattern: lookups happen only for a newly inflated cell, and recycled cells
        // reuse the holder kept in their tag.
        if (convertView == null) {
            holder = new PhotoViewHolder(this);
            convertView = inflater.inflate(R.layout.view_photo_gridview_item, parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
            holder.selectFlag = (ImageView) convertView.findViewById(R.id.select_flag);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.id_video_flag);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        ConnectionRecord photo = (ConnectionRecord) this.photos.get(position);

        // Selection is keyed by path, while the thumbnail below is loaded from photo.key. Level 1
        // of the flag drawable marks a selected item and level 0 an unselected one.
        if (activity.selectedFiles.contains(photo.path)) {
            holder.selectFlag.setImageLevel(1);
        } else {
            holder.selectFlag.setImageLevel(0);
        }

        activity.imageLoader.displayImage(activity.mediaStrategy.getDisplayPath(photo.key), holder.photoView, activity.displayOptions, null, null);
        // The media strategy decides per holder whether the check and video flags are visible.
        activity.mediaStrategy.setItemCheckVisibility(holder);

        return convertView;
    }
}
