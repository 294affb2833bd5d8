/*
 * Mutable holder for a single URL; the empty constructor leaves it null.
 */
package com.qihoo.srouter.activity.AccountManager;

public class UrlHolder {
	public String url;

	public UrlHolder() {
	}
	
	public UrlHolder(String url){
		this.url = url;
	}
}
