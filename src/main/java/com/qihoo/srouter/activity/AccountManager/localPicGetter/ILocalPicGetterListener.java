/*
 * Callback that receives the local picture's path once getting it finishes.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

public interface ILocalPicGetterListener {
	public void onGetLocalPicFinish(String  picpath);
}
