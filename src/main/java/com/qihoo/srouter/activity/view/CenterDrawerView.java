/*
 * Drives the connected-devices SlidingDrawer: a list adapter filled by QueryDevicesTask, a handle
 * showing the online count with a flashing icon, and a dimming layer behind it that toggles the
 * drawer when tapped. Opening the drawer starts a polling query, and each polling reply reposts
 * queryThread five seconds later. queryThread queries only while the activity is resumed, not
 * finishing, and the drawer is open. Closing stops polling, clears the dim, refreshes the handle
 * and cancels any running task. The online count is written into the current RouterInfo through
 * OnlineManager, and refreshDrawerHandler reads it back from there.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BaseActivity;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.adapter.DevicesAdapter;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.QueryDevicesTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.util.List;

/**
 * 类名称：CenterDrawerView<p>
 * 类描述：底部联网设备弹出列表视图<p>
 */
public class CenterDrawerView implements View.OnClickListener,
		SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "CenterDrawerView";
	private BaseActivity mActivity;
	private SlidingDrawer mSlidingDrawer;
	private View mDrawerView;
	private TextView mDrawerHandler;
	private ImageView mDrawerHandlerIcon;
	private ListView mDeviceList;
	private TextView mDeviceLoading;
	private DevicesAdapter mDevicesAdapter;
	private QueryDevicesTask mFetchDevicesTask;
	private Button mOpenAllBtn;
	private Button mRefreshDeviceListBtn;
	private Handler mHandler = new Handler();
	private DeviceInfo mCurrentDeviceInfo;

	public CenterDrawerView(BaseActivity activity) {
		mActivity = activity;
		mDrawerView = mActivity.findViewById(R.id.id_drawer_layout);
		// setOnClickListener makes the view clickable, so setClickable(false) must come after it
		// to keep the layer from taking taps while the drawer is closed.
		mDrawerView.setOnClickListener(this);
		mDrawerView.setClickable(false);
		initialize();
	}

	/**
	 * Three cases. When resumed, not finishing and open, it queries, and the reply reposts. When
	 * finishing, it removes pending posts. When paused with the drawer open, it reposts itself
	 * without querying and checks again 5 s later. A closed drawer in a live activity ends the
	 * chain.
	 */
	private Runnable queryThread = new Runnable() {

		@Override
		public void run() {
			LogUtil.d(TAG, "queryThread run mActivity.isResumedWrapper() = "+mActivity.isResumedWrapper()+" mActivity.isFinishing() = "+mActivity.isFinishing()+" mSlidingDrawer.isOpened() = "+mSlidingDrawer.isOpened());
			if (mActivity.isResumedWrapper() && !mActivity.isFinishing() && mSlidingDrawer.isOpened()) {
				loadConntentedDevicesList(true);
			} else if (mActivity.isFinishing()) {
				stopPolling();
			} else if (!mActivity.isResumedWrapper() && mSlidingDrawer.isOpened()) {
				startPolling();
			}
		}

	};

	private void startPolling() {
		// 5 * 1000 = 5000 ms between a reply and the next check.
		mHandler.postDelayed(queryThread, 5 * 1000);
	}

	private void stopPolling() {
		mHandler.removeCallbacks(queryThread);
	}

	private void initialize() {
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.id_device_drawer);
		mSlidingDrawer.setOnDrawerCloseListener(this);
		mSlidingDrawer.setOnDrawerOpenListener(this);
		mDrawerHandler = (TextView) findViewById(R.id.id_drawer_handler_text);
		mDrawerHandlerIcon = (ImageView) findViewById(R.id.id_drawer_handler_icon);
		setFlickerAnimation(mDrawerHandlerIcon);
		mDevicesAdapter = new DevicesAdapter(mActivity);
		mDevicesAdapter.setOnAddBlacklistListener(new DevicesAdapter.OnAddBlacklistListener(){
			@Override
			public void onAddBlacklistSuccess() {
				// After a blacklist add, the adapter's remaining size becomes the new online
				// count, and an empty adapter switches the view to the no-data text.
				OnlineManager.getCurrentRouterInfo(mActivity).setOnlineAmout(mDevicesAdapter.getData().size());
				if (mDevicesAdapter.isEmpty()) {
					mDeviceLoading.setVisibility(View.VISIBLE);
					mDeviceLoading.setText(R.string.device_no_data);
					mDeviceList.setVisibility(View.INVISIBLE);
				}
				refreshDrawerHandler();
			}
		});
		mDevicesAdapter
				.setOnRenameBtnClickListener(new DevicesAdapter.OnRenameBtnClickListener() {
					@Override
					public void onRenameBtnClicked() {
						// Each poll clears and refills the adapter, so polling is paused from the
						// rename click until onRenameFinished restarts it.
						stopPolling();
					}

					@Override
					public void onRenameFinished() {
						startPolling();
					}
				});
		mDeviceList = (ListView) findViewById(R.id.id_device_list);
        mDeviceList.setAdapter(mDevicesAdapter);
		// Long-pressing a row opens the activity's context menu.
		mActivity.registerForContextMenu(mDeviceList);
        mDeviceList.setOnItemClickListener(this);
		mDeviceLoading = (TextView) findViewById(R.id.id_device_list_loading);
		mOpenAllBtn = (Button) findViewById(R.id.id_open_all_devices_btn);
        mRefreshDeviceListBtn = (Button) findViewById(R.id.id_open_all_devices_refresh_btn);
		mOpenAllBtn.setOnClickListener(this);
        mRefreshDeviceListBtn.setOnClickListener(this);
	}

	public View getDrawerView() {
		return mDrawerView;
	}

	private View findViewById(int resId) {
		return mDrawerView.findViewById(resId);
	}

	public void open(){
		mSlidingDrawer.open();
	}
	
	public DevicesAdapter getAdapter(){
		return mDevicesAdapter;
	}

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

	public void loadConntentedDevicesList() {
		loadConntentedDevicesList(false);
	}

	/**
	 * On success the adapter content is replaced, the open-all button is shown and the online
	 * count is stored; an empty result hides the list behind the no-data text. Toasts and the
	 * no-data text for failures appear only on manual loads. A polling call reposts after every
	 * reply, whatever the outcome.
	 */
	public void loadConntentedDevicesList(final boolean isPolling) {
		if (SuperRouterPrefs.optBoolean(mActivity,
				"is_experience_mode")) {
			ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
		} else {
			mFetchDevicesTask = new QueryDevicesTask(mActivity);
			mFetchDevicesTask.execute(new TaskCallback<List<DeviceInfo>>() {
				
	       @Override
           public void handlePostExecute(int errCode, String errMsg,
                   List<DeviceInfo> retObj) {
               if (errCode == 0 && retObj != null) {
                   mDevicesAdapter.clear();
                   mDevicesAdapter.addAll(retObj);
                   mOpenAllBtn.setVisibility(View.VISIBLE);
					OnlineManager.getCurrentRouterInfo(mActivity).setOnlineAmout(retObj.size());
                   if (mDevicesAdapter.isEmpty()) {
                       mDeviceLoading.setText(R.string.device_no_data);
                       mDeviceList.setVisibility(View.INVISIBLE);
                   } else {
                       // Runs before notifyDataSetChanged so the redraw uses group positions
                       // computed from the new data.
                       mDevicesAdapter.computeGroupPosition();
                       mDevicesAdapter.notifyDataSetChanged();
                       mDeviceLoading.setVisibility(View.GONE);
                       mDeviceList.setVisibility(View.VISIBLE);
                   }
                   // Keeps the 5-second polls silent; only a manual refresh shows the completion
                   // toast.
                   if (!isPolling) {
                       ToastUtil.show2Bottom(mActivity, "设备列表刷新完成！");
                   }
                   refreshDrawerHandler();
               } else if (errCode != 0) {
                   if (!isPolling) {
                       if (!TextUtils.isEmpty(errMsg)) {
                           ToastUtil.show2Bottom(mActivity, errMsg);
                       } else {
                           ToastUtil.show2Bottom(mActivity, "获取设备信息失败，请稍后重试");
                       }
                       mDeviceLoading.setText(R.string.device_no_data);
                   }
               } else if (!isPolling) {
                   mDeviceLoading.setText(R.string.device_no_data);
               }
               mFetchDevicesTask = null;
               if (isPolling) {
                   startPolling();
               }
           }
		   });
		}
	}
	
	/**
	 * Stops polling even if the drawer is already closed, and returns true only when it started
	 * the close animation.
	 */
	public boolean close() {
		stopPolling();
		boolean result = false;
		if (mSlidingDrawer.isOpened()) {
			mSlidingDrawer.animateClose();
			result = true;
		}
		return result;
	}

	/**
	 * Marks the handle with the new-device text and icon. When the drawer is open it also does one
	 * manual reload, apart from any polling chain, and makes the same clearPushMsgFromPref call as
	 * onDrawerOpened.
	 */
	public void notifyNewDevice() {
		mDrawerHandlerIcon.setVisibility(View.VISIBLE);
		mDrawerHandler.setText(R.string.device_new_device_coming);
		if (mSlidingDrawer.isOpened()) {
			loadConntentedDevicesList(false);
			RouterUtils.clearPushMsgFromPref(mActivity, 1);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.id_drawer_layout:
			mSlidingDrawer.animateToggle();
			break;
		// In experience mode this case toasts and breaks. Otherwise it starts BlackListActivity
		// and, having no break, continues into the refresh case, which also reloads the list.
		case R.id.id_open_all_devices_btn:
			if (SuperRouterPrefs.optBoolean(mActivity,
					"is_experience_mode")) {
				ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
				break;
			} else {
				Intent intent = new Intent(mActivity, BlackListActivity.class);
				mActivity.startActivity(intent);
			}
		case R.id.id_open_all_devices_refresh_btn:
			loadConntentedDevicesList(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDrawerOpened() {
		// ARGB 0xB0000000 is black at alpha 176 of 255, about 69% opaque; making the layer
		// clickable lets a tap on it toggle the drawer shut.
		mDrawerView.setBackgroundColor(0xB0000000);
		mDrawerView.setClickable(true);
		loadConntentedDevicesList(true);
		RouterUtils.clearPushMsgFromPref(mActivity, 1);
	}

	/**
	 * With no RouterInfo or a count of 0, the handle shows the closed title and the icon stops and
	 * hides. Otherwise the count is formatted into device_list_title, for example 3 online gives
	 * that title with 3, and the flashing restarts.
	 */
	public void refreshDrawerHandler() {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(mActivity);
		if (info != null) {
			LogUtil.d(TAG, "info.getOnlineAmout() = "+info.getOnlineAmout());
		}
		if (info == null || info.getOnlineAmout() == 0) {
			mDrawerHandler.setText(R.string.device_list_closed_title);
			mDrawerHandlerIcon.clearAnimation();
			mDrawerHandlerIcon.setVisibility(View.GONE);
		} else {
			mDrawerHandler.setText(mActivity.getString(
					R.string.device_list_title, info.getOnlineAmout()));
			setFlickerAnimation(mDrawerHandlerIcon);
			mDrawerHandlerIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDrawerClosed() {
		stopPolling();
		mDrawerView.setBackgroundColor(0);
		mDrawerView.setClickable(false);
		refreshDrawerHandler();

		// mFetchDevicesTask is cleared only in the callback, so a non-null value here is a query
		// still running.
		if (mFetchDevicesTask != null) {
			mFetchDevicesTask.cancel(false);
		}
	}

	public void setCurrentDeviceInfo(DeviceInfo device) {
		mCurrentDeviceInfo = device;
	}

	public DeviceInfo getCurrentDeviceInfo() {
		return mCurrentDeviceInfo;
	}

	/**
	 * Records the expanded row in the adapter, with -1 meaning none, and flips the arrow icon to
	 * match the new state of the expand layout.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View expandView = view.findViewById(R.id.id_device_expand_layout);
		ImageButton ib = (ImageButton)view.findViewById(R.id.id_device_arrow);
		if (expandView != null) {
			if (expandView.getVisibility() == View.GONE) {
				mDevicesAdapter.setExpandPosition(position);
				expandView.setVisibility(View.VISIBLE);
				ib.setImageResource(R.drawable.ic_new_device_arrow_up);
			} else {
				mDevicesAdapter.setExpandPosition(-1);
				expandView.setVisibility(View.GONE);
				ib.setImageResource(R.drawable.ic_new_device_arrow_down);
			}
		}
	}



}
