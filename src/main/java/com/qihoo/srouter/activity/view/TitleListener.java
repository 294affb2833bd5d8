package com.qihoo.srouter.activity.view;

/**
 * Receives each title the web page reports while loading.
 */
public interface TitleListener {
	public void onTitle(String title);
}
