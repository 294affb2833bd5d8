/*
 * Runs a guest Wi-Fi screen around a start button, a background halo view and a device map. The
 * constructor wires the views, registers two broadcast receivers and an online-message listener,
 * then asks the router through StartGuestNetTask to open guest mode for 60 seconds unless the app
 * already marks it as opened. A successful open request only starts the button countdown; the
 * screen switches to its running state when a countdown broadcast arrives, and a countdown of zero
 * reverts it and finishes the activity. The flags mModeRunning, isGuestModeStart and
 * isOpenGuestModeSuccess gate these transitions, and onDestroy must be called to send a close
 * request and unregister everything.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.comp.DialogAlert;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.StartGuestNetTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.userGuide.VisitorWifiUserGuide;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.view.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick acts only on the start button id; it toggles between opening and closing guest mode
 * based on mModeRunning.
 */
public class GuestModeView0_9_0 implements OnClickListener {

	private static final String TAG = "GuestModeView0_9_0";

	/**
	 * WIFI_MODE_CLOSE is the value sent to StartGuestNetTask for a close; the open path sends the
	 * countdown seconds instead.
	 */
	public static final int WIFI_MODE_CLOSE = 0;
	public static final int WIFI_MODE_GUEST = 1;
	public static final int WIFI_MODE_FAMILY = 2;

	/**
	 * Called only when a close task returns errCode 0, before the button countdown is stopped.
	 */
	private interface OnWifiConnectModeCloseListener {
		void onWifiConnectModeClosed();
	}

