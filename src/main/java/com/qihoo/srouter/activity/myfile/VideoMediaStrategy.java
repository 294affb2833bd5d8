/*
 * Video variant of MediaStrategy: it queries video buckets through MediaUtils, shows the video
 * badge on items and folders, and rejects files over a size limit.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.ConnectionRecord;
import com.qihoo.srouter.util.MediaUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

public class VideoMediaStrategy implements MediaStrategy {
    @Override
    public String getPickerTitle(Context context) {
        return context.getString(R.string.myfile_media_select_video);
    }

    @Override
    public String getDisplayPath(String path) {
        // The UNKNOWN scheme routes these URIs to FileImageDecoder's thumbnail branch instead of
        // the stock decoder.
        return com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.UNKNOWN.wrap(path);
    }

    @Override
    public void setItemCheckVisibility(PhotoViewHolder holder) {
        // Items and folder previews both show the video badge, unlike the photo variant.
        holder.videoFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFolderPreviewVisibility(AlbumViewHolder holder) {
        holder.videoFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public List loadItems(Context context, String folderId) {
        return MediaUtils.getVideosInBucket(context, folderId);
    }

    @Override
    public List loadRoots(Context context) {
        // Roots are video buckets, and AlbumLoadThread caches them on the activity after the first
        // load.
        return MediaUtils.getVideoBuckets(context);
    }

    @Override
    public String getEmptyMessage(Context context) {
        // The not-found message takes the video picker label as its format argument.
        return context.getString(R.string.myfile_media_file_not_found, context.getString(R.string.myfile_media_select_video));
    }

    @Override
    public boolean checkFileSize(Context context, ConnectionRecord entry) {
        // Entries whose size field exceeds 1073741824 (2^30) get a toast and are rejected. A
        // value exactly equal to that passes.
        if (entry.size > 1073741824L) {
            ToastHelper.showBottomToast(context, R.string.myfile_media_video_file_size_error);
            return false;
        }
        return true;
    }
}
