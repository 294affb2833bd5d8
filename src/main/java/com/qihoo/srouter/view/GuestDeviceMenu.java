/*
 * Drives a menu for one guest device, built from views already present in the activity's layout.
 * show() reads the DeviceInfo stored as the anchor's tag, fills in the name and icon, then hides
 * the guest mode layout and shows the menu. The blacklist button runs a router task behind a
 * loading dialog. On success the menu hides and the listener receives the anchor back. The
 * constructor looks views up by id, so the activity's content view must be set before it runs.
 */
package com.qihoo.srouter.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.GuestModeActivity;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.DelGuestDeviceTask;
import com.qihoo.srouter.task.RouterAddToBlacklistTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

public class GuestDeviceMenu {
	
	/**
	 * Set on each show(). The blacklist click handler reads it, so show() must run before any
	 * button tap.
	 */
	private DeviceInfo mDeviceInfo;
	
	private static final String TAG = "GuestDevicePopupMenu";
	
	private OnActionListener mOnActionListener;
	
	private Activity mContext;

	private View mLayout;
	
	private TextView mDeviceName;
	
	private View mCloseBtn;
	
	/**
	 * Kept so the success callbacks can pass back the view the menu was opened from.
	 */
	private View mAnchor;

    private View mGuestModeLayout;
	
	public interface OnActionListener {
		
		/**
		 * 断开连接成功回调
		 * @param anchor
		 */
		void onDisconnectSuccess(View anchor);
		
		/**
		 * 添加至黑名单后的回调
		 */
		void onAddBlacklistSuccess(View anchor);
		
	}
	
	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

	public void show(View anchor) {
		// The anchor's tag must be a DeviceInfo, or the cast throws.
		mDeviceInfo = (DeviceInfo) anchor.getTag();
		mAnchor = anchor;
		
		initData();
		show();		
	}
	
	public boolean isShow() {
		return (mLayout.getVisibility() == View.VISIBLE);
	}
	
	private void show() {
        // The menu and the guest mode layout are toggled together so only one is visible.
        // applyBackground gets 2 while the menu is open and 1 once it is closed.
        mGuestModeLayout.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
        GuestModeActivity.applyBackground(mContext, 2);
	}
	
	public void hide() {
		mLayout.setVisibility(View.GONE);
        mGuestModeLayout.setVisibility(View.VISIBLE);
        GuestModeActivity.applyBackground(mContext, 1);
	}
	
	/**
	 * errCode 0 counts as success. That path hides the menu, calls onDisconnectSuccess and toasts
	 * the device name. Any other code only shows the failure toast.
	 */
	private void deleteGuestDevice(final String mac, final String name) {
		final LoadingDialog loading = LoadingDialog.create(mContext);
		DelGuestDeviceTask onlineDeviceTask = new DelGuestDeviceTask(mContext);
		onlineDeviceTask.execute(new TaskCallback<Object>() {
			
			@Override
			public void handlePreExecute() {
				loading.show();
			}
			
			@Override
			public void handlePostExecute(int errCode, String errMsg, Object retObj) {
				LogUtil.d(TAG, "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
				loading.dismiss();
				
				if (errCode == 0) {
					hide();
					if (mOnActionListener != null) {
						mOnActionListener.onDisconnectSuccess(mAnchor);
					}
					ToastUtil.show2Bottom(mContext, mContext.getString(R.string.delete_guest_device_success, name));
				} else {
					ToastUtil.show2Bottom(mContext, mContext.getString(R.string.delete_guest_device_faild));
				}
			}
		}, mac);
	}
	
	private void addBlacklist(final String mac, final String name) {
		// If AppUtils reports the MAC as this device's own, only a tip is shown and no task
		// starts.
		if (AppUtils.isMyMac(mContext, mac)) {
			ToastUtil.show2Bottom(mContext, R.string.device_black_add_me_tip);
			return;
		}
		final LoadingDialog loading = LoadingDialog.create(mContext);
		RouterAddToBlacklistTask onlineDeviceTask = new RouterAddToBlacklistTask(mContext);
		onlineDeviceTask.execute(new TaskCallback<Object>() {
			
			@Override
			public void handlePreExecute() {
				loading.show();
			}
			
			@Override
			public void handlePostExecute(int errCode, String errMsg, Object retObj) {
				LogUtil.d(TAG, "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
				loading.dismiss();
				
				// Follows the same success and failure handling as deletion, but notifies
				// onAddBlacklistSuccess and reuses the deletion toast strings.
				if (errCode == 0) {
					hide();
					if (mOnActionListener != null) {
						mOnActionListener.onAddBlacklistSuccess(mAnchor);
					}
					
					ToastUtil.show2Bottom(mContext, mContext.getString(R.string.delete_guest_device_success, name));
				} else {
					ToastUtil.show2Bottom(mContext, mContext.getString(R.string.delete_guest_device_faild));
				}
			}
		}, mac);
	}

	public GuestDeviceMenu(Activity context, View anchor) {
		mContext = context;
		buidViews();
	}
	
	/**
	 * Searches the activity's whole view hierarchy, so these ids must resolve to the intended
	 * views there.
	 */
	private View findViewById(int id) {
        return mContext.findViewById(id);
	}
	
	private void buidViews() {
		View addBlacklist = findViewById(R.id.add_blacklist);	
		addBlacklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addBlacklist(mDeviceInfo.getDeviceMac(), mDeviceInfo.getDisplayName());
			}
		});
		
		mDeviceName = (TextView) findViewById(R.id.device_name);
		// Giving the name a listener makes it clickable, so it consumes its own taps instead of
		// passing them to a clickable parent.
		mDeviceName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mLayout = findViewById(R.id.guest_mode_device_menu);
		// Taps on the menu area that no clickable child consumes close the menu.
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});

        mGuestModeLayout = findViewById(R.id.guest_mode_layout);
	}
	
	private void initData() {
		mDeviceName.setText(mDeviceInfo.getDisplayName());
		// Non-WiFi devices always show the PC icon. WiFi devices use getTypeLabel() as the
		// drawable resource id.
		int id = R.drawable.ic_device_pc;
		if (mDeviceInfo.isWifi()) {
			id = mDeviceInfo.getTypeLabel();
		}
		// The icon is placed above the text as the top compound drawable.
		mDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
	}
}
