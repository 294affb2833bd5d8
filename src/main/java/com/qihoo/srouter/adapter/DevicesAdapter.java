/*
 * Backs the router's device list. regroupDevices reorders the shared item list in place into up to
 * three sections: devices with status 0 that are not this phone, home and guest. It records each
 * section's start position and size in groupHeaders, and getView reads these to draw a header on a
 * section's first row. Row controls hand off to small listener classes that call back into methods
 * here; each of those methods starts a network task with a progress dialog and a result callback.
 * regroupDevices must run after the items change and before notifyDataSetChanged, because getView
 * trusts groupHeaders to match the current order.
 */
package com.qihoo.srouter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.swipeListView.SwipeListView;
import com.qihoo.srouter.comp.swipeListView.ISwipeListOffset;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.DeviceAliasTask;
import com.qihoo.srouter.task.DeviceSwitchTask;
import com.qihoo.srouter.task.KickDeviceTask;
import com.qihoo.srouter.task.PermitDeviceTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.SetSpeedLimitTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DevicesAdapter extends BaseListAdapter implements ISwipeListOffset {
	
	OnDoneListener deviceActionListener;
	/**
	 * Package-private so the helper listener and callback classes in this package can reach it;
	 * DeviceRequestCallback, for one, calls stateListener.onHide when its reply arrives.
	 */
	OnShowHideListener stateListener;
	ListView listView;

	/**
	 * MAC of the row shown swiped open, or the empty string for none; setSelectedPosition never
	 * leaves it null, so getView can call equalsIgnoreCase on it.
	 */
	private String selectedDeviceId = "";
	/**
	 * One {start position, count} pair per section, in the order new, home, guest; a start of -1
	 * marks a missing section, which no row position can equal.
	 */
	private int[][] groupHeaders = new int[][]{{-1,0},{-1,0},{-1,0}};
	/**
	 * Scratch lists reused by each regroupDevices call; they stay null until the first regroup of
	 * a non-empty list.
	 */
	List newDevices = null;
	List homeDevices = null;
	List guestDevices = null;
	
	public DevicesAdapter(Context context) {
		this(context, null);
	}

	public DevicesAdapter(Context context, List deviceList) {
		super(context, deviceList);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Stores the device's MAC rather than the position, so the open row follows its device when
	 * regroupDevices reorders the list; a negative position, a null item or a null MAC all clear
	 * the selection.
	 */
	public void setSelectedPosition(int position) {
		if (position < 0) {
			selectedDeviceId = "";
		} else {
			DeviceInfo selectedDevice = (DeviceInfo) getItem(position);
			if (selectedDevice == null) {
				selectedDeviceId = "";
			} else {
				selectedDeviceId = selectedDevice.getDeviceMac();
			}
			if (selectedDeviceId == null) {
				selectedDeviceId = "";
			}
			
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DeviceListViewHolder holder = null;
		final DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
		Logger.debug("DevicesAdapter", "position = " + position + ",deviceInfo = " + deviceInfo.toString());
		Logger.debug("DevicesAdapter", "deviceStatus = " + deviceInfo.getDeviceStatus() + "convertView = " + view);
		// Views are recycled, so every visibility, text and listener below is set on both
		// branches; otherwise state from the row a view last showed would leak into this one.
		if (view == null) {
			holder = new DeviceListViewHolder();
			view = inflater.inflate(R.layout.view_devices_list_item, null);
			holder.deviceIcon = (ImageView) view.findViewById(R.id.id_device_icon);
			holder.adminIcon = (ImageView) view.findViewById(R.id.id_admin_device_icon);
			holder.disconnectIcon = (ImageView) view.findViewById(R.id.id_device_icon_disnnect);
			holder.descView = (TextView) view.findViewById(R.id.id_device_desc);
			holder.newDeviceTimeView = (TextView) view.findViewById(R.id.id_new_device_time);
			holder.uploadSpeedView = (TextView) view.findViewById(R.id.id_device_upload_speed);
			holder.downloadSpeedView = (TextView) view.findViewById(R.id.id_device_download_speed);
			holder.switchButton = (Button) view.findViewById(R.id.id_device_switch_btn);
			holder.addBlackButton= (Button) view.findViewById(R.id.id_device_add_black_btn);
			holder.frontGroup = view.findViewById(R.id.id_device_list_item_front_group_layout);
			holder.backGroup = view.findViewById(R.id.id_device_list_item_back_group_layout);
			holder.networkTypeView = (TextView) view.findViewById(R.id.id_device_list_group_nettype);
			holder.deviceNumberView = (TextView) view.findViewById(R.id.id_device_list_group_device_number);
			holder.signalView = (ImageView) view.findViewById(R.id.id_device_signal);
			holder.arrowView = (ImageView) view.findViewById(R.id.id_device_arrow);
			holder.permitDivider = view.findViewById(R.id.id_new_device_permit_group_devider);
			holder.permitBackDivider = view.findViewById(R.id.id_new_device_permit_back_group_devider);
			holder.fiveGView = view.findViewById(R.id.id_device_5g);
			holder.frontMain = view.findViewById(R.id.id_front_main);
			holder.newDeviceLayout = view.findViewById(R.id.id_new_device_layout);
			holder.newDeviceAllowView = view.findViewById(R.id.id_new_device_allow);
			holder.newDeviceAddBlackView = view.findViewById(R.id.id_new_device_add_black);
			holder.signalLayout = view.findViewById(R.id.id_signal_layout);
			holder.descLayout = view.findViewById(R.id.id_device_desc_layout);
			holder.deviceNameLayout = view.findViewById(R.id.device_name_layout);
			holder.speedLimitButton = (Button) view.findViewById(R.id.id_device_speed_limit_btn);
			holder.speedLimitDescView = view.findViewById(R.id.id_device_speed_limit_desc);
			view.setTag(holder);
		} else {
			holder = (DeviceListViewHolder) view.getTag();
		}
		
		//set group header
		if (position == groupHeaders[0][0]) {
			//新发现设备Group
			holder.frontGroup.setVisibility(View.VISIBLE);
			holder.backGroup.setVisibility(View.VISIBLE);
			holder.networkTypeView.setText(context.getString(R.string.devices_list_title_new_devices, groupHeaders[0][1]));
			holder.permitDivider.setVisibility(View.VISIBLE);
			holder.permitBackDivider.setVisibility(View.VISIBLE);
		} else if (position == groupHeaders[1][0]) {
			//家庭网络Group
			holder.frontGroup.setVisibility(View.VISIBLE);
			holder.backGroup.setVisibility(View.VISIBLE);
			holder.networkTypeView.setText(context.getString(R.string.devices_list_title_home_devices, groupHeaders[1][1]));
			holder.permitDivider.setVisibility(View.VISIBLE);
			holder.permitBackDivider.setVisibility(View.VISIBLE);
		} else if (position == groupHeaders[2][0]) {
			//访客网络Group
			holder.frontGroup.setVisibility(View.VISIBLE);
			holder.backGroup.setVisibility(View.VISIBLE);
			holder.networkTypeView.setText(context.getString(R.string.devices_list_title_guest_devices, groupHeaders[2][1]));
			holder.permitDivider.setVisibility(View.VISIBLE);
			holder.permitBackDivider.setVisibility(View.VISIBLE);
		}  else {
			Logger.debug("DevicesAdapter", "frontGroup = " + holder.frontGroup);
			holder.frontGroup.setVisibility(View.GONE);
			holder.backGroup.setVisibility(View.GONE);
			holder.permitDivider.setVisibility(View.GONE);
			holder.permitBackDivider.setVisibility(View.GONE);
		}

		// set device_icon wifi | lan
		holder.deviceMac = deviceInfo.getDeviceMac();
		// Rows with wifi flag 0 get the PC icon, and their action button text depends on whether
		// the device is online; other rows use the device's type icon and the add-to-black text.
		if(deviceInfo.getWifiFlag() == 0){
			holder.deviceIcon.setBackgroundResource(R.drawable.ic_device_pc);
			if(isOnline(deviceInfo)){
				holder.addBlackButton.setText(R.string.device_action_disconnect);
			}else{
				holder.addBlackButton.setText(R.string.activity_device_list_restore);
			}
			
		}else{
			holder.deviceIcon.setBackgroundResource(deviceInfo.getTypeLabel());
			holder.addBlackButton.setText(R.string.device_list_add_to_black);
		}
		
		// The 5G badge and signal icon need wifi flag 1, net control 2 or 3 and a device that is
		// not new; the offline branch further down hides them again, so being online is also
		// required.
		if(deviceInfo.getWifiFlag() == 1 && (deviceInfo.getNetControl() == 2 || deviceInfo.getNetControl() == 3) && !isNewDevice(deviceInfo)){
			holder.fiveGView.setVisibility(View.VISIBLE);
			holder.signalView.setVisibility(View.VISIBLE);
		}else{
			holder.fiveGView.setVisibility(View.GONE);
			holder.signalView.setVisibility(View.GONE);
		}
		
		//网速管控标识
		holder.speedLimitDescView.setVisibility(deviceInfo.hasTraffic() == 1 && !isNewDevice(deviceInfo)? View.VISIBLE : View.GONE);
		
        int left = context.getResources().getDimensionPixelSize(R.dimen.device_list_padding_left);
        int right_default = context.getResources().getDimensionPixelSize(R.dimen.router_manager_left_padding);
        int textleft = context.getResources().getDimensionPixelSize(R.dimen.device_list_desc_text_padding_left);
	   // 新设备配置
	   if(isNewDevice(deviceInfo)){
		   holder.arrowView.setVisibility(View.GONE);
		   holder.frontMain.setPadding(left, 0, 0, 0);
		   holder.descLayout.setPadding(left, 0, 0, 0);
		   holder.deviceNameLayout.setPadding(textleft, 0, 0, 0);
		   int margin = context.getResources().getDimensionPixelSize(R.dimen.device_list_check_speed_margin_left);
		   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.downloadSpeedView.getLayoutParams();
		   layoutParams.setMargins(margin, 0, 0, 0);
		   holder.newDeviceLayout.setVisibility(View.VISIBLE);
		   holder.newDeviceAllowView.setOnClickListener(new DeviceAllowListener(this, deviceInfo));
		   holder.newDeviceAddBlackView.setOnClickListener(new BlockDeviceClickListener(this, deviceInfo));
	   } else {
		   holder.arrowView.setVisibility(View.VISIBLE);
		   holder.frontMain.setPadding(left,0, right_default ,0);
		   int right = context.getResources().getDimensionPixelSize(R.dimen.device_list_desc_padding_right);
		   holder.descLayout.setPadding(left, 0, right, 0);
		   right = context.getResources().getDimensionPixelSize(R.dimen.device_list_desc_text_padding_right);
		   holder.deviceNameLayout.setPadding(textleft, 0, right, 0);
		   int margin = context.getResources().getDimensionPixelSize(R.dimen.device_list_speed_margin_left);
		   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.downloadSpeedView.getLayoutParams();
		   layoutParams.setMargins(margin, 0, 0, 0);
		   holder.newDeviceLayout.setVisibility(View.GONE);		   
		   holder.newDeviceAllowView.setOnClickListener(null);
		   holder.newDeviceAddBlackView.setOnClickListener(null);
	   }
	   
	 // setDescription
	   holder.descView.setText(deviceInfo.getDisplayName());
	   
	 // set AdminIcon
	   if (AppUtils.isMyMac(context, deviceInfo.getDeviceMac())) {
		   holder.adminIcon.setVisibility(View.VISIBLE);
		   holder.addBlackButton.setVisibility(View.GONE);
	   } else {
		   holder.adminIcon.setVisibility(View.GONE);
		   holder.addBlackButton.setVisibility(View.VISIBLE);
	   }

	 // new device time and speed 
		holder.newDeviceTimeView.setVisibility(View.GONE);

		// Offline devices show a formatted zero for both speeds plus the disconnect icon.
		if (isOnline(deviceInfo)) {
			holder.uploadSpeedView.setText(context.getResources().getString(R.string.device_current_speed,
					formatSpeed(deviceInfo.getUpSpeed())));
			holder.downloadSpeedView.setText(context.getResources().getString(R.string.device_current_speed,
					formatSpeed(deviceInfo.getDownSpeed())));
	
			holder.disconnectIcon.setVisibility(View.GONE);
			
		} else {
			
			holder.downloadSpeedView.setText(context.getResources().getString(R.string.device_current_speed, formatSpeed(0)));
			holder.uploadSpeedView.setText(context.getResources().getString(R.string.device_current_speed, formatSpeed(0)));
			holder.disconnectIcon.setVisibility(View.VISIBLE);
			holder.fiveGView.setVisibility(View.GONE);
			holder.signalView.setVisibility(View.GONE);
		}
		
		//add_black || allow_connect
		holder.switchButton.setTag(deviceInfo);
		holder.switchButton.setOnClickListener(new DeviceTagClickListener(this));
		holder.addBlackButton.setOnClickListener(new DeviceActionClickListener(this, deviceInfo, position));

		//speed limit
		holder.speedLimitButton.setOnClickListener(new DeviceOptionClickListener(this, deviceInfo));
		holder.arrowView.setOnClickListener(new ScrollToPositionClickListener(this, position));
		holder.signalLayout.setOnClickListener(new SwipeItemClickListener(this, position));

		// Open or closed swipe state applies only when the list is a SwipeListView. A null
		// holder.deviceMac never equals the selection, so that row is shown closed.
		if(listView == null || !(listView instanceof SwipeListView)){
			return view;
		} 
		SwipeListView swipeListView = (SwipeListView) listView;
		if (selectedDeviceId.equalsIgnoreCase(holder.deviceMac)) {
			swipeListView.setItemOpened(view, true, position);
			holder.arrowView.setImageResource(R.drawable.ic_new_device_arrow_down);
		} else {
			swipeListView.setItemOpened(view, false, position);
			holder.arrowView.setImageResource(R.drawable.ic_new_device_arrow_up);
		}
		return view;
	}
	/**
	 * 格式化网速
	 * @param speed
	 * @return
	 */
	public String formatSpeed(int speed) {
		FileSize fileSize = new FileSize(speed);
		return fileSize.toString();
	}
	/**
	 * 删除设备
	 * @param deviceInfo
	 * @param position
	 */
	void addToBlacklist(final DeviceInfo deviceInfo, final int position) {
		if (AppUtils.isMyMac(context, deviceInfo.getDeviceMac())) {
			ToastHelper.showBottomToast(context, R.string.device_black_add_me_tip);
			return;
		}
		
		final ImageLoadingDialog progressDialog = ImageLoadingDialog.createWithCancelable(context, true);

		ResultCallback cb = new DeviceDeleteCallback(this, progressDialog, deviceInfo, position);

		new KickDeviceTask(context).request(cb, deviceInfo.getDeviceMac());
		
		if (stateListener != null) {
			stateListener.onShow();
		}
		
	}
	/**
	 * 设备是否在线
	 * @param deviceInfo
	 * @return
	 */
	boolean isOnline(final DeviceInfo deviceInfo) {
		boolean isOnline = false;
		if (deviceInfo.getDeviceStatus() == 0) {
			isOnline = true;
		} else if (deviceInfo.getDeviceStatus() == 3) {
			isOnline = true;
		} else if (deviceInfo.getDeviceStatus() == 2) {
			isOnline = false;
		}
		return isOnline;
	}
	
	/**
	 * 判断是否为新设备
	 * @param deviceInfo
	 * @return
	 */
	private boolean isNewDevice(final DeviceInfo deviceInfo) {
		return deviceInfo.getDeviceStatus() == 0
				&& !AppUtils.isMyMac(context, deviceInfo.getDeviceMac());
	}
	
	/**
	 * 设备准入
	 * @param deviceInfo
	 */
	protected void toggleDeviceAccess(final DeviceInfo deviceInfo) {
		final String mac = deviceInfo.getDeviceMac();
		if (AppUtils.isMyMac(context, mac)) {
			ToastHelper.showBottomToast(context,  R.string.device_set_me_tip);
			return;
		}
		
		final ImageLoadingDialog progressDialog = ImageLoadingDialog.create(context);
		
		final int status = isOnline(deviceInfo) ? 1 : 0 ;
		DeviceSwitchTask deviceSwitchTask = new DeviceSwitchTask(context, status, deviceInfo.getDeviceMac());
		ResultCallback cb = new DeviceStatusCallback(this, progressDialog, deviceInfo, status);
		deviceSwitchTask.request(cb, String.valueOf(status));

		if (stateListener != null) {
			stateListener.onShow();
		}
	}

	/**
	 * 启用 禁用
	 * @param status
	 * @param deviceInfo
	 */
	protected void setOnDeviceStatus(final int status, final DeviceInfo deviceInfo){
		final ImageLoadingDialog progressDialog = ImageLoadingDialog.createWithCancelable(context, true);

		ResultCallback cb = new DeviceRequestCallback(this, progressDialog, status, deviceInfo);
		PermitDeviceTask permitStatusTask = new PermitDeviceTask(context, status, deviceInfo.getDeviceMac());
		permitStatusTask.request(cb, String.valueOf(status));
		if (stateListener != null) {
			stateListener.onShow();
		}
	}
	
	/**
	 * Kept so a second call while the dialog is showing returns early instead of stacking another
	 * dialog.
	 */
	AlertDialogHelper renameDialog;
	/**
	 * 设备改名弹框
	 * @param deviceInfo
	 */
	final void showRenameDialog(final DeviceInfo deviceInfo) {
		if (renameDialog != null && renameDialog.isShowing()) {
			return;
		}

		renameDialog = AlertDialogHelper.createWithOption(context, true);
		renameDialog.setTitleRes(R.string.device_modify_dialog_title);
		final EditText editText = renameDialog.getEditText();

		renameDialog.setNegativeButtonRes(R.string.device_rename_dialog_cancel, new InputResetClickListener(this, editText));
		renameDialog.setPositiveButtonRes(R.string.device_rename_dialog_ok, new RenameConfirmClickListener(this, editText, deviceInfo));
		renameDialog.setCancelable(true);
		renameDialog.setCancelListener(new RenameCancelListener(this));
		renameDialog.setAutoDismiss(false);
		renameDialog.setCanceledOnTouchOutside(false);

		editText.setSingleLine();
		// The alias is typed on a single line and capped at 30 characters before it reaches
		// RenameConfirmClickListener.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		editText.setHint(R.string.device_modify_alias_hint);

		renameDialog.show();

		if (stateListener != null) {
			stateListener.onShow();
		}
		
		showSoftInput(editText);
	}

	Dialog speedLimitDialog;
	/**
	 * 显示限速保存弹框
	 * @param deviceInfo
	 */
	final void showSpeedLimitDialog(final DeviceInfo deviceInfo) {
		
		// As with the rename dialog, only one speed limit dialog is shown at a time.
		if (speedLimitDialog != null && speedLimitDialog.isShowing()) {
			return;
		}
		
		speedLimitDialog = new Dialog(context, R.style.CustomDialog);
		speedLimitDialog.setContentView(R.layout.view_speed_limit_dialog);
		speedLimitDialog.setCanceledOnTouchOutside(false);

		ImageView deviceIcon = (ImageView) speedLimitDialog.findViewById(R.id.device_icon);
		deviceIcon.setImageResource(deviceInfo.getWifiFlag() == 0 ? R.drawable.ic_device_pc : deviceInfo.getTypeLabel());

		TextView deviceNameView = (TextView) speedLimitDialog.findViewById(R.id.device_name);
		deviceNameView.setText(deviceInfo.getDisplayName());

		final EditText downSpeedView = (EditText) speedLimitDialog.findViewById(R.id.down_speed_limit);
		final EditText upSpeedView = (EditText) speedLimitDialog.findViewById(R.id.up_speed_limit);
		final View speedLimitInputLayout = speedLimitDialog.findViewById(R.id.speed_limit_layout);
		final ImageView speedSwitchButton = (ImageView) speedLimitDialog.findViewById(R.id.speed_limit_switcher);

		// With the limit on, the stored byte values are shown divided by 1024 (rxBytes 2048 shows
		// "2"), and a value of 0 shows an empty field; the switch and input visibility then follow
		// the flag.
		int limitFlag = deviceInfo.hasTraffic();
		if(limitFlag == 1){
			downSpeedView.setText(deviceInfo.getRxBytes() == 0 ? "" : String.valueOf(deviceInfo.getRxBytes()/1024));
			upSpeedView.setText(deviceInfo.getTxBytes() == 0 ? "" : String.valueOf(deviceInfo.getTxBytes()/1024));
		}
		updateSpeedLimitSwitch(limitFlag, speedSwitchButton, speedLimitInputLayout, upSpeedView);
		speedSwitchButton.setOnClickListener(new ToggleLimitClickListener(this, speedSwitchButton, speedLimitInputLayout, upSpeedView));

		// negative btn
		Button negativeBtn = (Button) speedLimitDialog.findViewById(R.id.id_alert_dialog_negative_btn);
		negativeBtn.setOnClickListener(new DialogDismissClickListener(this, downSpeedView));

		// positive btn
		Button positiveBtn = (Button) speedLimitDialog.findViewById(R.id.id_alert_dialog_positive_btn);
		positiveBtn.setOnClickListener(new SpeedLimitConfirmClickListener(this, speedSwitchButton, downSpeedView, upSpeedView, deviceInfo));
		
		speedLimitDialog.setCancelable(true);
		speedLimitDialog.setOnCancelListener(new SpeedLimitCancelListener(this));
		speedLimitDialog.show();

		if (stateListener != null) {
			stateListener.onShow();
		}
	}
	/**
	 * 更新下限速开关
	 * @param switchFlag
	 * @param speedSwitchButton
	 * @param speedLimitInputLayout
	 * @param upSpeedView
	 */
	void updateSpeedLimitSwitch(int switchFlag, ImageView speedSwitchButton, View speedLimitInputLayout, EditText upSpeedView) {
		speedSwitchButton.setImageLevel(switchFlag);
		speedLimitInputLayout.setVisibility(switchFlag == 1 ? View.VISIBLE : View.INVISIBLE);
		if (switchFlag == 1) {
			Editable etext = upSpeedView.getText();
			Selection.setSelection(etext, etext.length());
			showSoftInput(upSpeedView);
		} else {
			hideSoftInput(upSpeedView);
		}
	}
	
	/**
	 * Asks for the keyboard on the view and also toggles it with SHOW_FORCED.
	 */
	private void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 输入校验
	 * @param limitFlag
	 * @param downSpeedValue
	 * @param upSpeedValue
	 * @return	
	 */
	boolean validateSpeedLimit(int limitFlag, String downSpeedValue, String upSpeedValue) {
		if (limitFlag == 0) {
			return true;
		}
		
		if (TextUtils.isEmpty(upSpeedValue)) {
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_up_empty);
			return false;
		}

		if (TextUtils.isEmpty(downSpeedValue)) {
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_down_empty);
			return false;
		}
		
		if ("0".equals(downSpeedValue) || "0".equals(upSpeedValue)) {
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_min);
			return false;
		}

		if(!upSpeedValue.matches("^[1-9]{1}[0-9]*$")){
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_up_invalid);
			return false;
		}
		
		if(!downSpeedValue.matches("^[1-9]{1}[0-9]*$")){
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_down_invalid);
			return false;
		}
		
		// A 20-digit value matches the pattern but overflows long, so Long.valueOf throws; the
		// catch reports it with the same too-large toast.
		try {
			long upSpeed = Long.valueOf(upSpeedValue);
			if (upSpeed > 1048576) {
				ToastHelper.showBottomToast(context, R.string.device_speed_limit_up_max);
				return false;
			}
		} catch (Exception ex) {
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_up_max);
			return false;
		}
		
		try {
			long downSpeed = Long.valueOf(downSpeedValue);
			if (downSpeed > 1048576) {
				ToastHelper.showBottomToast(context, R.string.device_speed_limit_down_max);
				return false;
			}
		} catch (Exception ex) {
			ToastHelper.showBottomToast(context, R.string.device_speed_limit_down_max);
			return false;
		}

		return true;
	}
	
	/**
	 * Hands the entered strings unchanged to SetSpeedLimitTask with the device MAC;
	 * SpeedLimitCallback gets the same values for handling the reply.
	 */
	final void applySpeedLimit(final Dialog dialog, final DeviceInfo deviceInfo, final int limitFlag, final String downSpeedValue, final String upSpeedValue) {
		final ImageLoadingDialog progressDialog = ImageLoadingDialog.createWithCancelable(context, true);

		ResultCallback cb = new SpeedLimitCallback(this, progressDialog, deviceInfo, limitFlag, downSpeedValue, upSpeedValue);
		SetSpeedLimitTask speedLimitTask = new SetSpeedLimitTask(context, limitFlag);
		speedLimitTask.request(cb, deviceInfo.getDeviceMac(), downSpeedValue, upSpeedValue);
	}
	
	/**
	 * Sends the new alias with the device MAC; RenameCallback receives the name for handling the
	 * reply.
	 */
	void renameDevice(final AlertDialogHelper dialog, final DeviceInfo deviceInfo, final String newName) {
		final ImageLoadingDialog progressDialog = ImageLoadingDialog.createWithCancelable(context, true);

		DeviceAliasTask deviceAliasTask = new DeviceAliasTask(context);
		deviceAliasTask.request(new RenameCallback(this, progressDialog, deviceInfo, newName), newName, deviceInfo.getDeviceMac());
	}
	
	/**
	 * The loop only checks that a device with the same MAC is in the list; the parsed values are
	 * written to saveDevice itself, and only for the first match.
	 */
	void updateSpeedLimitCache(DeviceInfo saveDevice, int limitFlag, String downSpeedValue, String upSpeedValue) {
		List cacheList = getItems();  
		for (Object object : cacheList) {
			DeviceInfo cacheItem = (DeviceInfo) object;
			if(saveDevice.getDeviceMac().equals(cacheItem.getDeviceMac())){
				saveDevice.setRxBytes(Long.valueOf(downSpeedValue));
				saveDevice.setTxBytes(Long.valueOf(upSpeedValue));
				break;
			}
		}
	}

	/**
	 * Empty hook that DeviceRequestCallback calls after a successful permit update; subclasses can
	 * override it.
	 */
	protected void onDeviceUpdated(DeviceInfo deviceInfo) {}

	/**
	 * Sets the alias on the first listed device whose MAC matches, which may be a different object
	 * from deviceInfo.
	 */
	protected void setDeviceName(DeviceInfo deviceInfo, String aliasName) {
		List cacheList = getItems();
		for (Object object : cacheList) {
			DeviceInfo cacheItem = (DeviceInfo) object;
			if(deviceInfo.getDeviceMac().equals(cacheItem.getDeviceMac())){
				cacheItem.setAliasName(aliasName);
				break;
			}
		}
	}
	
	/**
	 * 允许 禁止连网切换toast提示文本
	 * @param result
	 * @param switchFlag
	 * @return
	 */
	private String getSwitchText(final int result, final int switchFlag) {
		String switchValueText = switchFlag == 0 ? context.getString(R.string.device_switch_open) : context.getString(R.string.device_switch_close);
		int id = result == 0 ? R.string.router_device_switch_success : R.string.router_device_switch_fail;
		return context.getString(id, switchValueText);
	}
	
	/**
	 * 准入 拒绝 toast提示文本
	 * @param result
	 * @param onOrOff
	 * @return
	 */
	final String getControlResultText(final int result, final int onOrOff){
		String resultStr = "";
		if (onOrOff == 1) {
			resultStr = result == 0 ? context.getString(R.string.device_switch_control_success) : context.getString(R.string.device_switch_control_fail);
		} else if (onOrOff == 0) {
			resultStr = result == 0 ? context.getString(R.string.device_switch_deny_success) : context.getString(R.string.device_switch_control_fail);
		} 
		
		return resultStr;
	}
	
	/**
	 * 设备分组
	 */
	public void regroupDevices() {
		groupHeaders = new int[][]{{-1,0},{-1,0},{-1,0}};
		int i;
		List deviceList = getItems();
		if(deviceList != null && !deviceList.isEmpty()) {
			if (newDevices != null) {
				newDevices.clear();
			} else {
				newDevices = new ArrayList();
			}
			
			if (homeDevices != null) {
				homeDevices.clear();
			} else {
				homeDevices = new ArrayList();
			}

			if (guestDevices != null) {
				guestDevices.clear();
			} else {
				guestDevices = new ArrayList();
			}
			
			DeviceInfo deviceInfo;
			for(i= 0 ; i<deviceList.size(); i++) {
				deviceInfo = (DeviceInfo) deviceList.get(i);
				if(isNewDevice(deviceInfo)) {
					newDevices.add(deviceInfo);
				} else if (deviceInfo.getDeviceStatus() == 3 || deviceInfo.getDeviceStatus() == 2){
					if(deviceInfo.getWifiFlag() == 0 || deviceInfo.getNetControl() == 0 || deviceInfo.getNetControl() == 2){
						homeDevices.add(deviceInfo);
					} else if(deviceInfo.getNetControl() == 1 || deviceInfo.getNetControl() == 3){
						guestDevices.add(deviceInfo);
					} else {
						homeDevices.add(deviceInfo);
					}
				} else {
					homeDevices.add(deviceInfo);
				}
			}
			
			// The list is the adapter's own item list, emptied and refilled in place while the
			// scratch lists hold the devices. Each section's start is the size before its devices
			// are added; for example, 2 new devices put home at 2.
			deviceList.clear();
			
			if(!newDevices.isEmpty()) {
				groupHeaders[0][0] = deviceList.size();
				groupHeaders[0][1] = newDevices.size();
				deviceList.addAll(newDevices);
			}
			
			if(!homeDevices.isEmpty()){
				groupHeaders[1][0] = deviceList.size();
				groupHeaders[1][1] = homeDevices.size();
				// 本机设备移到首位
				for (i=homeDevices.size() - 1; i>=0; i--) {
					DeviceInfo tmpDevice = (DeviceInfo) homeDevices.get(i);
					if(AppUtils.isMyMac(context, tmpDevice.getDeviceMac())) {
						homeDevices.remove(i);
						homeDevices.add(0,tmpDevice);
						break;
					} 
				}
				
				deviceList.addAll(homeDevices);
			}

			if(!guestDevices.isEmpty()){
				groupHeaders[2][0] = deviceList.size();
				groupHeaders[2][1] = guestDevices.size();
				deviceList.addAll(guestDevices);
			}
		}
		Logger.debug("DevicesAdapter", "permit group position = " + Arrays.toString(groupHeaders));
	}
	
	public void setOnDeviceActionListener(OnDoneListener listener) {
		deviceActionListener = listener;
	}
	
	public void setOnStateChangedListener(OnShowHideListener listener) {
		stateListener = listener;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isNewDevice((DeviceInfo) getItem(position));
	}

	@Override
	public float getItemLeftOffset(int position) {
		DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
		if (!AppUtils.isMyMac(context, deviceInfo.getDeviceMac())) {
			return -1.0f;
		}
		return selectedOffset;
	}

	public void setSelectedOffset(int selectedOffset) {
		this.selectedOffset = selectedOffset;
	}
	
	/**
	 * Read by getItemLeftOffset for this phone's own device; it starts at 0 until
	 * setSelectedOffset is called.
	 */
	public int selectedOffset;
}
