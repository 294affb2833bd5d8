/*
 * Supplies the video-specific pieces of the file picker: title, thumbnail URI, video badge, album
 * and file queries from MediaUtils, and the size check. The picker calls these through
 * IFileDataSource, so another source can be swapped in.
 */
package com.qihoo.srouter.activity.myfile;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qihoo.srouter.R;
import com.qihoo.srouter.model.MediaAlbum;
import com.qihoo.srouter.model.MediaInfo;
import com.qihoo.srouter.util.MediaUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.util.List;

public class VideoDataSourceImpl implements IFileDataSource {

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.myfile_media_select_video);
	}

	@Override
	public String getThumbnailUri(String path) {
		// The raw path is handed to the image loader under its UNKNOWN scheme instead of a file or
		// content scheme.
		return ImageDownloader.Scheme.UNKNOWN.wrap(path);
	}

	@Override
	public void setThumbnailView(UploadFileActivity.MediaAdapter.ViewHolder holder) {
		// Shows the video badge over each file thumbnail.
		holder.videoFlag.setVisibility(View.VISIBLE);
	}

	@Override
	public void setAlbumThumbnailView(UploadFileActivity.MediaAlbumAdapter.ViewHolder holder) {
		holder.videoFlag.setVisibility(View.VISIBLE);
	}

	@Override
	public List<MediaInfo> getData(Context context, String bucketId) {
		return MediaUtils.getVideoByBucketID(context, bucketId);
	}

	@Override
	public List<MediaAlbum> getAlbum(Context context) {
		return MediaUtils.getVideoAlbum(context);
	}

	@Override
	public String getFileNotFoundMessage(Context context) {
		// Fills the not-found message with the same video label used as the title.
		return context.getString(
				R.string.myfile_media_file_not_found,
				context.getString(R.string.myfile_media_select_video));
	}

	@Override
	public boolean isValidFile(Context context, MediaInfo info) {
		// The limit is 1024 × 1024 × 1024 = 1,073,741,824 bytes, so a file of exactly that size
		// passes and a larger one is refused with a bottom toast.
		if (info.size > 1024 * 1024 * 1024) {
			ToastUtil.show2Bottom(context, R.string.myfile_media_video_file_size_error);
			return false;
		}
		return true;
	}

}
