/*
 * BitmapRequest whose URL is read from a UrlHolder on every call, so the holder must be non-null.
 */
package com.qihoo.srouter.activity.AccountManager;

public class UrlBitmapRequest extends BitmapRequest {
	public UrlHolder urlHolder;
	
	public UrlBitmapRequest(UrlHolder urlHolder){
		this.urlHolder = urlHolder;
	}
	
	@Override
	public String getUrl(){
		return this.urlHolder.url;
	}

}
