/*
 * Reads image and video listings from the platform media store through content-resolver queries
 * and turns each row into a ConnectionRecord (one media file) or a DeviceRecord (one folder, or
 * bucket). The bucket methods group rows into one record per bucket. When any bucket was found,
 * addAllBucket then puts a combined entry first. Its null bucketId, passed back to
 * getImagesInBucket or getVideosInBucket, selects every file, because those methods drop the
 * filter for an empty id. Each cursor query closes its cursor in finally and, when an exception is
 * caught, returns whatever it has gathered so far.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.ConnectionRecord;
import com.qihoo.srouter.model.DeviceRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaUtils {

	/**
	 * Returns images newest-modified first; an empty or null bucketId queries the whole external
	 * image collection. Rows with an empty DATA path are dropped, and each record's key is its
	 * path.
	 */
	public static List getImagesInBucket(Context context, String bucketId) {
		List list = new ArrayList();
		Cursor c = null;
		String[] projection = new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		String order = MediaStore.Images.Media.DATE_MODIFIED + " desc " ;
		String selection = null;
		String args[] = null;
		if (!TextUtils.isEmpty(bucketId)) {
			selection = MediaStore.Images.Media.BUCKET_ID + " = ? ";
			args = new String [] { bucketId };
		}
		try {
			c = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, selection, args, order);
			if (c != null) {
				while (c.moveToNext()) {
					String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
					long size = c.getLong(c.getColumnIndex(MediaStore.Images.Media.SIZE));
					if (!TextUtils.isEmpty(path)) {
						ConnectionRecord ir = new ConnectionRecord();
						ir.path = path;
						ir.key = path;
						ir.size = size;
						list.add(ir);
					}
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return list;
	}

	public static List getImageBuckets(Context context) {
		Cursor cursor = null;
		List list = new ArrayList();

		try {
			// max(_ID) picks the highest id in each bucket as its cover, count(1) is its file
			// count, and max(DATE_MODIFIED) feeds the ORDER BY so the most recently changed bucket
			// comes first. For a bucket holding ids 4, 9 and 12, the row has cover_media_id 12 and
			// photo_count 3.
			String[] projection = {
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					"max(" + MediaStore.Images.Media._ID + ") as cover_media_id",
					"count(1) as photo_count", "max(" + MediaStore.Images.Media.DATE_MODIFIED + ") as photo_last_modified" };
			// the closing parenthesis and trailing comment smuggle GROUP BY into the provider's WHERE clause
			String where = MediaStore.Images.Media.DATA + " is not null) GROUP BY " + MediaStore.Images.Media.BUCKET_ID + ","
					+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ORDER BY photo_last_modified DESC -- ";

			cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, where, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceRecord ib = new DeviceRecord();
					ib.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
					ib.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					// Resolves the cover id to a file path with a separate query per bucket, so n
					// buckets cost n extra queries.
					ib.coverPath = getImagePathById(context, cursor.getString(cursor.getColumnIndex("cover_media_id")));
					ib.fileCount = cursor.getLong(cursor.getColumnIndex("photo_count"));
					list.add(ib);
				}
			}

		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		// Runs after the cursor is closed and also after a swallowed exception, so a failed query
		// yields an empty list with no combined entry.
		addAllBucket(context, list);
		return list;
	}

	/**
	 * Looks up one image's DATA path by _ID; returns null when no row matches or the query throws.
	 */
	public static String getImagePathById(Context context, String id) {
		Cursor cursor = null;
		String path = null;
		try {
			cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA },
					MediaStore.Images.Media._ID + "= ?", new String[]{id}, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {}
			}
		}
		return path;
	}
	
	
	/**
	 * Same shape as getImagesInBucket, but also reads _ID and uses it as the record key, which is
	 * the id string getVideoThumbnail takes.
	 */
	public static List getVideosInBucket(Context context, String bucketId) {
		List list = new ArrayList();
		Cursor c = null;
		String[] projection = new String[]{ MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE };
		String order = MediaStore.Video.Media.DATE_MODIFIED + " desc " ;
		String selection = null;
		String args[] = null;
		if (!TextUtils.isEmpty(bucketId)) {
			selection = MediaStore.Video.Media.BUCKET_ID + " = ? ";
			args = new String [] { bucketId };
		}
		try {
			c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, selection, args, order);
			if (c != null) {
				while (c.moveToNext()) {
					String id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
					String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
					long size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
					if (!TextUtils.isEmpty(path)) {
						ConnectionRecord vr = new ConnectionRecord();
						vr.path = path;
						vr.key = id;
						vr.size = size;
						list.add(vr);
					}
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return list;
	}

	public static List getVideoBuckets(Context context) {
		Cursor cursor = null;
		List list = new ArrayList();

		try {
			// Uses the same grouping projection as getImageBuckets, so the count alias keeps the
			// photo_count name for videos too.
			String[] projection = {
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					"max(" + MediaStore.Video.Media._ID + ") as cover_media_id",
					"count(1) as photo_count", "max(" + MediaStore.Video.Media.DATE_MODIFIED + ") as photo_last_modified" };
			// the closing parenthesis and trailing comment smuggle GROUP BY into the provider's WHERE clause
			String where = MediaStore.Video.Media.DATA + " is not null) GROUP BY " + MediaStore.Video.Media.BUCKET_ID + ","
					+ MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ORDER BY photo_last_modified DESC -- ";

			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, where, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceRecord ib = new DeviceRecord();
					ib.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					ib.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					// coverPath receives the newest video's _ID string without a path lookup, the
					// form getVideoThumbnail parses with Long.valueOf.
					ib.coverPath = cursor.getString(cursor.getColumnIndex("cover_media_id"));
					ib.fileCount = cursor.getLong(cursor.getColumnIndex("photo_count"));
					list.add(ib);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		addAllBucket(context, list);
		return list;
	}

	/**
	 * 获取视频截图
	 */
	public static Bitmap getVideoThumbnail(Context context, String id, BitmapFactory.Options options) {
		Bitmap bmp = null;
		try {
			// The id is parsed as a long for the MINI_KIND thumbnail lookup; a non-numeric id or a
			// provider error is caught and yields null.
			bmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.valueOf(id),
					MediaStore.Video.Thumbnails.MINI_KIND, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * Mutates the list in place, inserting at index 0 a bucket whose fileCount is the sum of all
	 * entries and whose cover is the first entry's. In query order, the first entry is the most
	 * recently modified bucket. For example, buckets of 3 and 5 files give a combined entry of 8.
	 * An empty or null list is left untouched.
	 */
	private static void addAllBucket(Context context, List list) {
		if (list == null || list.size() <= 0)
			return;
		DeviceRecord ib = new DeviceRecord();
		ib.bucketId = null;
		ib.name = context.getString(R.string.myfile_media_all);
		Iterator it = list.iterator();
		while(it.hasNext()) {
			DeviceRecord subIb = (DeviceRecord) it.next();
			ib.fileCount += subIb.fileCount;
		}
		ib.coverPath = ((DeviceRecord) list.get(0)).coverPath;
		list.add(0, ib);
	}
}
