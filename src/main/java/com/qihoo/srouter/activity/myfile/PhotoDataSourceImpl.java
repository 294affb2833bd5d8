/*
 * Supplies photos to the upload screen through the data-source contract. Titles and messages come
 * from string resources, thumbnails load from local file paths, and items and albums are queried
 * through MediaUtils. The video marker is hidden in both view holders.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qihoo.srouter.R;
import com.qihoo.srouter.model.MediaAlbum;
import com.qihoo.srouter.model.MediaInfo;
import com.qihoo.srouter.util.MediaUtils;

import java.util.List;

public class PhotoDataSourceImpl implements IFileDataSource {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.myfile_media_select_photo);
    }

    @Override
    public String getThumbnailUri(String path) {
        // Prefixes the path with the image loader's file scheme so the thumbnail is read straight
        // from local storage.
        return ImageDownloader.Scheme.FILE.wrap(path);
    }

    @Override
    public void setThumbnailView(UploadFileActivity.MediaAdapter.ViewHolder viewHolder) {
        // Photos never show the video marker.
        viewHolder.videoFlag.setVisibility(View.GONE);
    }

    @Override
    public void setAlbumThumbnailView(UploadFileActivity.MediaAlbumAdapter.ViewHolder viewHolder) {
        viewHolder.videoFlag.setVisibility(View.GONE);
    }

    @Override
    public List<MediaInfo> getData(Context context, String bucketId) {
        return MediaUtils.getPhotoByBucketID(context, bucketId);
    }

    @Override
    public List<MediaAlbum> getAlbum(Context context) {
        return MediaUtils.getPhotoAlbum(context);
    }

    @Override
    public String getFileNotFoundMessage(Context context) {
        // Formats the not-found text with the same photo label used as the title.
        return context.getString(R.string.myfile_media_file_not_found,
                context.getString(R.string.myfile_media_select_photo));
    }

    @Override
    public boolean isValidFile(Context context, MediaInfo mediaInfo) {
        // Every photo is accepted; no check on the file is made here.
        return true;
    }
}
