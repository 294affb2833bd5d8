/*
 * Wraps an AnnularDeviceMapView with a guest-device query and a popup action menu. show() makes
 * the map visible and starts a polling query. Each callback that arrives while the map is not
 * hidden may replace the device list, and for polling queries it reposts queryThread one second
 * later, so polling is a chain of single delayed posts. queryThread ends the chain when the
 * activity is finishing or the guest mode view's mModeRunning flag is false, and hide() removes
 * any pending post. Tapping a device opens the popup menu, and a successful disconnect or
 * blacklist from it removes that device's view from the map.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.QueryGuestDevicesTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.view.GuestDeviceMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 环形连接设备视图。
 * 
 */
public class AnnularDeviceMapViewWrapper implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	private static final String TAG = "HorizontalDeviceListViewWrapper";
	private Activity mActivity;
	private View mRootView;
	private AnnularDeviceMapView mHorizontalDeviceListView;

	/**
	 * Holds the query in flight; the callback resets it to null only when the map is not hidden.
	 */
	private QueryGuestDevicesTask mFetchDevicesTask;

	/**
	 * Created with no looper argument, so queryThread runs on the looper of the thread that builds
	 * this wrapper.
	 */
	private Handler mHandler = new Handler();
	private GuestDeviceMenu mPopupMenu;
	private DeviceInfo mCurrentDeviceInfo;
	private GuestModeView0_9_0 mGuestModeView;

	public AnnularDeviceMapViewWrapper(GuestModeView0_9_0 guestModeView,
			Activity activity, View rootView) {
		this.mActivity = activity;
		this.mRootView = rootView;
		this.mGuestModeView = guestModeView;
		initialize();
	}

	/**
	 * One poll step. The poll's own callback reposts this runnable, so each run starts at most one
	 * query.
	 */
	private Runnable queryThread = new Runnable() {

		@Override
		public void run() {
			if (!mActivity.isFinishing() && mGuestModeView.mModeRunning) {
				loadConntentedDevicesList(true, false);
			} else {
				stopPolling();
			}
		}

	};

	/**
	 * Schedules a single run after 1000 ms; the poll callback calls it again after each reply,
	 * which keeps the chain going.
	 */
	private void startPolling() {
		mHandler.postDelayed(queryThread, 1000);
	}

	private void stopPolling() {
		mHandler.removeCallbacks(queryThread);
	}

	private void initialize() {
		mHorizontalDeviceListView = new AnnularDeviceMapView(mActivity,
				mRootView);
		mHorizontalDeviceListView
				.setOnItemClickListener(new AnnularDeviceMapView.OnItemClickListener() {

					@Override
					public void onItemClick(View view, DeviceInfo deviceInfo) {
						mPopupMenu.show(view);
					}

				});

		// The item click listener above is set before this menu exists; that is fine because it
		// only reads mPopupMenu when a tap happens.
		mPopupMenu = new GuestDeviceMenu(mActivity, mRootView);
		mPopupMenu
				.setOnActionListener(new GuestDeviceMenu.OnActionListener() {

					@Override
					public void onDisconnectSuccess(View rootView) {
						mHorizontalDeviceListView.removeChild(rootView);
					}

					@Override
					public void onAddBlacklistSuccess(View rootView) {
						mHorizontalDeviceListView.removeChild(rootView);
					}

				});
	}

	public void onDestroy() {
		mHorizontalDeviceListView.onDestroy();
	}

	private View findViewById(int resId) {
		return mRootView != null ? mRootView.findViewById(resId) : mActivity
				.findViewById(resId);
	}

	/**
	 * Fades alpha from 1 to 0 over 500 ms and then reverses without end, so one full fade-out and
	 * fade-in cycle takes 1000 ms.
	 */
	private void setFlickerAnimation(ImageView iv) {
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation
				.setDuration(500);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		set.addAnimation(alphaAnimation);
		iv.setAnimation(set);
	}

	/**
	 * isFirst is true only here, so the first reply reaches the map flagged as the first load, and
	 * isPolling true starts the one-second chain after it.
	 */
	public void show() {
		mHorizontalDeviceListView.setVisibility(View.VISIBLE);
		loadConntentedDevicesList(true, true);
	}

	public void dissmissPopupMenu() {

	}

	/**
	 * Removes only the pending post; a query already running still replies, but its callback does
	 * nothing once the map reports hidden, so the chain is not restarted.
	 */
	public void hide() {
		stopPolling();
		mHorizontalDeviceListView.hide();
	}

	private void showTestMode(boolean isFirst) {
		genTestData(isFirst);
	}

	/**
	 * The loop runs once, adding a single fake device. Its name uses the current list size, and
	 * its MAC is overwritten with the current time in ms. Its validity is elapsedRealtime plus
	 * 2*24*3600*1000 = 172,800,000 ms, which fits in an int before being added to the long. The
	 * fake device is placed ahead of the existing list.
	 */
	private void genTestData(boolean isFirst) {
		List<DeviceInfo> testList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 1; i++) {
			DeviceInfo test = new DeviceInfo();
			test.setDeviceMac(String.valueOf(i));
			test.setDeviceName("测试数据_"
					+ (mHorizontalDeviceListView.getDeviceInfoList() == null ? 0
							: mHorizontalDeviceListView.getDeviceInfoList()
									.size()));

			test.setDeviceMac(String.valueOf(System.currentTimeMillis()));

			test.setWifi(1);

			// valid for two days from now
			long time = 2 * 24 * 3600 * 1000 + SystemClock.elapsedRealtime();
			test.setGuestValidity(time);
			testList.add(test);

		}
		testList.addAll(mHorizontalDeviceListView.getDeviceInfoList());
		mHorizontalDeviceListView.setDeviceInfoList(testList, isFirst);
	}

	private void genEmptyData() {
		List<DeviceInfo> emptyList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 4; i++) {
			DeviceInfo empty = new DeviceInfo();
			empty.setDeviceName("");
			emptyList.add(empty);
		}
	}

	/**
	 * One-shot load: isPolling false means no follow-up post, and isFirst false.
	 */
	public void loadConntentedDevicesList() {
		loadConntentedDevicesList(false, false);
	}

	/**
	 * isPolling decides whether the reply schedules the next poll, and isFirst is passed on to
	 * setDeviceInfoList. On an error or a null result the list stays as it is, but polling still
	 * continues.
	 */
	public void loadConntentedDevicesList(final boolean isPolling,
			final boolean isFirst) {
		LogUtil.d(TAG, "loadConntentedDevicesList isPolling = "+isPolling+" isFirst = "+isFirst);
		// In experience mode no task runs, so no callback reposts queryThread, and any polling
		// chain ends here with only a toast.
		if (SuperRouterPrefs.optBoolean(mActivity,
				"is_experience_mode")) {
			ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
		} else {
			mFetchDevicesTask = new QueryGuestDevicesTask(mActivity);
			mFetchDevicesTask.execute(new TaskCallback<List<DeviceInfo>>() {

				@Override
				public void handlePostExecute(int errCode, String errMsg,
						List<DeviceInfo> retObj) {
					if (!mHorizontalDeviceListView.isHide()) {
						if (errCode == 0 && retObj != null) {
							mHorizontalDeviceListView.setDeviceInfoList(
									retObj, isFirst);
						}
						mFetchDevicesTask = null;
						if (isPolling) {
							startPolling();
						}
					}
				}
			});
		}

	}

	public void notifyNewDevice() {
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.id_open_all_devices_btn:
			Intent intent = new Intent(mActivity, BlackListActivity.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDrawerOpened() {
	}

	@Override
	public void onDrawerClosed() {
	}

	public void setCurrentDeviceInfo(DeviceInfo device) {
		mCurrentDeviceInfo = device;
	}

	public DeviceInfo getCurrentDeviceInfo() {
		return mCurrentDeviceInfo;
	}

	/**
	 * Flips the row's expand layout between GONE and VISIBLE; a row that is INVISIBLE counts as
	 * not GONE and becomes GONE.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View expandView = view.findViewById(R.id.id_device_expand_layout);
		if (expandView != null) {
			if (expandView.getVisibility() == View.GONE) {
				expandView.setVisibility(View.VISIBLE);
			} else {
				expandView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true only when it hid an open popup, telling the caller the back press was used.
	 */
	public boolean onBackPressed() {
		if (mPopupMenu.isShow()) {
			mPopupMenu.hide();
			return true;
		}
		return false;
	}

}