	public GuestModeView0_9_0(Activity activity, View contentView) {
		mActivity = activity;
		mRootView = (RelativeLayout) contentView;
		// Any touch on the root dismisses the device popup menu; returning false lets the event
		// continue to the touched view.
		mRootView.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The wrapper is created later in buildView, so it can still be null here.
				if (mHorizontalDeviceListViewWrapper != null) {
					mHorizontalDeviceListViewWrapper.dissmissPopupMenu();
				}
				return false;
			}
		});
		// buildView must run first: initNormalNode and the receivers' handlers use the views it
		// looks up.
		buildView();
		OnlineManager.addListener(mActivity, mServiceCallback);

		registerIntentReceivers();
		registerNotificationSwitcherReceiver();

		initNormalNode();
		// If the app already marks guest mode as opened, no new request is sent, but the success
		// flag is set so countdown broadcasts are still accepted.
		if (!RouterApplication.isGuestModeOpend(mActivity)) {
			openWifiAuthMode();
		} else {
			isOpenGuestModeSuccess = true;
		}
	}

	/**
	 * countDown is in milliseconds; callers pass seconds times 1000. Only the first transition
	 * into the running state calls doSetWifiAuthModeSuccess.
	 */
	private void changedToOpenState(int countDown) {
		mWifiAuthModeStartBtn.setRemainTime(countDown);
		if (!mModeRunning) {
			doSetWifiAuthModeSuccess();
		}
	}

	/**
	 * The progress animation is cancelled even when the mode was not running.
	 */
	private void changedToCloseState() {
		if (mModeRunning) {
			mWifiAuthModeStartBtn.setButtonPressed(false);
			mModeRunning = false;
			showNormalMode(true);
		}
		mWifiAuthModeStartBtn.cancelProgressAnimation();
	}

	private void registerNotificationSwitcherReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
		filter.addAction("com.qihoo.srouter.ACTION_START_COUNT_DOWN");
		// A failed registration is swallowed, and the matching unregister below also swallows
		// errors.
		try {
			mActivity.registerReceiver(mNotificationSwitcherReceiver, filter);
		} catch (Exception e) {
		}
	}

	private void unregisterNotificationSwitcherReceiver() {
		try {
			mActivity.unregisterReceiver(mNotificationSwitcherReceiver);
		} catch (Exception e) {
		}
	}

	public View getRootView() {
		return mRootView;
	}

	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	private void registerIntentReceivers() {
		// An existing receiver is reused; it reloads the device list on each
		// "device_status_changed" broadcast.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context mContext, Intent intent) {
					LogUtil.d(TAG, "onReceive:getAction="+intent.getAction());
					if (intent.getAction().equals("device_status_changed")) {
						notifyDeviceListChanged();
					}
				}
			};
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("device_status_changed");
		mActivity.registerReceiver(mReceiver, filter);
	}

	public boolean hasUserGuidShown() {
		return SuperRouterPrefs.optBoolean(mActivity, User_Guide_Key);
	}

	/**
	 * The guide is posted to the decor view so the window token exists when it is shown; the flag
	 * is stored after showing, so it appears once.
	 */
	private void showUserGuideIfNeed() {
		if (!hasUserGuidShown()) {
			mActivity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					mUserGuide = new VisitorWifiUserGuide(mActivity.getWindow().getDecorView().getWindowToken(), mActivity);
					mUserGuide.show();
					SuperRouterPrefs.putBoolean(mActivity, User_Guide_Key, true);
				}
			});
		}
	}

	private void buildView() {
		mWifiAuthModeStartBtn = (GuestModeOpenButton) findViewById(R.id.id_onekeywifi_start_btn);
		updateUiByWifiAuthMode();
		mBackgroundView = new GuestModeBackground0_9_0(mActivity, mRootView);
		mVisitorModeNeedOpen = findViewById(R.id.visitor_mode_need_open);
		mVisitorModeWifiNameLayout = findViewById(R.id.visitor_mode_wifi_name_layout);
		mWifiName = (TextView) findViewById(R.id.wifi_name);
		mHorizontalDeviceListViewWrapper = new AnnularDeviceMapViewWrapper(this, mActivity, mRootView);
		mExitBtn = findViewById(R.id.exit);
		// Exit sends the close request in the background and finishes right away, without waiting
		// for the task result.
		mExitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mModeRunning) {
					doCloseWifiAuthMode(null, true);
				}
				mActivity.finish();
			}
		});
		mBlacklistBtn = findViewById(R.id.blacklist);
		mBlacklistBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startNewTask(mActivity, BlackListActivity.class);
			}
		});

	}

	private void initNormalNode() {
		mVisitorModeWifiNameLayout.clearAnimation();
		mVisitorModeWifiNameLayout.setVisibility(View.GONE);
		mBackgroundView.switchImageHaloMode();
	}

	/**
	 * Unlike initNormalNode, this also hides the device map.
	 */
	private void showNormalMode(boolean haveAnimation) {
		mVisitorModeWifiNameLayout.clearAnimation();
		mVisitorModeWifiNameLayout.setVisibility(View.GONE);
		mBackgroundView.switchImageHaloMode();
		mHorizontalDeviceListViewWrapper.hide();
	}

	private void showVisitorModeOpenedMode() {
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(mActivity);
		if (routerInfo != null) {
			// The guest network name is shown as the router SSID plus "-Guest", or left empty when
			// no router info is available.
			mWifiName.setText(routerInfo.getSsid() + "-Guest");
		} else {
			mWifiName.setText("");
		}

		mVisitorModeWifiNameLayout.setVisibility(View.VISIBLE);
		mBackgroundView.switchCircleHalosMode();
		upNeepOpenTips();
		showView(mVisitorModeWifiNameLayout, 1000);
		mHorizontalDeviceListViewWrapper.show();
	}

	private void upNeepOpenTips() {

		AnimationSet animationSet = new AnimationSet(true);
		// The translate moves up by four times the view's own height over 500 ms. The fade starts
		// at a 500 ms offset, so it runs after the move.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -4);
		translateAnimation.setDuration(SHOW_ANIMATION_DURATION);
		translateAnimation.setFillAfter(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(SHOW_ANIMATION_DURATION);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(SHOW_ANIMATION_DURATION);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * fillBefore keeps the view transparent during the delay, and fillAfter keeps it opaque
	 * afterwards; for example showView(layout, 1000) stays hidden for 1 s, then fades in over 500
	 * ms.
	 */
	private void showView(View v, long offset) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(SHOW_ANIMATION_DURATION);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(offset);
		alphaAnimation.setFillBefore(true);
		v.startAnimation(alphaAnimation);
	}

	private void updateUiByWifiAuthMode() {

	}

	/**
	 * countDown seconds are sent as the task argument. Success only sets the flag and starts the
	 * countdown; the running UI waits for a broadcast. Failure shows the server message, or a
	 * default string when it is empty.
	 */
	private void doOpenWifiAuthMode(int mode,long countDown) {
		new StartGuestNetTask(mActivity).execute(new TaskCallback<Object>() {

			@Override
			public void handlePreExecute() {
				mWifiAuthModeStartBtn.showLoading();
			}

			@Override
			public void handlePostExecute(int errCode, String errMsg, Object retValue) {
				mWifiAuthModeStartBtn.hideLoading();
				if (errCode == 0) {
					isOpenGuestModeSuccess = true;
					mWifiAuthModeStartBtn.startCountDown();
				} else {
					if (!TextUtils.isEmpty(errMsg)) {
						ToastUtil.show2Bottom(mActivity, errMsg);
					} else {
						ToastUtil.show2Bottom(mActivity, R.string.onekeywifi_mode_guest_mode_open_fail);
					}
				}
			}
		}, String.valueOf(countDown));
	}

	private void doCloseWifiAuthMode(final OnWifiConnectModeCloseListener l, final boolean isBackground) {
		// The token is read before the task starts, so stopCountDown receives the value from the
		// time of the request.
		final long interval = RouterApplication.getGuestModeTimeCountDownToken(mActivity);
		new StartGuestNetTask(mActivity).execute(new TaskCallback<Object>() {

			@Override
			public void handlePreExecute() {
				// isBackground hides both the loading indicator and the error toasts.
				if (!isBackground) {
					mWifiAuthModeStartBtn.showLoading();
				}
			}

			@Override
			public void handlePostExecute(int errCode, String errMsg, Object retValue) {
				if (!isBackground) {
					mWifiAuthModeStartBtn.hideLoading();
				}
				if (errCode == 0) {
					if (l != null) {
						l.onWifiConnectModeClosed();
					}
					mWifiAuthModeStartBtn.stopCountDown(interval);
				} else {
					if (!isBackground) {
						if (!TextUtils.isEmpty(errMsg)) {
							ToastUtil.show2Bottom(mActivity, errMsg);
						} else {
							ToastUtil.show2Bottom(mActivity, R.string.onekeywifi_mode_guest_mode_close_fail);
						}
					}
				}
			}
		}, String.valueOf(WIFI_MODE_CLOSE));
	}

	@Override
	public void onClick(View v) {
		// In experience mode every click is blocked with a tip.
		if(SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")){
			ToastUtil.show2Bottom(mActivity,  R.string.experience_mode_tip);
			return;
		}
		if (v.getId() == R.id.id_onekeywifi_start_btn) {
			LogUtil.d(TAG, "onClick mModeRunning = "+mModeRunning);
			if (mModeRunning) {
				doCloseWifiAuthMode(null, false);
			} else {
				openWifiAuthMode();
			}
		}
	}

	private void openWifiAuthMode() {
		// 60 seconds.
		doOpenWifiAuthMode(WIFI_MODE_GUEST,60);// 默认1分钟
	}

	private void doSetWifiAuthModeSuccess() {
		mWifiAuthModeStartBtn.setButtonPressed(true);
		// The start time is used by onBackPressed's 60-second window.
		mWifiModeStartTime = System.currentTimeMillis();
		mModeRunning = true;
		showVisitorModeOpenedMode();
	}

	public boolean onBackPressed() {
		// Returns true when the device map consumed back. Otherwise, if the mode started less than
		// 60000 ms ago, it sends a background close: started 30 s ago closes, 90 s ago does not.
		// Then it returns false so the caller handles back.
		if (!mHorizontalDeviceListViewWrapper.onBackPressed()) {
			if ((System.currentTimeMillis() - mWifiModeStartTime < 60000) && mModeRunning) {
				doCloseWifiAuthMode(null, true);
			}
			return false;
		}
		return true;
	}

	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy mModeRunning = " + mModeRunning);
		// The close request is sent whether or not the mode is running, and the app's opened flag
		// is cleared.
		doCloseWifiAuthMode(null, true);
		mWifiAuthModeStartBtn.cancelProgressAnimation();
		RouterApplication.setIsGuestModeOpend(mActivity, false);
		OnlineManager.removeListener(mActivity, mServiceCallback);
		if (mReceiver != null) {
			try {
				mActivity.unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mBackgroundView != null) {
			mBackgroundView.stopSpreadAnimation();
		}
		mHorizontalDeviceListViewWrapper.onDestroy();
		unregisterNotificationSwitcherReceiver();
	}

	/**
	 * Confirming sends a foreground close with a no-op listener; cancel does nothing.
	 */
	private void showConfirmDialog() {
		DialogAlert.showAlert(mActivity, mActivity.getString(R.string.onekeywifi_mode_confirm_dialog_title),
				mActivity.getString(R.string.onekeywifi_mode_confirm_dialog_content), new OnClickListener() {
					@Override
					public void onClick(View v) {
						doCloseWifiAuthMode(new OnWifiConnectModeCloseListener() {

							@Override
							public void onWifiConnectModeClosed() {
							}
						}, false);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}

		);
	}

	protected void notifyDeviceListChanged() {
		if (mHorizontalDeviceListViewWrapper != null) {
			mHorizontalDeviceListViewWrapper.loadConntentedDevicesList();
		}
	}

	public void onShow() {
		mBackgroundView.startSpreadAnimation();
	}

	public void onHide() {
		mBackgroundView.pauseSpreadAnimation();
	}

	private static final String User_Guide_Key = "user_guide_visitor_wifi";
	private static final long SHOW_ANIMATION_DURATION = 500;

	private RelativeLayout mRootView;
	private Activity mActivity;
	/**
	 * Set by doSetWifiAuthModeSuccess and cleared by changedToCloseState.
	 */
	public boolean mModeRunning = false;
	/**
	 * Wall-clock milliseconds when the running state was entered.
	 */
	private long mWifiModeStartTime;
	private GuestModeBackground0_9_0 mBackgroundView;
	private GuestModeOpenButton mWifiAuthModeStartBtn;
	private View mVisitorModeNeedOpen;
	private View mVisitorModeWifiNameLayout;
	private TextView mWifiName;
	private AnnularDeviceMapViewWrapper mHorizontalDeviceListViewWrapper;
	private View mExitBtn, mBlacklistBtn;
	private BroadcastReceiver mReceiver;
	private VisitorWifiUserGuide mUserGuide;
	private MessageListener mServiceCallback = new MessageListener() {

		@Override
		public void onMessage(java.lang.String message) {
			LogUtil.d(TAG, "The arrived message : " + message);
			JSONObject content = null;
			int type = -1;
			// Malformed JSON leaves content null, so the message is ignored; a missing "type"
			// yields 0 and falls to default.
			try {
				content = new JSONObject(message);
				type = content.optInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (content != null) {
				LogUtil.d(TAG, "The arrived message type: " + type);
				switch (type) {
				case 1:
					// runOnUiThread makes sure the device list reload touches views on the UI
					// thread.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (mHorizontalDeviceListViewWrapper != null) {
								mHorizontalDeviceListViewWrapper.loadConntentedDevicesList();
							}
						}
					});
					break;
				default:
					break;
				}
			}
		};
	};
	BroadcastReceiver mNotificationSwitcherReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// START_COUNT_DOWN enters the running state with a fixed 60000 ms.
			if (!TextUtils.isEmpty(action)) {
				if ("com.qihoo.srouter.ACTION_START_COUNT_DOWN".equalsIgnoreCase(action)) {
					isGuestModeStart = true;
					changedToOpenState(60 * 1000);
				}else if ("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN".equalsIgnoreCase(action)) {
					// The extra is in seconds and defaults to 0; for example 45 becomes
					// changedToOpenState(45000).
					int countDown = intent.getIntExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN", 0);
					LogUtil.d(TAG, "onReceive countDown = "+countDown);
					// Refreshes are handled only when the RouterApplication check passes and the
					// open succeeded. A positive value opens once, guarded by isGuestModeStart;
					// zero closes and finishes only if the mode had started.
					if(RouterApplication.isGuestModeTimeCountDownNotOverdue(mActivity, intent) && isOpenGuestModeSuccess){
						if (countDown > 0) {
							if (!isGuestModeStart) {
								isGuestModeStart = true;
								changedToOpenState(countDown * 1000);
							}
						} else {
							if(isGuestModeStart) {
								changedToCloseState();
								LogUtil.d(TAG, "onReceive mActivity.finish()");
								mActivity.finish();
							}
						}
					}
				}
			}
		}
	};
	/**
	 * isGuestModeStart marks that a countdown broadcast has started the mode;
	 * isOpenGuestModeSuccess marks a successful open or an already-open mode.
	 */
	boolean isGuestModeStart,isOpenGuestModeSuccess;
}
