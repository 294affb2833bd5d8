/*
 * Loads one request's bitmap on its own thread. It decodes the cache file if one exists; otherwise
 * it downloads into the cache and decodes that, and falls back to a direct bitmap download.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.graphics.Bitmap;

import com.qihoo.srouter.util.Logger;

import java.io.File;

class BitmapLoadTask implements Runnable {
	
	final BitmapLoaderThread loader;
	final BitmapRequest request;
	
	BitmapLoadTask(BitmapLoaderThread loader,BitmapRequest request){
		this.loader = loader;
		this.request = request;
	}

	@Override
	public void run() {
		Logger.debug("BitmapLoader", "asyncLoadBitmap Thread run");
		Bitmap bitmap;
		try {
			if(loader.isCached(request)){
				bitmap = loader.decodeRequest(request, loader.decodeOptions);
			}else{
				String url = request.getUrl();
				String key = request.getKey();
				boolean ret = (new HttpTransport(loader.context)).downloadFile(url, new File(loader.cacheDir, key));
				if (ret) {
					bitmap = loader.decodeRequest(request, loader.decodeOptions);
				} else {
					// Reached when saving to the cache fails; the bitmap is then fetched without a
					// cache file.
					bitmap = (new HttpTransport(loader.context)).downloadBitmap(url, true);
				}
			}
			
			request.bitmap = bitmap;
		} catch (Exception e) {
			// Any exception leaves request.bitmap unset.
			Logger.error("BitmapLoader", "asyncLoadBitmap Exception", e);
		}

		// Sent even after a failure, so the loader always hears back and removes the URL from its
		// loading list.
		loader.sendRequest(2, request);
	}

}
