/*
 * Controls the guest network screen. On creation it wires views, a push listener and two broadcast
 * receivers, then either sends an open request or, when the service flag is set, marks the mode as
 * on. A successful open only sets guestModeOn. The running state starts when a countdown broadcast
 * reaches updateRemainTime, which presses the button, records startTime and reveals the guest
 * Wi-Fi name and device list. Closing reuses the same start task. modeRunning, guestModeOn and
 * countingDown are shared with the receivers and callbacks. onDestroy undoes the constructor's
 * registrations.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.GuestNetStartTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.view.RelativeLayout;

/**
 * 访客网络控件。
 */
public class GuestModeView implements View.OnClickListener {

    /**
     * True from startCountDown until stopMode; a click on the open button sends a close while it
     * is true and an open while it is false.
     */
    public boolean modeRunning = false;

    Activity activity;
    private RelativeLayout rootLayout;

    /**
     * Built with the field, so the same instance is added in the constructor and removed in
     * onDestroy.
     */
    private com.qihoo.srouter.ex.MessageListener messageListener = new GuestMessageListener(this);

    /**
     * 检测是否打开访客模式。
     */
    boolean guestModeOn;

    /**
     * Set by CountDownReceiver when a countdown starts; that receiver ends the mode only while
     * this is true.
     */
    boolean countingDown;

    GuestModeOpenButton openButton;
    private View needOpenView;

    private View wifiNameLayout;

    // wifiName 显示访客网络名称
    private TextView wifiNameText;

    /**
     * Shared with the receivers, the touch listener and ReloadRunnable, which null-check it before
     * use.
     */
    HorizontalDeviceListWrapper countDownHelper;

    private GuestModePanel panel;
    private View exitView;
    private View blacklistView;

    // 访客模式开启时间
    private long startTime;

    public GuestModeView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootLayout = (RelativeLayout) rootView;
        // Every touch on the root passes through TouchInterceptListener, which never consumes it.
        this.rootLayout.setTouchInterceptor(new TouchInterceptListener(this));
        initViews();

        OnlineManager.addListener(activity, messageListener);
        registerDeviceStatusReceiver();
        registerCountDownReceiver();

