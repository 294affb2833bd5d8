/*
 * Base class for one bitmap load: subclasses supply the URL, the cache key is derived from it, and
 * the loaded bitmap is stored in the public field.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.graphics.Bitmap;

import com.qihoo.srouter.util.Md5Util;

public abstract class BitmapRequest {
	public Bitmap bitmap;
	private String cacheKey;

	public BitmapRequest() {
	}

	public abstract String getUrl();

	public String getKey() {
		// Computed on first use from getUrl through Md5Util.md5HexTable and kept; a null or empty
		// key is computed again.
		if (this.cacheKey == null || "".equals(this.cacheKey)) {
			this.cacheKey = Md5Util.md5HexTable(this.getUrl());
		}

		return this.cacheKey;
	}

}
