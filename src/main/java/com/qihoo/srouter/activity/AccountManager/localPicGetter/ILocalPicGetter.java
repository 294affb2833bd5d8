/*
 * Two ways to get a local picture: take a photo or select one.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

public interface ILocalPicGetter {
	
	public void takePhoto();

	public void selectPic();
}