        hideWifiNameLayout();
        // Without the service flag, an open request for 60 is sent at once. With the flag, the
        // mode is only marked on, and the countdown waits for a broadcast.
        if (!RouterApplication.getServiceFlag(activity)) {
            openGuestMode();
        } else {
            guestModeOn = true;
        }
    }

    // 更新剩余倒计时时间
    final void updateRemainTime(int remain) {
        // remain is in milliseconds, e.g. 60000 from the start broadcast. Only a call made while
        // not running starts the countdown; later calls just update the button's time.
        openButton.setRemainTime(remain);
        if (!modeRunning) {
            startCountDown();
        }
    }

    /**
     * Ends the running state by unpressing the button and restoring the idle layout. The progress
     * animation is cancelled even if the mode was not running.
     */
    final void stopMode() {
        if (modeRunning) {
            openButton.setButtonPressed(false);
            modeRunning = false;
            hideGuestLayer(true);
        }
        openButton.cancelProgressAnimation();
    }

    /**
     * 注册启动倒计时接收器。
     */
    private void registerCountDownReceiver() {
        IntentFilter filter = new IntentFilter("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
        filter.addAction("com.qihoo.srouter.ACTION_START_COUNT_DOWN");
        // A registration failure is swallowed, and the view then gets no countdown broadcasts.
        try {
            activity.registerReceiver(countDownReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void unregisterCountDownReceiver() {
        // Also swallows the IllegalArgumentException Android throws for a receiver that is not
        // registered.
        try {
            activity.unregisterReceiver(countDownReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 查找视图。
     */
    public View findView(int resId) {
        return rootLayout.findViewById(resId);
    }

    private BroadcastReceiver deviceStatusReceiver;

    private void registerDeviceStatusReceiver() {
        if (deviceStatusReceiver == null) {
            deviceStatusReceiver = new DeviceStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter("device_status_changed");
        // Unlike the countdown receiver, a failure here is not caught and propagates out of the
        // constructor.
        activity.registerReceiver(deviceStatusReceiver, filter);
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        openButton = (GuestModeOpenButton) findView(R.id.id_onekeywifi_start_btn);
        openButton.setOnClickListener(this);
        initHelper();

        panel = new GuestModePanel(this.activity, this.rootLayout);
        needOpenView = findView(R.id.visitor_mode_need_open);

        wifiNameLayout = findView(R.id.visitor_mode_wifi_name_layout);
        wifiNameText = (TextView) findView(R.id.wifi_name);

        countDownHelper = new HorizontalDeviceListWrapper(this, activity, rootLayout);

        exitView = findView(R.id.exit);
        exitView.setOnClickListener(new ExitClickListener(this));
        blacklistView = findView(R.id.blacklist);
        blacklistView.setOnClickListener(new BlacklistClickListener(this));
    }

    /**
     * 隐藏访客网络名称布局。
     */
    private void hideWifiNameLayout() {
        // Drops the fill-after fade-in left by showWifiNameLayout before the layout is hidden.
        wifiNameLayout.clearAnimation();
        wifiNameLayout.setVisibility(View.GONE);
        panel.showPanel();
    }

    /**
     * Restores the idle layout: the name layout is removed, the panel is shown and the device
     * helper hides everything.
     */
    private void hideGuestLayer(boolean needForceHide) {
        wifiNameLayout.clearAnimation();
        wifiNameLayout.setVisibility(View.GONE);
        panel.showPanel();
        countDownHelper.hideAll();
    }

    /**
     * 显示访客网络名称布局。
     */
    private void showWifiNameLayout() {
        // With no current router the name is blank; otherwise it is the SSID plus a "-Guest"
        // suffix.
        RouterInfo router = OnlineManager.getCurrentRouterInfo(activity);
        if (router != null) {
            wifiNameText.setText(router.getSsid() + "-Guest");
        } else {
            wifiNameText.setText("");
        }
        wifiNameLayout.setVisibility(View.VISIBLE);
        panel.hidePanel();

        startAnimations();
        // 打开动画
        fadeInView(wifiNameLayout, 1000);
        // The device helper is shown together with the name, so it appears only while the mode
        // runs.
        countDownHelper.show();
    }

    private void startAnimations() {
        AnimationSet childAnimations = new AnimationSet(true);

        // Offsets are relative to the view's own size, so it rises by four of its heights, e.g. a
        // 50 px view ends 200 px up, over 500 ms.
        TranslateAnimation tranAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -4);
        tranAnimation.setDuration(500);
        tranAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // The fade starts when the move ends, so the whole set lasts 1000 ms.
        alphaAnimation.setStartOffset(500);

        childAnimations.addAnimation(tranAnimation);
        childAnimations.addAnimation(alphaAnimation);

        childAnimations.setAnimationListener(new FadeOutListener(this));
    }

    /**
     * Fades v in over 500 ms after startOffset ms. fillBefore keeps it transparent during the
     * offset and fillAfter keeps it opaque afterwards. showWifiNameLayout passes 1000, so the name
     * appears between 1 s and 1.5 s.
     */
    private void fadeInView(View v, long startOffset) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setStartOffset(startOffset);
        fadeInAnimation.setFillBefore(true);
        v.startAnimation(fadeInAnimation);
    }

    private void initHelper() {
    }

    /**
     * 请求访客网络外网模式倒计时。
     */
    private void requestCountDown(int countdown, long remain) {
        // remain goes to the task as a string, e.g. 60 becomes "60"; the reply lands in
        // GuestModeOpenCallback.
        new GuestNetStartTask(activity).execute(new GuestModeOpenCallback(this), String.valueOf(remain));
    }

    /**
     * 关闭访客网络外网模式。
     */
    void closeGuestMode(final ActionCallback2 callback, final boolean foreverClose) {
        // Read now, so the callback carries the token that was current when the close was sent.
        long startTime = RouterApplication.getGuestModeToken(activity);
        new GuestNetStartTask(activity).execute(
                new GuestModeCloseCallback(this, foreverClose, callback, startTime),
                String.valueOf(0));
    }

    @Override
    public void onClick(View v) {
        // In experience mode every click only shows a tip, and no request is sent.
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }
        if (v.getId() == R.id.id_onekeywifi_start_btn) {
            Logger.debug("GuestModeView0_9_0", "onClick mModeRunning = " + modeRunning);
            if (modeRunning) {
                // A user close passes closing=false, so the button spins and failures are toasted.
                closeGuestMode(null, false);
            } else {
                openGuestMode();
            }
        }
    }

    /**
     * 打开访客模式。
     */
    private void openGuestMode() {
        requestCountDown(1, 60);
    }

    /**
     * 访客模式加时后执行的倒计时。
     */
    private void startCountDown() {
        openButton.setButtonPressed(true);
        // Set here, not when the open request succeeds; canCloseNow measures the first minute from
        // it.
        startTime = System.currentTimeMillis();

        modeRunning = true;
        showWifiNameLayout();
    }

    // 接收更新倒计时
    BroadcastReceiver countDownReceiver = new CountDownReceiver(this);

    /**
     * Returns true only when the helper's closeMenu returns true. Otherwise it returns false, and
     * if the mode has run for under 60 s (e.g. 45 s after startCountDown), it first sends a silent
     * close.
     */
    public boolean canCloseNow() {
        if (countDownHelper.closeMenu()) {
            return true;
        }

        // 开启不足一分钟时先关闭访客模式
        long now = System.currentTimeMillis();
        if (now - startTime < 60 * 1000 && modeRunning) {
            closeGuestMode(null, true);
            return false;
        }
        return false;
    }

    public void onDestroy() {
        Logger.debug("GuestModeView0_9_0", "onDestroy mModeRunning = " + modeRunning);
        // Sent even when the mode is not running, with closing=true, so no spinner or toast
        // appears.
        closeGuestMode(null, true);
        openButton.cancelProgressAnimation();
        RouterApplication.setGuestCountDownActive(activity, false);

        OnlineManager.removeListener(activity, messageListener);
        if (deviceStatusReceiver != null) {
            try {
                activity.unregisterReceiver(deviceStatusReceiver);
                // Nulled only after a successful unregister, so a failed attempt keeps the
                // reference.
                deviceStatusReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (panel != null) {
            panel.pauseAnimation();
        }
        countDownHelper.refresh();

        unregisterCountDownReceiver();
    }

    protected void onUserTouch() {
        if (countDownHelper != null) {
            countDownHelper.loadDevicesOnce();
        }
    }

    /**
     * onResume and onPause start and stop the panel animation, so they must follow the activity's
     * lifecycle in pairs.
     */
    public void onResume() {
        panel.startAnimation();
    }

    public void onPause() {
        panel.stopAnimation();
    }

    /**
     * Listener of the guest view's move-up-and-fade set; none of its events does anything.
     */
    static class FadeOutListener implements Animation.AnimationListener {
        final GuestModeView owner;

        FadeOutListener(GuestModeView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
