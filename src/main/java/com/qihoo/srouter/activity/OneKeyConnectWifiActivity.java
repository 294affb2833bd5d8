/*
 * Runs a guest Wi-Fi screen in which the start button runs GuestNetStartTask with duration "30" to
 * open the guest network, and with "0" to close it once connecting is set. beginVisitorMode
 * switches the layout from the idle prompt to a fading countdown, the router SSID with "-Hi"
 * appended and a running animation, and posts hideLogoTask for three seconds later; resetViews
 * returns to the idle prompt and cancels that task. Back presses within 30 seconds of
 * beginVisitorMode while connecting ask for confirmation. The activity finishes at once when there
 * is no current router; otherwise it registers a status listener and a device-status receiver that
 * onDestroy removes.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.AnimatedView;
import com.qihoo.srouter.activity.view.GuestDevicesView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.OneKeyWifiButton;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.guide.VisitorWifiGuide;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.GuestNetStartTask;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;
import com.qihoo.srouter.view.RelativeLayout;

/**
 * 一键上网
 */
public class OneKeyConnectWifiActivity extends Activity implements
        View.OnClickListener {

    /**
     * Read once in onCreate; a null value finishes the activity before any view exists, so the
     * later methods can use it without checks.
     */
    private RouterInfo routerInfo;

    private HeaderView titleBar;
    private MessageListener statusListener = new OneKeyConnectMessageCallback(this);
    Activity activity;
    private BroadcastReceiver deviceStatusReceiver;
    OneKeyWifiButton startButton;
    GuestDevicesView guideView;

    /**
     * Within this class it only ever becomes true, in beginVisitorMode; it decides what the start
     * button does and whether back asks for confirmation.
     */
    boolean connecting = false;

    private AnimatedView visitorModeView;
    private View waitingLogoView;
    private View needOpenView;
    private View countDownLayout;
    private TextView wifiNameText;
    private View tipsView;

    /**
     * Epoch milliseconds at which beginVisitorMode ran; onBackPressed measures the 30-second
     * confirmation window from it.
     */
    long startTime;

    VisitorWifiGuide countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PopupWindowHelper.applyWindowStyle(getWindow());
        super.onCreate(savedInstanceState);
        activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // Finishing here skips setContentView, initViews and the receiver registration, but
        // onDestroy still runs, which is why it null-checks the receiver and views.
        if (routerInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_onekeywifi);
        initViews();
        showGuideIfNeeded();
        OnlineManager.addListener(activity, statusListener);
        registerDeviceStatusReceiver();
        // Starts in the idle state: the open prompt is shown, and the logo, countdown and name are
        // hidden.
        resetViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }


    private void registerDeviceStatusReceiver() {
        if (deviceStatusReceiver == null) {
            deviceStatusReceiver = new OneKeyConnectStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter("device_status_changed");
        activity.registerReceiver(deviceStatusReceiver, filter);
    }

    public boolean isUserGuideShown() {
        // The flag stored under user_guide_visitor_wifi; when false, showGuideIfNeeded posts the
        // guide task.
        return RouterPrefs.loadFlagBoolean(this,
                "user_guide_visitor_wifi");
    }
    private void showGuideIfNeeded() {
        if(!isUserGuideShown()){
            // Posted to the decor view's queue, so it runs after onCreate returns rather than
            // inside it.
            getWindow().getDecorView().post(new OneKeyConnectGuideTask(this));
        }
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.onekeywifi_title);
        titleBar.setBackClickListener(new OneKeyConnectCloseListener(this));

        startButton = (OneKeyWifiButton) findViewById(R.id.id_onekeywifi_start_btn);
        startButton.setOnClickListener(this);

        guideView = new GuestDevicesView(this);
        guideView.refresh();

        initExtras();

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.root);
        parent.setTouchInterceptor(new OneKeyConnectTouchListener(this));

        visitorModeView = new AnimatedView(this);
        waitingLogoView = findViewById(R.id.waiting_visitor_logo);
        needOpenView = findViewById(R.id.visitor_mode_need_open);
        countDownLayout = findViewById(R.id.visitor_mode_count_down_layout);
        wifiNameText = (TextView) findViewById(R.id.wifi_name);
        tipsView = findViewById(R.id.tips);
        // Shown only in the idle state; showCountDown hides it.
        tipsView.setVisibility(View.VISIBLE);

        guideView.setDrawerVisibility(View.GONE);
    }

    /**
     * Also removes a pending hideLogoTask, so a reset within the three seconds after showCountDown
     * stops that task from firing later.
     */
    final void resetViews() {
        needOpenView.setVisibility(View.VISIBLE);
        waitingLogoView.removeCallbacks(hideLogoTask);
        waitingLogoView.clearAnimation();
        waitingLogoView.setVisibility(View.GONE);
        countDownLayout.clearAnimation();
        countDownLayout.setVisibility(View.GONE);
        wifiNameText.clearAnimation();
        wifiNameText.setVisibility(View.GONE);
        visitorModeView.stopAnimation();
    }

    private void showCountDown() {
        tipsView.setVisibility(View.GONE);
        guideView.setDrawerVisibility(View.VISIBLE);
        needOpenView.setVisibility(View.GONE);
        waitingLogoView.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);
        // The 4000 ms fade ends at alpha 0 and stays there through setFillAfter, although the
        // layout's visibility remains VISIBLE.
        fadeOutView(countDownLayout);
        // The shown name is the router's SSID followed by "-Hi", e.g. "MyWifi-Hi".
        wifiNameText.setText(routerInfo.getSsid() + "-Hi");
        wifiNameText.setVisibility(View.VISIBLE);
        // hideLogoTask fires 3000 ms later unless resetViews removes it first.
        waitingLogoView.postDelayed(hideLogoTask, 3000);
        visitorModeView.startAnimation();
    }

    /**
     * A field initializer runs before onCreate, so the task already exists when resetViews calls
     * removeCallbacks at the end of onCreate.
     */
    private Runnable hideLogoTask = new OneKeyConnectDelayedTask(this);

    final void fadeInLogo() {
        // Fades from alpha 0 to 1 over 1500 ms, and setFillAfter keeps the logo fully opaque
        // afterwards.
        AlphaAnimation fadeIn = new AlphaAnimation(.0f, 1.0f);
        fadeIn.setDuration(1500);
        fadeIn.setFillAfter(true);
        waitingLogoView.startAnimation(fadeIn);
        waitingLogoView.setVisibility(View.VISIBLE);
    }

    private void fadeOutView(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, .0f);
        fadeOut.setDuration(4000);
        fadeOut.setFillAfter(true);
        view.startAnimation(fadeOut);
    }

    private void initExtras() {
    }

    private void connectRouter(final int type, long duration) {
        // The task receives the duration as a string, so 30L is sent as "30"; the loading dialog
        // is handed to the callback along with the task.
        LoadingDialog loading = LoadingDialog.create(this);
        GuestNetStartTask task = new GuestNetStartTask(this);
        task.execute(new OneKeyConnectOpenGuestCallback(this, loading),
                String.valueOf(duration));
    }

    void connectVisitor(OnFinishCallback callback) {
        LoadingDialog loading = LoadingDialog.create(this);
        GuestNetStartTask task = new GuestNetStartTask(this);
        // Same task as connectRouter, but with duration "0"; callback may be null, as it is when
        // onClick calls this.
        task.execute(new OneKeyConnectCloseGuestCallback(this, loading, callback), String.valueOf(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_onekeywifi_start_btn:
            // The first tap opens the guest network for 30. Once connecting, a tap requests the
            // close and releases the button state immediately, without waiting for the task
            // result.
            if (!connecting) {
                connectRouter(1, 30L);
            } else {
                connectVisitor(null);
                startButton.setButtonPressed(false);
            }
            break;
        default:
            break;
        }
    }

    final void beginVisitorMode(){
        startButton.setButtonPressed(true);
        startTime = System.currentTimeMillis();
        connecting = true;
        showCountDown();
    }

    @Override
    public void onBackPressed() {

        // While the drawer is expanded, the back press is swallowed entirely.
        if (!guideView.isDrawerExpanded()) {
            final long current = System.currentTimeMillis();
            // Confirmation applies only within 30000 ms of beginVisitorMode while connecting. A
            // back press 12 s in shows the dialog, and one 31 s in exits. If startTime is still 0,
            // the difference is huge, so the activity exits.
            if (current - startTime < 30000L && connecting) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlineManager.removeListener(activity, statusListener);
        // Null when onCreate finished early, before registration.
        if (deviceStatusReceiver != null) {
            try {
                unregisterReceiver(deviceStatusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // visitorModeView and guideView are also null after an early finish in onCreate.
        if (visitorModeView != null) {
            visitorModeView.pauseAnimation();
        }
        if (guideView != null) {
            guideView.refreshAdapter();
        }
    }

    final void showExitDialog() {
        AlertDialogHelper.showConfirm(activity,
                getString(R.string.onekeywifi_mode_confirm_dialog_title),
                getString(R.string.onekeywifi_mode_confirm_dialog_content),
                new OneKeyConnectFinishClickListener(this),
                new OneKeyConnectNoopClickListener(this));
    }

    protected void updateGuide() {
        if (guideView != null) {
            guideView.loadDevices();
        }
    }


}
