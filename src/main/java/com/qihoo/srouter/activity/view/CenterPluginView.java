/*
 * Every member, the constructor included, has an empty body, so the class accepts its arguments
 * and does nothing with them.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;

import com.qihoo.srouter.comp.CountDownLoading;
import com.qihoo.srouter.model.RouterInfo;

public class CenterPluginView {

	public CenterPluginView(Activity activity) {

	}

	public void initialize(RouterInfo routerInfo) {
	}

    public void notifyDataChanged(RouterInfo testData) {
    }

	public void setOnRebootListener(CountDownLoading.LoadingListener listener) {
	}
}
