package com.qihoo.srouter.activity.myfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo.srouter.util.MediaUtils;

/**
 * Image decoder for UploadFileActivity that also produces thumbnails for video entries.
 */
class FileImageDecoder extends com.b.a.b.b.a_2 {

    final UploadFileActivity activity;

    public FileImageDecoder(UploadFileActivity activity, boolean loggingEnabled) {
        super(loggingEnabled);
        this.activity = activity;
    }

    @Override
    public Bitmap a(com.b.a.b.b.e imageInfo) {
        Bitmap bm;

        com.b.a.b.d.d scheme = com.b.a.b.d.d.a(imageInfo.b());
        // Known schemes use the inherited decoding. Anything else is read as a local video path
        // and decoded as a thumbnail with a 320×320 target.
        if (scheme != com.b.a.b.d.d.UNKNOWN) {
            bm = super.a(imageInfo);
        } else {
            // Unknown schemes are treated as local video files and decoded as thumbnails
            BitmapFactory.Options options = a(new com.b.a.b.a.f(320, 320), imageInfo);
            String path = scheme.c(imageInfo.b());
            bm = MediaUtils.getVideoThumbnail(activity, path, options);

            // A missing thumbnail is logged, and null is returned.
            if (bm == null) {
                com.b.a.c.e.d("Image can't be decoded [%s]", imageInfo.a());
            } else {
                bm = a(bm, imageInfo, 0, false);
            }
        }
        return bm;

    }

}
