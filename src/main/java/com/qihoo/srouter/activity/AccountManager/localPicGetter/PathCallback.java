/*
 * Receives the chosen picture's file path, which can be null.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

public interface PathCallback {
    public void onPicturePicked(String path);
}
