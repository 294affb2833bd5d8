/*
 * Drives a sliding drawer that lists guest devices. The constructor looks up the views, attaches a
 * GuestDevicesAdapter with a hidden footer row and starts the first QueryGuestDevicesTask load.
 * The task callback is the only place results reach the adapter. It replaces the adapter contents,
 * toggles the drawer arrow and visibility, switches between the loading text and the list, and
 * refreshes the handle title. The handle title is also refreshed whenever the adapter reports an
 * item change. Showing or hiding the drawer tells the adapter through onShow and onHide.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.adapter.GuestDevicesAdapter;
import com.qihoo.srouter.comp.PTR.external.RefreshableListView;
import com.qihoo.srouter.comp.PTR.lib.PullToRefreshBase;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.QueryGuestDevicesTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AjarSlidingDrawerView implements View.OnClickListener, AdapterView.OnItemClickListener,
		SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	private static final String TAG = "CenterDrawerView" ;
	private com.qihoo.srouter.comp.slidingDrawer.SlidingDrawer mSlidingDrawer;

	private TextView mDrawerHandler;

	private RefreshableListView mPullToRefresh;

	private Activity mActivity;

	private GuestDevicesAdapter mDevicesAdapter;

	private QueryGuestDevicesTask mFetchDevicesTask;

	private TextView mDeviceLoading;

	private ListView mDeviceList;

	private boolean isEmptyMode;

	private View mRootView;
	
	private DeviceInfo mCurrentDeviceInfo;

	public AjarSlidingDrawerView(Activity activity) {
		this(activity, null);
	}
	
	public AjarSlidingDrawerView(Activity activity, View rootView) {
		mActivity = activity;
		mRootView = rootView;
		
		initialize();
	}

	/**
	 * The load is started last so that every field its callback touches is already assigned.
	 */
	private void initialize() {
		mSlidingDrawer = (com.qihoo.srouter.comp.slidingDrawer.SlidingDrawer) findViewById(R.id.slidingDrawer);
		mSlidingDrawer.setOnDrawerCloseListener(this);
		mSlidingDrawer.setOnDrawerOpenListener(this);
		
		mDrawerHandler = (TextView) findViewById(R.id.handler_text);
		mPullToRefresh = (RefreshableListView) findViewById(R.id.id_device_list);
		// Pulling is switched off here. The listener below only acts when the list reports mode 1.
		mPullToRefresh.setPullToRefreshEnabled(false);
		mPullToRefresh.setDisableScrollingWhileRefreshing(false);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 1: pull-down refresh mode
				if(mPullToRefresh.getCurrentMode() == 1) {
					// The refresh is already in progress at this point, so each early exit calls
					// onRefreshComplete itself to stop the indicator.
					if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
						ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
						mPullToRefresh.onRefreshComplete();
						return ;
					}
					if (!NetworkUtils.isNetworkConnected(mActivity)) {
						ToastUtil.show2Bottom(mActivity, R.string.network_not_available);
						mPullToRefresh.onRefreshComplete();
						return ;
					}
					// This refresh ends in handlePostExecute, which completes it when isRefreshing
					// is still true.
					loadConntentedDevicesList();
				}
			}
		});

		mDeviceList = (ListView) findViewById(R.id.listView);
		initFooter();
		mDevicesAdapter = new GuestDevicesAdapter(mDeviceList, mActivity);
		// Keeps the device count in the handle title in step with adapter edits.
		mDevicesAdapter.setOnGuestDevicesAdpterListener(new GuestDevicesAdapter.OnGuestDevicesAdpterListener() {
			@Override
			public void onItemChanged() {
				refreshDrawerHandler();
			}
		});
		mDeviceList.setAdapter(mDevicesAdapter);
		mActivity.registerForContextMenu(mDeviceList);

		mDeviceList.setOnItemClickListener(this);

		mDeviceLoading = (TextView) findViewById(R.id.id_device_list_loading);
		loadConntentedDevicesList();
	}

	private void initFooter() {
		// An invisible row built from the item layout pads the end of the list by one item's
		// height. Footer dividers are disabled so no line is drawn above it.
		View footer = LayoutInflater.from(mActivity).inflate(R.layout.guest_devices_list_item, null);
		footer.setVisibility(View.INVISIBLE);
		mDeviceList.addFooterView(footer);
		mDeviceList.setFooterDividersEnabled(false);
	}

	public boolean isShow() {
		return mSlidingDrawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Only VISIBLE calls onShow; both INVISIBLE and GONE call onHide.
	 */
	public void setVisibility(int visibility) {
		mSlidingDrawer.setVisibility(visibility);
		if (visibility == View.VISIBLE)
			mDevicesAdapter.onShow();
		else
			mDevicesAdapter.onHide();
	}

	public void onDestroy() {
		mDevicesAdapter.onHide();
	}

	private View findViewById(int id) {
		return mRootView != null ? mRootView.findViewById(id) : mActivity.findViewById(id);
	}

	public GuestDevicesAdapter getAdapter() {
		return mDevicesAdapter;
	}

	/**
	 * The alpha goes from 1 to 0 over 500 ms and then reverses, repeating without end, so one full
	 * blink takes 1000 ms. setAnimation attaches the set without starting it.
	 */
	private void setFlickerAnimation(ImageView iv) {
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		set.addAnimation(alphaAnimation);

		iv.setAnimation(set);
	}

	private void showTestMode() {
		genTestData();
		mDevicesAdapter.notifyDataSetChanged();
		mDeviceLoading.setVisibility(View.GONE);
		mDeviceList.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds 100 entries with MACs "0" to "99". Each validity is elapsedRealtime plus 172,800,000
	 * ms (two days), and that product still fits in an int.
	 */
	private void genTestData() {
		List<DeviceInfo> testList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 100; ++i) {
			DeviceInfo test = new DeviceInfo();
			test.setDeviceMac(String.valueOf(i));
			test.setDeviceName("测试数据_" + i);
			long time = SystemClock.elapsedRealtime() + 1000 * 60 * 60 * 24 * 2;
			test.setGuestValidity(time);
			testList.add(test);
		}

		mDevicesAdapter.addAll(testList);
	}

	/**
	 * Four placeholder entries with empty names.
	 */
	private void genEmptyData() {
		List<DeviceInfo> emptyList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < 4; ++i) {
			DeviceInfo empty = new DeviceInfo();
			empty.setDeviceName("");
			emptyList.add(empty);
		}

		mDevicesAdapter.addAll(emptyList);
	}

	/**
	 * When the "is_experience_mode" preference is set, only a toast is shown and no task is
	 * created.
	 */
	public void loadConntentedDevicesList() {
		if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
			ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
			return ;
		}
		mFetchDevicesTask = new QueryGuestDevicesTask(mActivity);
		mFetchDevicesTask.execute(new TaskCallback<List<DeviceInfo>>() {
			@Override
			public void handlePostExecute(int errCode, String errMsg, List<DeviceInfo> retObj) {

				if (mPullToRefresh.isRefreshing()) {
					mPullToRefresh.onRefreshComplete();
				}

				// On success, the adapter is cleared first so the results replace the old list. An
				// empty result only hides the arrow. A non-empty one also clears isEmptyMode and
				// makes the drawer visible if it is hidden.
				if (errCode == 0 && retObj != null) {
					mDevicesAdapter.clear();

					if (retObj.isEmpty()) {
						mSlidingDrawer.hideArrow();
					} else {
						mDevicesAdapter.addAll(retObj);

						mSlidingDrawer.showArrow();

						isEmptyMode = false;
						if (!isShow()) {
							setVisibility(View.VISIBLE);
						}
					}
					// This tests the adapter rather than retObj. For example, a result of 0
					// devices leaves the adapter empty, so the no-data text shows and the list
					// goes invisible.
					if (mDevicesAdapter.isEmpty()) {
						mDeviceLoading.setText(R.string.device_no_data);
						mDeviceList.setVisibility(View.INVISIBLE);
					} else {
						mDevicesAdapter.notifyDataSetChanged();
						mDeviceLoading.setVisibility(View.GONE);
						mDeviceList.setVisibility(View.VISIBLE);
					}
					refreshDrawerHandler();
				} else if (errCode != 0) {
					if (!TextUtils.isEmpty(errMsg))
						ToastUtil.show2Bottom(mActivity, errMsg);
					else
						ToastUtil.show2Bottom(mActivity, "获取设备信息失败，请稍后重试");
					mDeviceLoading.setText(R.string.device_no_data);
				} else {
					mDeviceLoading.setText(R.string.device_no_data);
				}
				mFetchDevicesTask = null;
			}
		});
	}

	/**
	 * The result comes from the drawer and reports whether it handled the back press.
	 */
	public boolean onBackpressed() {
		return mSlidingDrawer.onBackpressed();
	}

	/**
	 * The count is taken from the adapter itself, so the footer row added to the ListView is not
	 * included.
	 */
	public void notifyNewDevice() {
		if (isEmptyMode) {
			mDrawerHandler.setText(R.string.guest_device_list_title_1);
		} else {
			mDrawerHandler.setText(mActivity.getString(R.string.guest_device_list_title_2, mDevicesAdapter.getCount()));
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Only the open-all-devices button id has an action, which is opening BlackListActivity.
		switch (vId) {
		case R.id.id_open_all_devices_btn: {
			Intent intent = new Intent(mActivity, BlackListActivity.class);
			mActivity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}


	@Override
	public void onDrawerClosed() {
	}


	@Override
	public void onDrawerOpened() {
	}

	public void refreshDrawerHandler() {
		notifyNewDevice();
	}
	
	public void setCurrentDeviceInfo(DeviceInfo device) {
		mCurrentDeviceInfo = device;
	}
	public DeviceInfo getCurrentDeviceInfo() {
		return mCurrentDeviceInfo;
	}
	
	/**
	 * Clicking a row toggles its expand layout between VISIBLE and GONE. Rows without that layout
	 * are ignored.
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
}
