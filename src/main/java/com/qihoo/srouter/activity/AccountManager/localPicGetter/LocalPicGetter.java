/*
 * Gets a local picture as a file path, either from a camera photo or a gallery pick, and can run
 * it through a crop activity first. onTakePhoto and onSelectPic, usually fired from the picker
 * view, start the external activity. The host activity must pass its onActivityResult here, where
 * the request code picks the next step. A camera or gallery result goes to cropping when
 * setCropSize was called, otherwise its path goes straight to the PathCallback. A crop result is
 * written as JPEG to outputPath before delivery, so setOutputPath must precede taking a photo or
 * cropping.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalPicGetter implements PicturePickListener {
	private Activity activity;

	private PathCallback callback;
	/**
	 * The camera writes to this file and the cropped JPEG is saved here, so the take-photo, crop
	 * and save steps all share it.
	 */
	private String outputPath;

	/**
	 * Set only by setCropSize and never cleared, so after that call every later result is cropped.
	 */
	private boolean cropEnabled;
	private int outputWidth, outputHeight;
	/**
	 * Stays 1:1 here and is passed to the crop intent.
	 */
	private int aspectX = 1, aspectY = 1;

	public LocalPicGetter(Activity activity, PathCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param outputPath 输出路径
	 */
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public void setCropSize(int outputWidth, int outputHeight) {
		this.cropEnabled = true;
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns before any delivery, so the callback is not called
		// at all rather than being called with null.
		if(resultCode != Activity.RESULT_OK) {
			return;
		}

		switch(requestCode) {
			case REQUEST_ID_TAKE_PHOTO:
				cropOrDeliver();
				break;
			case REQUEST_ID_PICK_PICTURE:
				handlePickResult(data);
				break;
			case REQUEST_ID_CROP_IMAGE:
				// A crop result without data still reaches the callback, with a null path.
				String path = null;
				if(data != null) {
					path = saveCroppedBitmap(data);
				}
				deliverPath(path);
				break;
		}
	}

	@Override
	public void onTakePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ensureOutputDir();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
			activity.startActivityForResult(intent, REQUEST_ID_TAKE_PHOTO);
		} catch (Exception e) {
		}

	}

	@Override
	public void onSelectPic() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, REQUEST_ID_PICK_PICTURE);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showBottomToast(activity.getApplicationContext(), R.string.local_pic_get_faild_no_gallery);
		} catch (Exception e) {
		}

	}

	/**
	 * The camera already wrote to outputPath, so that file is both the crop source and the path
	 * delivered when cropping is off.
	 */
	private void cropOrDeliver() {
		if(cropEnabled) {
			Uri outputUri = Uri.fromFile(new File(outputPath));
			cropImage(outputUri);
		} else {
			deliverPath(outputPath);
		}
	}

	private void handlePickResult(Intent data) {
		String path = null;
		if(data == null) {
			ToastHelper.showBottomToast(activity.getApplicationContext(), R.string.local_pic_get_faild);
		} else {
			Uri uri = data.getData();
			if(uri == null) {
				ToastHelper.showBottomToast(activity.getApplicationContext(), R.string.local_pic_get_faild);
			} else {
				if(cropEnabled) {
					cropImage(uri);
				} else {
					// Without cropping, the content URI is resolved to a file path from the DATA
					// column of the first row; an empty cursor delivers null.
					Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
					if(cursor != null) {
						if(cursor.moveToFirst()) {
							path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
						deliverPath(path);
					} else {
						ToastHelper.showBottomToast(activity.getApplicationContext(), R.string.local_pic_get_faild);
					}
				}
			}
		}
	}

	/**
	 * The cropper is asked to return the bitmap inline through "return-data" rather than as a
	 * file, so saveCroppedBitmap has to write it out; outputX and outputY come from setCropSize.
	 */
	private void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputWidth);
			intent.putExtra("outputY", outputHeight);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, REQUEST_ID_CROP_IMAGE);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showBottomToast(activity.getApplicationContext(), R.string.local_pic_get_faild_no_gallery);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns outputPath only after the "data" bitmap has been compressed to it as JPEG at quality
	 * 90; it returns null when outputPath is empty, the extras are missing or the file cannot be
	 * opened.
	 */
	private String saveCroppedBitmap(Intent data) {
		String path = null;
		if(data == null || TextUtils.isEmpty(outputPath)) {
			return path;
		}

		Bundle extras = data.getExtras();
		if(extras != null) {
			Bitmap photo = extras.getParcelable("data");
			FileOutputStream fileOutputStream = null;
			try {
				ensureOutputDir();
				fileOutputStream = new FileOutputStream(outputPath);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
				path = outputPath;
			} catch (FileNotFoundException e) {
				Logger.info("LocalPicGetter", "onActivityResult REQUEST_ID_CROP_IMAGE error " + e);
			} finally {
				if(fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return path;
	}

	/**
	 * Creates the missing parent folders of outputPath so that the camera or the JPEG writer can
	 * create the file.
	 */
	private void ensureOutputDir() {
		if(TextUtils.isEmpty(outputPath)) {
			return;
		}
		File outputDir = new File(outputPath).getParentFile();
		if(!outputDir.exists()) {
			outputDir.mkdirs();
		}
	}

	private void deliverPath(String path) {
		if(callback != null) {
			callback.onPicturePicked(path);
		}
	}

	/**
	 * These codes route onActivityResult, so they must differ from each other and from any other
	 * request this activity starts.
	 */
	private static final int REQUEST_ID_TAKE_PHOTO = 2;
	private static final int REQUEST_ID_PICK_PICTURE = 1;
	private static final int REQUEST_ID_CROP_IMAGE = 3;
}
