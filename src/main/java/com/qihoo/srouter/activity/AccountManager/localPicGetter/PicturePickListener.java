/*
 * The two actions the picker view forwards when tapped.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

public interface PicturePickListener {
    public void onTakePhoto();
    public void onSelectPic();
}
