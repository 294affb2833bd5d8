/*
 * Handles the reply to a permit request started by DevicesAdapter.setOnDeviceStatus. onStart shows
 * the progress dialog. parseResponse closes it, then either updates the adapter's list or shows an
 * error toast, and finally tells the adapter's state listener to hide.
 */
package com.qihoo.srouter.adapter;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class DeviceRequestCallback extends ResultCallback{

	final ImageLoadingDialog progressDialog;
	final int action;
	final DeviceInfo device;
	private final DevicesAdapter adapter;

	/**
	 * @param devicesAdapter
	 * @param progressDialog
	 * @param action
	 * @param device
	 */
	DeviceRequestCallback(DevicesAdapter devicesAdapter, ImageLoadingDialog progressDialog, int action, DeviceInfo device) {
		this.adapter = devicesAdapter;
		this.progressDialog = progressDialog;
		this.action = action;
		this.device = device;
	}

	@Override
	public void onStart() {
		progressDialog.show();
	}

	@Override
	public void parseResponse(final int errCode, final String msg, final Object result) {
		Logger.debug("DevicesAdapter", "errCode = " + errCode + ", result = " + result);
		progressDialog.dismiss();
		if (errCode == 0) {
			//success
			if (action == 1) {
				device.setDeviceStatus(3);
			} else {
				if(adapter.getItems() != null && adapter.getItems().contains(device)){
					adapter.getItems().remove(device);
				}
			}
			
			adapter.regroupDevices();
			adapter.notifyDataSetChanged();
			// A non-null result is taken to be a DeviceInfo; only its online value is copied onto
			// the listed device.
			if (result != null) {
				DeviceInfo devInfo = (DeviceInfo) result;
				device.setOnline(devInfo.getOnline());
			}
			adapter.onDeviceUpdated(device);
		} else {
			if (TextUtils.isEmpty(msg)) {
				ToastHelper.showBottomToast(adapter.context, adapter.getControlResultText(1, action));
			} else {
				ToastHelper.showBottomToast(adapter.context, msg);
			}
		}
		
		// This runs on success and failure alike, pairing the onShow call made when the request
		// was sent.
		if (adapter.stateListener != null) {
			adapter.stateListener.onHide();
		}
	}
}
