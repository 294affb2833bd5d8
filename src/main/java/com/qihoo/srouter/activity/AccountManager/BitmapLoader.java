/*
 * Loads bitmaps for URL-keyed attachments and reports each result to a single callback on the main
 * thread. A caller starts the thread, sets the callback and optionally a cache directory and
 * decode options, then calls loadBitmap. Requests made before the looper is ready wait in a
 * pending list and are sent once onLooperPrepared creates the handler. Each request gets its own
 * worker thread. That thread decodes a cached file named by the URL's MD5 hex, or downloads it
 * first, then posts the attachment back for handleMessage to deliver.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qihoo.srouter.util.BitmapUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.Md5Util;
import com.qihoo.srouter.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class BitmapLoader extends HandlerThread implements Handler.Callback {
    /**
     * Bound to the main looper, not this thread's, so handleMessage and asyncLoadBitmap run on the
     * main thread; stays null until onLooperPrepared runs.
     */
    public Handler mHandler;

    private final static String TAG = "BitmapLoader";
    private final Context mContext;


    /**
     * Requests received while mHandler is null; only touched under mLock, and flushed then cleared
     * when the handler is created.
     */
    private final ArrayList<AbsAttachment> mPendingRequest = new ArrayList<>();
    private final ArrayList<String> mDownloadingUrls = new ArrayList<>();

    private static final int REQUEST_LOAD_BITMAP = 1;
    private static final int ASYNC_LOADED_BITMAP = 2;

    private BitmapLoadedCallback mBitmapLoadedCallback;

    private String mCacheDir;

    private BitmapFactory.Options mOpts;
    private final Object mLock = new Object();

    /**
     * A load request: subclasses supply the URL, and the loader writes the decoded bitmap into the
     * public field before reporting it.
     */
    public static abstract class AbsAttachment {
        public Bitmap bitmap;
        private String fileName;

        public abstract String getUrl();

        public String getFileName() {
            // The cache file name is computed once from the URL as MD5 hex text and reused; an
            // empty cached name is recomputed.
            if (fileName == null || fileName.equals("")) {
                fileName = Md5Util.md5HexText(getUrl());
            }
            return fileName;
        }
    }

    public BitmapLoader(Context context) {
        super(TAG);
        mContext = context;
    }

    @Override
    public boolean quit() {
        return super.quit();
    }

    public void setOpts(BitmapFactory.Options opts) {
        this.mOpts = opts;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Holding mLock here and in loadBitmap means a request is either queued before the flush
        // or sent directly after the handler exists, so none is lost between the check and the
        // assignment.
        synchronized (mLock) {
            if (mHandler != null) {
                return;
            }

            mHandler = new Handler(Looper.getMainLooper(), this);
            if (mPendingRequest != null && mPendingRequest.size() > 0) {
                for (AbsAttachment attachment : mPendingRequest) {
                    sendLoadMessage(REQUEST_LOAD_BITMAP, attachment);
                }
                mPendingRequest.clear();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        AbsAttachment fileAttachment = (AbsAttachment) message.obj;
        switch (message.what) {

            case REQUEST_LOAD_BITMAP:
                asyncLoadBitmap(fileAttachment);
                break;

            case ASYNC_LOADED_BITMAP:
                // A null bitmap, whether from a failed download, a failed decode or an exception
                // in the worker, is reported as a failure; the callback must be set before any
                // load finishes.
                if (fileAttachment.bitmap != null) {
                    mBitmapLoadedCallback.onLoaded(fileAttachment);
                } else {
                    mBitmapLoadedCallback.onFailure(fileAttachment);
                }
                mDownloadingUrls.remove(fileAttachment.getUrl());
                break;
            default:
                break;
        }
        return true;
    }

    public AbsAttachment loadBitmap(AbsAttachment file) {
        // The unlocked check is a fast path; the second check under mLock decides between queueing
        // and sending when the handler may be created concurrently.
        if (mHandler != null) {
            sendLoadMessage(REQUEST_LOAD_BITMAP, file);
        } else {
            synchronized (mLock) {
                if (mHandler == null) {
                    mPendingRequest.add(file);
                } else {
                    sendLoadMessage(REQUEST_LOAD_BITMAP, file);
                }
            }
        }
        // Nothing is returned here; the loaded bitmap arrives later through BitmapLoadedCallback.
        return null;
    }

    /**
     * A request (UrlBitmapRequest) loads as an attachment of its URL.
     */
    public AbsAttachment loadBitmap(final BitmapRequest request) {
        return loadBitmap(new AbsAttachment() {
            @Override
            public String getUrl() {
                return request.getUrl();
            }
        });
    }

    public void cancel() {
        // Only removes requests not yet handled; worker threads already started still run and
        // report their results.
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_LOAD_BITMAP);
        } else {
            synchronized (mLock) {
                if (mHandler != null) {
                    mHandler.removeMessages(REQUEST_LOAD_BITMAP);
                } else {
                    mPendingRequest.clear();
                }
            }
        }
    }

    public interface BitmapLoadedCallback {
        public void onLoaded(AbsAttachment file);

        public void onFailure(AbsAttachment file);
    }

    public void setBitmapLoadedCallback(BitmapLoadedCallback cb) {
        mBitmapLoadedCallback = cb;
    }

    public void setLocalCacheDir(String path) {
        mCacheDir = path;
    }

    private void sendLoadMessage(int what, AbsAttachment file) {
        Message message = mHandler.obtainMessage();
        message.obj = file;
        message.what = what;
        message.sendToTarget();
    }

    private void asyncLoadBitmap(AbsAttachment file) {
        // One new thread per request, with no limit on how many run at once.
        mDownloadingUrls.add(file.getUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "asyncLoadBitmap Thread run");
                Bitmap bitmap = null;
                try {
                    if (isFileExists(file)) {
                        // 文件存在直接加载
                        bitmap = loadBitmapFromFile(file, mOpts);
                    } else {
                        // 文件不存在需要下载，下载完成后加载
                        String url = file.getUrl();
                        String serverFileName = file.getFileName();
                        HttpAction.Http net = new HttpAction.Http(mContext);
                        // First tries to download into the cache directory and decode that file;
                        // if that download reports failure, fetches the bitmap directly from the
                        // URL.
                        if (net.get(url, new File(mCacheDir, serverFileName))) {
                            bitmap = loadBitmapFromFile(file, mOpts);
                        } else {
                            bitmap = new HttpAction.Http(mContext).get(url, true);
                        }
                    }
                    file.bitmap = bitmap;
                } catch (Exception e) {
                    LogUtil.d(TAG, "asyncLoadBitmap Exception", e);
                }
                // Sent even after an exception, so every request reaches handleMessage and the
                // callback.
                sendLoadMessage(ASYNC_LOADED_BITMAP, file);
            }
        }).start();
    }

    /**
     * 判断文件是否存在
     */
    private boolean isFileExists(AbsAttachment file) {
        boolean flag = false;
        // Without a cache directory, or with an empty file name, the file counts as missing and
        // the loader takes the download path.
        if (mCacheDir != null && !"".equals(mCacheDir)) {
            String serverFileName = file.getFileName();

            if (null != serverFileName && !"".equals(serverFileName)) {
                File cache = new File(mCacheDir, serverFileName);
                flag = cache.exists();
            }
        }

        return flag;
    }

    /**
     * 载入图片文件
     */
    private Bitmap loadBitmapFromFile(AbsAttachment file, BitmapFactory.Options opt) {
        return loadBitmapFromFile(file, false, opt);
    }

    /**
     * 载入图片文件
     */
    private Bitmap loadBitmapFromFile(AbsAttachment file, boolean lowQuality,
                                      BitmapFactory.Options opt) {
        Bitmap result = null;
        String name = file.getFileName();
        try {
            // On OutOfMemoryError, forces a collection and decodes once more; a second failure
            // leaves the result null.
            result = BitmapUtils.decodeFileSafe(mCacheDir + name, lowQuality, opt);
        } catch (OutOfMemoryError e) {
            try {
                AppUtils.forceGc();
                result = BitmapUtils.decodeFileSafe(mCacheDir + name, lowQuality, opt);
            } catch (OutOfMemoryError ee) {
                AppUtils.forceGc();
            }
        }
        return result;
    }

}
