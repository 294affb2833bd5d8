/*
 * Binds album records (DeviceRecord) to rows of the album picker in UploadFileActivity. Each row
 * shows the cover, name and file count, with a check mark on the album equal to the activity's
 * selectedAlbum. Every bound row gets a fresh AlbumClickListener, which changes that selection and
 * starts loading the album's items. The activity's image loader and media strategy are shared by
 * every row for cover paths and strategy-specific visibility.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceRecord;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    final UploadFileActivity activity;
	private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to DeviceRecord on read, so any other element type fails
     * with ClassCastException in getAlbum or getView.
     */
    private List albums;

    public AlbumListAdapter(UploadFileActivity activity, Context context, List objects) {
        this.activity = activity;
        this.context = context;
        this.albums = objects;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.albums.size();
    }

    public DeviceRecord getAlbum(int position) {
        return (DeviceRecord) this.albums.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }
    
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder holder = null;
        // View-holder pattern: child lookups run only when a row is first inflated, and recycled
        // rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new AlbumViewHolder(this);
            convertView = inflater.inflate(R.layout.view_photo_album_list_item, parent, false);
            holder.mainLayout = convertView.findViewById(R.id.main_layout);
            holder.cover = (ImageView) convertView.findViewById(R.id.id_ablum_cover);
            holder.nameView = (TextView) convertView.findViewById(R.id.ablum_name);
            holder.fileCountView = (TextView) convertView.findViewById(R.id.ablum_file_count);
            holder.selectFlag = (ImageView) convertView.findViewById(R.id.select_flag);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.id_video_flag);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        
        DeviceRecord album = (DeviceRecord) this.albums.get(position);
        // The media strategy maps the stored cover path to the path handed to the shared image
        // loader.
        activity.imageLoader.displayImage(activity.mediaStrategy.getDisplayPath(album.coverPath), holder.cover, activity.displayOptions, null, null);
        holder.nameView.setText(album.name);
        holder.fileCountView.setText(String.valueOf(album.fileCount));
        
        // The check mark shows in two cases: both the selection and this album's bucketId are
        // empty, or the non-empty selection equals this album's bucketId. This matches the
        // equality test in AlbumClickListener.
        if (TextUtils.isEmpty(activity.selectedAlbum) && TextUtils.isEmpty(album.bucketId)) {
            holder.selectFlag.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(activity.selectedAlbum) && activity.selectedAlbum.equals(album.bucketId)){
            holder.selectFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectFlag.setVisibility(View.INVISIBLE);
        }
                
        // A new listener is attached on every bind because a recycled row may now show a different
        // album.
        holder.mainLayout.setOnClickListener(new AlbumClickListener(this, album));
        // Only the last row hides its divider. With 5 albums, position 4 gets GONE and positions 0
        // to 3 stay VISIBLE.
        holder.divider.setVisibility(position == (getCount() - 1) ? View.GONE : View.VISIBLE);
        activity.mediaStrategy.setFolderPreviewVisibility(holder);

        return convertView;
    }
}
