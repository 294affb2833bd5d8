/*
 * Describes one kind of local media for the upload screen. It supplies the title, the thumbnail
 * address and the changes each implementation makes to list and album view holders. It also loads
 * items and albums, and gives the not-found message and a per-file validity check. The photo and
 * video codes are plain ints.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;

import com.qihoo.srouter.model.MediaAlbum;
import com.qihoo.srouter.model.MediaInfo;

import java.util.List;

public interface IFileDataSource {

    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String EXTRA_MEDIA_TYPE_KEY = "extra_media_type_key";

    public String getTitle(Context context);


    public String getThumbnailUri(String path);

    public void setThumbnailView(UploadFileActivity.MediaAdapter.ViewHolder viewHolder);

    public void setAlbumThumbnailView(UploadFileActivity.MediaAlbumAdapter.ViewHolder viewHolder);
    /**
     * bucketId picks which album's items to return; the albums themselves come from getAlbum.
     */
    public List<MediaInfo> getData(Context context, String bucketId);

    public List<MediaAlbum> getAlbum(Context context);

    public String getFileNotFoundMessage(Context context);

    public boolean isValidFile(Context context, MediaInfo mediaInfo);

}
