/*
 * Photo variant of MediaStrategy: it queries image buckets through MediaUtils, hides the video
 * badges and puts no size limit on photos.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.ConnectionRecord;
import com.qihoo.srouter.util.MediaUtils;

import java.util.List;

public class PhotoMediaStrategy implements MediaStrategy {
    @Override
    public String getPickerTitle(Context context) {
        return context.getString(R.string.myfile_media_select_photo);
    }

    @Override
    public String getDisplayPath(String path) {
        // FILE is a known scheme, so FileImageDecoder hands these URIs to the stock decoder.
        return com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(path);
    }

    @Override
    public void setItemCheckVisibility(PhotoViewHolder holder) {
        holder.videoFlag.setVisibility(View.GONE);
    }

    @Override
    public void setFolderPreviewVisibility(AlbumViewHolder holder) {
        holder.videoFlag.setVisibility(View.GONE);
    }

    @Override
    public List loadItems(Context context, String folderId) {
        // folderId selects the image bucket whose items are listed.
        return MediaUtils.getImagesInBucket(context, folderId);
    }

    @Override
    public List loadRoots(Context context) {
        return MediaUtils.getImageBuckets(context);
    }

    @Override
    public String getEmptyMessage(Context context) {
        // The not-found message takes the photo picker label as its format argument.
        return context.getString(R.string.myfile_media_file_not_found, context.getString(R.string.myfile_media_select_photo));
    }

    @Override
    public boolean checkFileSize(Context context, ConnectionRecord entry) {
        // Every photo passes, whatever its size.
        return true;
    }
}
