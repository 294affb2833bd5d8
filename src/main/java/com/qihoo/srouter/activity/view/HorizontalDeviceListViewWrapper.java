/*
 * Drives a horizontal strip of guest devices. show() makes the list visible and starts a query
 * with polling on. Each QueryGuestDevicesTask result that arrives while the list is not hidden
 * replaces the list contents and posts queryThread to mHandler one second later, which queries
 * again. The chain ends when hide() removes the pending post, when the activity is finishing or
 * mGuestModeView.mModeRunning is false, or when the experience-mode flag skips the query. Scroll
 * callbacks toggle the edge arrows, and tapping a device opens a GuestDevicePopupMenu; a
 * successful disconnect or blacklist from that menu removes the device's view.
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
import com.qihoo.srouter.view.GuestDevicePopupMenu;
import com.qihoo.srouter.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalDeviceListViewWrapper implements View.OnClickListener,
		AdapterView.OnItemClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	private static final String TAG = "HorizontalDeviceListViewWrapper";
	private View mRootView;

	private HorizontalDeviceListView mHorizontalDeviceListView;
	private DeviceInfo mCurrentDeviceInfo;
	private GuestModeView mGuestModeView;
	private Activity mActivity;
	/**
	 * Created on the constructing thread, so the polling callbacks run on that thread's looper;
	 * queryThread is posted to and removed from this handler only.
	 */
	private Handler mHandler = new Handler();
	private GuestDevicePopupMenu mPopupMenu;
	private View mArrowLeft, mArrowRight;
	/**
	 * Poll step: reloads with polling on, and the result callback posts this runnable again. Once
	 * the activity is finishing or guest mode has stopped, it removes any pending copy instead of
	 * reloading, which ends the chain.
	 */
	private Runnable queryThread = new Runnable() {

		@Override
		public void run() {
			if (!mActivity.isFinishing()
					&& mGuestModeView.mModeRunning) {
				loadConntentedDevicesList(true, false);
			} else {
				stopPolling();
			}
		}

	};

	private QueryGuestDevicesTask mFetchDevicesTask;

	public HorizontalDeviceListViewWrapper(GuestModeView guestModeView,
			Activity activity, View rootView) {
		this.mActivity = activity;
		this.mRootView = rootView;
		this.mGuestModeView = guestModeView;
		initialize();
	}

	private void startPolling() {
		// One-second gap between a finished query and the next one, because the next post happens
		// only from the task callback.
		mHandler.postDelayed(queryThread, 1000);
	}

	private void stopPolling() {
		mHandler.removeCallbacks(queryThread);
	}

	/**
	 * Wires the scroll arrows, item taps and popup menu once from the constructor; views are
	 * looked up under mRootView when it is set, otherwise in the activity.
	 */
	private void initialize() {
		mArrowLeft = findViewById(R.id.arrow_left);
		mArrowRight = findViewById(R.id.arrow_right);
		mHorizontalDeviceListView = (HorizontalDeviceListView) findViewById(R.id.horizontal_device_list);
		mHorizontalDeviceListView.setActivity(this.mActivity);
		final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
		horizontalScrollView
				.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

					@Override
					public void onScrollChanged(boolean isStart, boolean isEnd) {
						// Arrows show only while the scroll view is visible: the left arrow hides
						// at the start and the right arrow hides at the end.
						if (horizontalScrollView.getVisibility() == View.VISIBLE) {
							mArrowLeft.setVisibility(isStart ? View.GONE
									: View.VISIBLE);
							mArrowRight.setVisibility(isEnd ? View.GONE
									: View.VISIBLE);
						} else {
							hideArrow();
						}
					}
				});
		mHorizontalDeviceListView.setScrollView(horizontalScrollView);
		mHorizontalDeviceListView
				.setOnItemClickListener(new HorizontalDeviceListView.OnItemClickListener() {

					@Override
					public void onItemClick(View container,
							DeviceInfo deviceInfo) {
						// The tapped device's container is the anchor, and the popup hands the
						// same container back on a successful action so that view can be removed.
						mPopupMenu.show(container);
					}
				});
		mPopupMenu = new GuestDevicePopupMenu(mActivity, mRootView);
		mPopupMenu
				.setOnActionListener(new GuestDevicePopupMenu.OnActionListener() {

					@Override
					public void onDisconnectSuccess(View container) {
						mHorizontalDeviceListView.removeChild(container);
					}

					@Override
					public void onAddBlacklistSuccess(View container) {
						mHorizontalDeviceListView.removeChild(container);
					}
				});
		mPopupMenu.hide(false);
	}

	private void hideArrow() {
		mArrowLeft.setVisibility(View.GONE);
		mArrowRight.setVisibility(View.GONE);
	}

	public void onDestroy() {
		mHorizontalDeviceListView.onDestroy();
	}

	private View findViewById(int resId) {
		return mRootView != null ? mRootView.findViewById(resId) : mActivity
				.findViewById(resId);
	}

	/**
	 * Fades from opaque to transparent over 500 ms and repeats forever in reverse, so one full
	 * blink takes 1000 ms.
	 */
	private void setFlickerAnimation(ImageView iv) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(1, 0);

		alphaAnimation.setDuration(500);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(-1);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(alphaAnimation);
		iv.setAnimation(animationSet);
	}

	/**
	 * The first load also turns polling on, so showing the list starts the refresh cycle.
	 */
	public void show() {
		mHorizontalDeviceListView.setVisibility(View.VISIBLE);
		loadConntentedDevicesList(true, true);
	}

	public void dissmissPopupMenu() {
		mPopupMenu.hide(true);
	}

	/**
	 * Stopping the poll first removes any pending query; a query already running finds the list
	 * hidden in its callback and does not reschedule.
	 */
	public void hide() {
		stopPolling();
		hideArrow();
		mHorizontalDeviceListView.hide();
		mPopupMenu.hide(true);
	}

	private void showTestMode(boolean isFirst) {
		genTestData(isFirst);
	}

	/**
	 * Prepends one generated device to the current list. Its MAC is overwritten with the current
	 * time in milliseconds, and its guest validity is elapsed-realtime plus 1000*60*60*24*2 =
	 * 172,800,000 ms, which is two days.
	 */
	private void genTestData(boolean isFirst) {
		List<DeviceInfo> infoList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 1; i++) {
			DeviceInfo info = new DeviceInfo();
			info.setDeviceMac(String.valueOf(i));
			info.setDeviceName("测试数据_"
					+ (mHorizontalDeviceListView.getDeviceInfoList() == null ? 0
							: mHorizontalDeviceListView.getDeviceInfoList()
									.size()));
			info.setDeviceMac(String.valueOf(System.currentTimeMillis()));
			info.setWifi(1);

			long val_time = SystemClock.elapsedRealtime() + 1000 * 60 * 60 * 24 * 2;

			info.setGuestValidity(val_time);
			infoList.add(info);
		}
		infoList.addAll(mHorizontalDeviceListView.getDeviceInfoList());
		mHorizontalDeviceListView.setDeviceInfoList(infoList, isFirst);
	}

	private void genEmptyData() {
		List<DeviceInfo> infoList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 4; i++) {
			DeviceInfo info = new DeviceInfo();
			info.setDeviceName("");
			infoList.add(info);
		}
	}

	/**
	 * One-shot reload, with no polling and not treated as the first load.
	 */
	public void loadConntentedDevicesList() {
		loadConntentedDevicesList(false, false);

	}

	public void loadConntentedDevicesList(final boolean isPolling,
			final boolean isFirst) {
		LogUtil.d(TAG, "loadConntentedDevicesList isPolling = " + isPolling + " isFirst = " + isFirst);
		// With the experience-mode flag set, only a tip is shown and no task runs, so a polling
		// cycle stops here.
		if(SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")){
			ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
		}else{
			mFetchDevicesTask = new QueryGuestDevicesTask(mActivity);
			mFetchDevicesTask.execute(new TaskCallback<List<DeviceInfo>>() {

				@Override
				public void handlePostExecute(int errCode, String errMsg,
						List<DeviceInfo> retObj) {
					if(retObj!=null){
						LogUtil.d(TAG, "retObj = " + retObj.toString() + " isPolling = " + isPolling + " errCode = " + errCode + " mHorizontalDeviceListView.isHide() = " + mHorizontalDeviceListView.isHide());
					}	
					// Results that arrive after hide() are dropped and polling is not rescheduled.
					// On a nonzero error code or a null list, the old contents stay, but polling
					// still continues when isPolling is set.
					if(!mHorizontalDeviceListView.isHide()){
						if (errCode == 0 && retObj != null) {
							mHorizontalDeviceListView.setDeviceInfoList(retObj, isFirst);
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
		// The all-devices button opens BlackListActivity; other ids are ignored.
		case R.id.id_open_all_devices_btn: {
			Intent intent = new Intent(mActivity, BlackListActivity.class);
			mActivity.startActivity(intent);
		}
			break;
		}

	}

	@Override
	public void onDrawerOpened() {

	}

	@Override
	public void onDrawerClosed() {
	}

	public void setCurrentDeviceInfo(DeviceInfo deviceInfo) {
		this.mCurrentDeviceInfo = deviceInfo;
	}

	public DeviceInfo getCurrentDeviceInfo() {
		return mCurrentDeviceInfo;
	}

	/**
	 * Toggles the row's expand layout between GONE and VISIBLE; a row without that child is left
	 * alone.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View deviceDetailInfo = view
				.findViewById(R.id.id_device_expand_layout);
		if (deviceDetailInfo != null) {
			if (deviceDetailInfo.getVisibility() == View.GONE) {
				deviceDetailInfo.setVisibility(View.VISIBLE);
			} else {
				deviceDetailInfo.setVisibility(View.GONE);
			}
		}
	}

}
