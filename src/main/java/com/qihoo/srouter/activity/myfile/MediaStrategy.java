/*
 * Per-media-type behaviour for the upload picker: title, loader URI, video badge, folder and item
 * queries, empty message and size check. UploadFileActivity chooses the photo or video variant
 * from its intent.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;

import com.qihoo.srouter.model.ConnectionRecord;

import java.util.List;

public interface MediaStrategy {
    String getPickerTitle(Context context);

    String getDisplayPath(String originalPath);

    void setItemCheckVisibility(PhotoViewHolder holder);

    void setFolderPreviewVisibility(AlbumViewHolder holder);

    List loadItems(Context context, String folderId);

    List loadRoots(Context context);

    String getEmptyMessage(Context context);

    boolean checkFileSize(Context context, ConnectionRecord entry);
}
