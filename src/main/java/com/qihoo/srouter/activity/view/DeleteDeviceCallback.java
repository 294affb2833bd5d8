/*
 * Result callback for the kick request sent by the banner's blacklist action. It shows the loading
 * dialog when the request starts and dismisses it when the response arrives, then toasts the
 * result.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class DeleteDeviceCallback extends ResultCallback {

	final NewDeviceBanner banner;
	final LoadingDialog loading;
	final Context context;
	final String deviceName;

	DeleteDeviceCallback(NewDeviceBanner banner, LoadingDialog loading,
			Context context, String deviceName) {
		this.banner = banner;
		this.loading = loading;
		this.context = context;
		this.deviceName = deviceName;
	}

	@Override
	public void onStart() {
		loading.show();
	}

	@Override
	public void parseResponse(int errCode, String errMsg, Object retObj) {
		Logger.debug("NewDevicesView", "errCode = " + errCode + ",errMsg = "
				+ errMsg + ",retObj = " + retObj);
		// The dialog is dismissed before the result is checked, so it closes on both success and
		// failure.
		loading.dismiss();
		// A zero errCode is success: the toast names the device, and the stored and local
		// new-device counts are cleared, which fades the banner out.
		if (errCode == 0) {
			ToastHelper.showBottomToast(context, context.getString(
					R.string.delete_guest_device_success, deviceName));
			banner.clearNewDevices();
		} else {
			ToastHelper.showBottomToast(context,
					context.getString(R.string.delete_guest_device_faild));
		}
	}
}
