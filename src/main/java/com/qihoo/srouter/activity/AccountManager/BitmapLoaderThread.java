/*
 * Loads bitmaps for BitmapRequests. The HandlerThread's only task is onLooperPrepared, which
 * creates workerHandler on the main looper, so every message, callback and change to
 * loadingRequests happens on the main thread. Requests made before then wait in pendingRequests
 * under lock and are flushed once the handler exists. Message 1 starts a fresh Thread running
 * BitmapLoadTask, and its result comes back as message 2 and goes to the callback.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BitmapLoaderThread extends HandlerThread implements Handler.Callback{
	public Handler workerHandler;
	private BitmapCallback callback;
	
	/**
	 * Requests queued before workerHandler exists; guarded by lock.
	 */
	private final ArrayList pendingRequests = new ArrayList();
	/**
	 * URLs of requests being downloaded; touched only from handleMessage, on the main thread.
	 */
	private final ArrayList loadingRequests = new ArrayList();
	private final Object lock = new Object();
	BitmapFactory.Options decodeOptions;
	String cacheDir;
	final Context context;
	
	public BitmapLoaderThread(Context context){
		super("BitmapLoader");
		this.context = context;
	}

	@Override
	public boolean quit() {
		return super.quit();
	}
	
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		synchronized(lock){
			if(workerHandler == null){
				// Bound to the main looper rather than this thread's, so handleMessage runs on the
				// UI thread.
				workerHandler = new Handler(Looper.getMainLooper(),this);
				if(this.pendingRequests != null && this.pendingRequests.size() > 0){
					Iterator iterator = this.pendingRequests.iterator();
					while(iterator.hasNext()) {
						BitmapRequest request = (BitmapRequest)iterator.next();
						this.sendRequest(1, request);
					}
	
					this.pendingRequests.clear();
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		BitmapRequest request = (BitmapRequest)msg.obj;
		
		switch(msg.what) {
		case 1:
			this.startLoading(request);
			break;
		case 2:
			// A finished request with a bitmap goes to onLoadComplete; one without a bitmap goes
			// to onLoadStart.
			if(request.bitmap != null){
				this.callback.onLoadComplete(request);
			}else{
				this.callback.onLoadStart(request);
			}
			// Entries are URLs, so removing by URL pairs each message 2 with the add in
			// startLoading.
			this.loadingRequests.remove(request.getUrl());
		}

		return true;
	}

	public BitmapRequest load(BitmapRequest request) {
		// Fast path without the lock; the check is repeated under lock because onLooperPrepared
		// may set the handler in between.
		if(workerHandler != null){
			this.sendRequest(1, request);
		}else{
			synchronized(lock){
				if (this.workerHandler == null) {
					this.pendingRequests.add(request);
				} else {
					this.sendRequest(1, request);
				}
			}
		}
		// Always null; the result comes only through the callback.
		return null;
	}
	
	public void setCallback(BitmapCallback callback) {
		this.callback = callback;
	}
	
	public void setCacheDir(String path){
		this.cacheDir = path;
	}

	void sendRequest(int what, BitmapRequest request) {
		// Requires workerHandler to be set, which holds on every path that reaches here. It is
		// called from BitmapLoadTask threads as well as the main thread.
		Message message = this.workerHandler.obtainMessage();
		message.obj = request;
		message.what = what;
		message.sendToTarget();
	}

	private void startLoading(BitmapRequest request) {
		this.loadingRequests.add(request.getUrl());
		(new Thread(new BitmapLoadTask(this,request))).start();
	}
	
	final boolean isCached(BitmapRequest request){
		// A missing cache directory or an empty key counts as not cached.
		if (this.cacheDir != null && !"".equals(this.cacheDir)) {
			String key = request.getKey();
			return key != null && !"".equals(key) ? (new File(this.cacheDir, key)).exists() : false;
		} else {
			return false;
		}
	}
	
	Bitmap decodeRequest(BitmapRequest request, BitmapFactory.Options options) {
		return this.decodeBitmap(request, false, options);
	}

	private Bitmap decodeBitmap(BitmapRequest request, boolean recycle, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		String key = request.getKey();

		try {
			// On OutOfMemoryError the decode is tried once more after forceGc; a second failure
			// returns null.
			bitmap = BitmapUtils.decodeFileSafe(this.cacheDir + key, recycle, options);
		} catch (OutOfMemoryError e) {
			// retry once after freeing memory
			try {
				AppUtils.forceGc();
				bitmap = BitmapUtils.decodeFileSafe(this.cacheDir + key, recycle, options);
			} catch (OutOfMemoryError retryError) {
				AppUtils.forceGc();
			}
		}

		return bitmap;
	}

}
