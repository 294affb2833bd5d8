/*
 * Creates and transforms Android bitmaps: it scales by a ratio or to fixed dimensions, decodes
 * files and streams with optional reduced-memory options, and crops images to a circle.
 * decodeFileSafe has two paths. One defers to decodeSampledFile, which reads the image bounds,
 * picks a power-of-two sample size, decodes, and then scales to the exact requested size. The
 * other decodes the whole file with density scaling. Out-of-memory errors are met by calling
 * AppUtils.forceGc and retrying. enableLowMemoryOptions supplies the option set used by the decode
 * paths that take useLowMemoryBitmaps.
 */
package com.qihoo.srouter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Both axes use the same ratio, so 200x100 with ratio 0.5 becomes 100x50; the final true
     * requests filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio){
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Logger.debug("BitmapUtils", "bitmap.getWidth() = " + bitmap.getWidth() + "bitmap.getHeight() = " + bitmap.getHeight() + ", ratio = " + ratio);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap2;
    }

	/**
	 * Minimize the risk of an OutOfMemoryError on some devices.
	 */
	public static Bitmap scaleBitmapSafe(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		// A first OutOfMemoryError triggers a forced collection and one retry; a second one
		// propagates to the caller.
		try {
			return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
		} catch(OutOfMemoryError e) {
			AppUtils.forceGc();
			return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
		}
	}

	/**
	 * Version of decodeFile that can take in max required width and height to optimize the memory use
	 */
	public static Bitmap decodeSampledFile(File file, int minw, int minh, boolean useLowMemoryBitmaps) {
		// A missing file yields null without opening a stream.
		if(!file.exists())
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			FileInputStream is = new FileInputStream(file);
			BitmapFactory.decodeStream(is, null, options); // Just get the options
															// for width/height
			int width = options.outWidth;
			int height = options.outHeight;
			int scale = 1;
			// Halves while both halves still reach the minimums. For 1600x1200 with minimums
			// 300x300 it goes to 800x600 (scale 2), then 400x300 (scale 4), and stops because 200
			// is below 300, so the decoder samples every fourth pixel.
			while(true) {
				if(width / 2 < minw || height / 2 < minh)
					break;
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			// Set inSampleSize to the scale
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			if(useLowMemoryBitmaps) 
				options = enableLowMemoryOptions(options);
			// The file is decoded again by path; the stream opened above served only to read the
			// bounds.
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// The sampled bitmap is then stretched to exactly minw by minh, so the aspect ratio is
			// not kept.
			Bitmap scaled = scaleBitmapSafe(bmp, minw, minh, true);
			is.close();
			
			// Scaling returns the same instance when the size already matches, so only a distinct
			// source bitmap is recycled.
			if(bmp != scaled) {
				bmp.recycle();
			}
			
			return scaled;
		} catch(Throwable ignored) {
		}
		// Any Throwable raised above, such as a null decode result reaching the scaler, leads to
		// null.
		return null;
	}

    /**
     * Mutates and returns src when one is given, or else a new instance; RGB_565 stores two bytes
     * per pixel instead of four and has no alpha channel.
     */
    public static BitmapFactory.Options enableLowMemoryOptions(BitmapFactory.Options src) {
		BitmapFactory.Options o = (src != null ? src : new BitmapFactory.Options());

        o.inPurgeable = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;
		o.inDither = false;
		o.inInputShareable = true;

		return o;
    }

    /**
     * A supplied opt contributes only its outWidth and outHeight, used as the target size for
     * sampled decoding; its other settings are not applied.
     */
    static public Bitmap decodeFileSafe(String url, boolean useLowMemoryBitmaps, BitmapFactory.Options opt) {
		if(url != null && new File(url).exists()) {
			Bitmap bitmap;
			Logger.debug("BitmapUtils", "decodeFile patt :" + url);
			Logger.debug("BitmapUtils", "decodeFile patt size :" + new File(url).length());
			if(opt != null)
				bitmap = decodeSampledFile(new File(url), opt.outWidth, opt.outHeight, useLowMemoryBitmaps);
			else {
				opt = new BitmapFactory.Options();
				if(useLowMemoryBitmaps)
					opt = enableLowMemoryOptions(opt);
				// Declaring the file as high density and targeting the device density makes the
				// decoder scale by their ratio, e.g. a 240-dpi declaration on a 480-dpi device
				// doubles each side.
				opt.inDensity = DisplayMetrics.DENSITY_HIGH;
				opt.inTargetDensity = DisplayMetrics.DENSITY_DEVICE;
				try {
					bitmap = BitmapFactory.decodeFile(url, opt);
				} catch(OutOfMemoryError e) {
					// After a second OutOfMemoryError the method collects again and returns null.
					try {
						AppUtils.forceGc();
						bitmap = BitmapFactory.decodeFile(url, opt);
					} catch(OutOfMemoryError ex) {
						AppUtils.forceGc();
						bitmap = null;
					}
				}
			}
			return bitmap;
		}
		return null;
	}

	static public Bitmap decodeStream(InputStream src, boolean useLowMemoryBitmaps) {
		// Without the low-memory flag no options are built and the plain overload is used.
		BitmapFactory.Options options = useLowMemoryBitmaps ? enableLowMemoryOptions(null) : null;
		return options == null ? 
			BitmapFactory.decodeStream(src) :
		    BitmapFactory.decodeStream(src, null, options);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Crops to a square whose side is min(width, height). A tall image keeps its top square
		// and a wide one its horizontally centred square, e.g. 300x200 takes columns 50 to 250
		// into a 200x200 output with corner radius 100.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The opaque rounded rectangle, a circle because the radius is half the side, acts as a
		// mask: with SRC_IN the bitmap is drawn only where that shape already has pixels, and
		// everything outside stays transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
}
