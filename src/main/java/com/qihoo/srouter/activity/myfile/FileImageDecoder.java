/*
 * Image decoder for the picker's loader. URIs with a known scheme, such as the FILE URIs from
 * PhotoMediaStrategy, go to the stock decoder. URIs built with the UNKNOWN scheme, as
 * VideoMediaStrategy builds them, are decoded from a video thumbnail instead.
 */
package com.qihoo.srouter.activity.myfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.qihoo.srouter.util.MediaUtils;

class FileImageDecoder extends BaseImageDecoder {

    final UploadFileActivity activity;

    public FileImageDecoder(UploadFileActivity activity, boolean loggingEnabled) {
        super(loggingEnabled);
        this.activity = activity;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageInfo) throws java.io.IOException {
        Bitmap bm;

        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageInfo.getImageUri());
        if (scheme != ImageDownloader.Scheme.UNKNOWN) {
            bm = super.decode(imageInfo);
        } else {
            // Unknown schemes are treated as local video files and decoded as thumbnails
            BitmapFactory.Options options = prepareDecodingOptions(new ImageSize(320, 320), imageInfo);
            // A 320 by 320 target lets prepareDecodingOptions choose the sampling. Cropping with
            // the same scheme gives the path passed to MediaUtils.
            String path = scheme.crop(imageInfo.getImageUri());
            bm = MediaUtils.getVideoThumbnail(activity, path, options);

            // A null thumbnail is logged under the image key, and null is returned.
            if (bm == null) {
                L.e("Image can't be decoded [%s]", imageInfo.getImageKey());
            } else {
                // The thumbnail is scaled to the request's target size and scale type, with
                // rotation 0 and no flip.
                bm = considerExactScaleAndOrientatiton(bm, imageInfo, 0, false);
            }
        }
        return bm;

    }

}
