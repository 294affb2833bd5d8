/*
 * Keeps the router status screen in step with the current router info held by OnlineManager.
 * Updates arrive as pushed messages through RouterMessageListener, and from a looping
 * speed-history task that sets the average speed. Helpers and delayed runnables also call
 * refreshRouterInfo or notifyNewRouterInfo. notifyNewRouterInfo picks a loading, offline, fault or
 * normal display, and LoopState records which special display is up. In normal mode the channels
 * first play a two-step detection animation. A congested band may then start a timed channel
 * repair, tracked in repairPhase. onDestroy unregisters the message listener and stops the loop,
 * repair and retry timer.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.DeviceAccelerateActivity;
import com.qihoo.srouter.activity.DeviceListActivity;
import com.qihoo.srouter.activity.GuestModeActivity;
import com.qihoo.srouter.activity.MyWifiActivity;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.activity.WifiSwitcherActivity3;
import com.qihoo.srouter.comp.ActivityLooperHelper;
import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.manager.DiagnoseManager;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.PowerLevelLoader;
import com.qihoo.srouter.task.SpeedHistoryTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

public class MyRouterView implements View.OnClickListener {
    private static final String TAG = "MyRouterView";
    /**
     * Package-private so the listeners and runnables in this package can read it directly.
     */
    Activity activity;
    View rootView;
    private View deviceCountLayout;//设备数量
    private TextView deviceCountText;

    /**
     * Package-private because AverageSpeedListener writes speed-test results into it.
     */
    SpeedDisplay maxSpeedView;

    private SpeedDisplay averageSpeedView;
    private View channelStateWrapper;

    /**
     * Faded out by hideChannelStateLayout and shown again by showChannelStateLayout.
     * Package-private for ChannelStateListener and ChannelLayoutHideListener.
     */
    View channelStateLayoutWrapper;
    ChannelStateView channel24GView;
    ChannelStateView channel5GView;
    ChannelInterferenceView repairState;
    private TextView remoteManageText;

    OfflineView statePanel;
    TextView routerStateText;
    ExceptionView detailPanel;

    /**
     * Records which special display is up: phase one for a fault code, two for experience mode,
     * three for both bands off. Each is reset when its condition clears.
     */
    private LoopState stateMachine = new LoopState(this);
    /**
     * Repeatedly runs the speed-history task; RouterListCallback turns each result into the
     * average speed.
     */
    private ActivityLooperHelper dataLoader;

    /**
     * The no-argument Handler binds to the constructing thread's looper. Repair runnables are
     * posted here.
     */
    private Handler handler = new Handler();

    /**
     * Registered at the end of initViews and removed in onDestroy.
     */
    private MessageListener messageListener = new RouterMessageListener(this);

    /**
     * Holds the MAC of the router last drawn. notifyNewRouterInfo compares it with the current MAC
     * to detect a router switch.
     */
    private String routerId;//路由的description

    boolean firstLoad = true;//第一次运行时不调用updateRemoteManageState方法更新UI

    /**
     * Set by pauseLoading. resumeLoading starts the loop only when this is true, so a resume
     * without an earlier pause does nothing.
     */
    boolean paused;

    /**
     * True only after AnimationFinishRunnable has run, and cleared on a router switch. While
     * false, showNormalMode runs the detection animation instead of drawing levels.
     */
    boolean animationFinished;//动画结束

    /**
     * Kept in a field so a router switch can remove it from routerStateText's queue before it
     * fires.
     */
    Runnable animationFinishRunnable = new AnimationFinishRunnable(this);

    // 动画是否正在进行
    private boolean animationRunning;

    // 信道修复阶段
    int repairPhase;

    /**
     * Ends a repair 30 minutes after it starts. Posts are made only after removeCallbacks, so at
     * most one is pending.
     */
    private Runnable repairRetryRunnable = new ChannelRepairRetryRunnable(this);

    private View.OnClickListener connectWifiListener = new ConnectWifiClickListener2(this);

    /**
     * The views must exist before the loader and its callback, since the callback draws into them.
     */
    public MyRouterView(Activity activity, LayoutInflater inflater, ViewGroup container) {
        this.activity = activity;
        initViews(inflater, container);

        dataLoader = new ActivityLooperHelper(this.activity);
        dataLoader.setListener(new SpeedHistoryTask(this.activity).setParams("3", "3", "0"));
        dataLoader.setCallback(new RouterListCallback(this));
        // On the first call routerId is empty, so a router with a MAC takes the switch branch of
        // notifyNewRouterInfo, which also starts the loader loop.
        refreshRouterInfo();
    }

    /**
     * 暂停路由器数据推送接收
     */
     final void pauseRouterNotify() {
        ((RouterApplication) activity.getApplication()).setPollingEnabled(false);
    }

    /**
     * Reads the application-wide polling flag that pauseRouterNotify and resumeRouterNotify set.
     * showNormalMode uses it to choose between starting a repair and showing the repair button.
     */
    private boolean isRouterNotifyActive() {
        return ((RouterApplication) activity.getApplication()).getPollingEnabled();
    }

    /**
     * 恢复路由器数据推送接收
     */
     final void resumeRouterNotify() {
        ((RouterApplication) activity.getApplication()).setPollingEnabled(true);
    }

    /**
     * 显示各种路由状态图片
     *
     * @param breakdownStatus 状态
     */
    private void dispatchRouterState(int breakdownStatus) {
        // Tab offset 3 is set for every fault code before the case is chosen.
        MyWifiActivity.setTabOffset(activity, 3);
        switch (breakdownStatus) {
            case DiagnoseManager.EXCEPTION_CODE_CABLE_DISCONNECT:
                showCableDisconnect();
                break;
            case DiagnoseManager.EXCEPTION_CODE_NET_CARD_ERR:
                showNetworkCardError();
                break;
            case DiagnoseManager.EXCEPTION_CODE_CANNOT_GET_IP:
                showIpConflict();
                break;
            case DiagnoseManager.EXCEPTION_CODE_ACCOUNT_DENIED:
                showArrearage();
                break;
            case DiagnoseManager.EXCEPTION_CODE_DNS_ERR:
                showDnsError();
                break;
            // Any code matching none of the cases above shows the unknown-error view.
            default:
                showUnknownError();
                break;
        }
    }

    public void showCableDisconnect() {
        detailPanel.showCableDisconnect();
    }


    public void showNetworkCardError() {
        detailPanel.showNetworkCardError();
    }


    public void showDnsError() {
        detailPanel.showDnsError();
    }

    public void showIpConflict() {
        detailPanel.showIpConflict();
    }

    public void showArrearage() {
        detailPanel.showArrearage();
    }

    public void showUnknownError() {
        detailPanel.showUnknownError();
    }

    public void onNewMessage(String message) {
        // A new device is online: it counts among the router's devices until the next poll.
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);
        if (ri != null) {
            ri.setClientCount(ri.getClientCount() + 1);
            setDeviceCount(ri.getClientCount());
        }
    }

    public void onResume() {
        // 重新从RouterApplication读取推送的路由状态
        refreshFromApp();
        //updateRemoteManageState()方法只更新登录UI,并没有刷新数据,因此不需要进行判断并刷新路由器信息
        if (!firstLoad) {
            updateRemoteManageState();
        }
        // Redraws band power labels from the cached power list, or requests the list when none is
        // cached.
        loadConnectedDevices();
        firstLoad = false;
    }

    public void refreshFromApp() {
        // Reads the application's router info, not OnlineManager's current one. With none, the
        // state text and tab offset stay as they were.
        RouterInfo info = ((RouterApplication) activity.getApplication()).getRouterInfo();
        if (info != null) {
            setRouterState(getRouterPowerLevel(info));
        }
    }

    /**
     * Must run before anything touches the view fields, because findView needs rootView to be set.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to container; container only supplies layout params, and
        // getRootView hands the result out.
        rootView = inflater.inflate(R.layout.view_my_router, container, false);

        deviceCountLayout = findView(R.id.device_count_layout);
        deviceCountText = (TextView) findView(R.id.device_count);
        // onClick matches this view by reference rather than by id.
        deviceCountLayout.setOnClickListener(this);

        View avgSpeed = this.findView(R.id.average_net_speed_layout);
        View maxSpeed = this.findView(R.id.max_net_speed_layout);
        avgSpeed.setOnClickListener(this);
        maxSpeed.setOnClickListener(this);
        maxSpeedView = new SpeedDisplay(activity, maxSpeed);
        averageSpeedView = new SpeedDisplay(activity, avgSpeed);

        // The average stays 0 until the first speed-history result arrives. The max speed is set
        // from router info in loadRouterInfo.
        setAverageSpeed(0);
        maxSpeedView.setTitleRes(R.string.highest_speed);
        averageSpeedView.setTitleRes(R.string.average_speed);

        findView(R.id.device_net_speed_control_layout).setOnClickListener(this);//网速控制
        findView(R.id.guest_mode_layout).setOnClickListener(this);//访客模式
        findView(R.id.wifi_power_adjust_layout).setOnClickListener(this);//wifi功率
        findView(R.id.health_mode_layout).setOnClickListener(this);//健康模式

        // 2.4G/5G 信号强度及信道显示
        channelStateWrapper = findView(R.id.channel_state_wrapper);
        channelStateLayoutWrapper = findView(R.id.channel_state_layout_wrapper);
        channel24GView = new ChannelStateView(activity, findView(R.id.channel_state_2g_layout), R.string.channel_name_24);
        channel5GView = new ChannelStateView(activity, findView(R.id.channel_state_5g_layout), R.string.channel_name_5);
        channel24GView.setRootClickListener(new Channel24GClickListener(this));
        channel5GView.setRootClickListener(new Channel5GClickListener(this));

        repairState = new ChannelInterferenceView(activity, rootView);
        // Repair results come back through ChannelStateListener, which redraws the channel layout.
        repairState.setRepairListener(new ChannelStateListener(this));

        // 远程管理状态
        remoteManageText = (TextView) findView(R.id.remote_manager_state);
        remoteManageText.setOnClickListener(new LoginClickListener(this));
        // 路由掉线状态
        statePanel = new OfflineView(activity, rootView);
        // 路由状态
        routerStateText = (TextView) findView(R.id.router_state);

        // 路由异常状态的视图
        detailPanel = new ExceptionView(activity, rootView, this);
        // Registered last, so pushed messages only reach a view whose fields are all set.
        OnlineManager.addListener(activity, messageListener);
    }

    /**
     * The text is visible in both branches. It is clickable only when the local login is valid and
     * the user is not logged in, so only then does a tap open login.
     */
    private void updateRemoteManageState() {
        remoteManageText.setVisibility(View.VISIBLE);
        if (!RouterUtils.isLocalLoginValid(activity)) {
            // 显示为登录
            remoteManageText.setText(R.string.my_router_remote_manage_state_open);
            remoteManageText.setClickable(false);
            remoteManageText.clearAnimation();
            remoteManageText.setVisibility(View.VISIBLE);
        } else {
            // 显示为注销
            remoteManageText.setText(R.string.my_router_remote_manage_state_close);
            if(OnlineManager.isUserLoggedIn(this.activity)) {
                remoteManageText.setClickable(false);
            } else {
                remoteManageText.setClickable(true);
            }
            remoteManageText.clearAnimation();
            remoteManageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a current router. For a logged-in user with both bands off (2.4G and
     * 5G status not 1), it shows the WiFi-closed panel and stops. Otherwise it leaves that state if
     * shown, then draws the normal view.
     */
    private void loadRouterInfo(boolean allowUsingTestNet) {
        Logger.debug(TAG, "initData");
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);
        if (ri != null) {

            // The max speed is drawn even when the WiFi-closed panel follows.
            maxSpeedView.setSpeed(ri.getMaxSpeed());
            // 两个频段都关闭时显示WiFi关闭状态
            if (OnlineManager.isUserLoggedIn(activity)) {
                if (ri.getWifiStatus() == 1 || ri.getWifiStatus5g() == 1) {
                    if (stateMachine.isPhaseThree()) {
                        stateMachine.reset();
                        // Leaving the WiFi-closed display resets the panels but keeps the speed
                        // and channel values.
                        resetState(false);
                    }
                } else {
                    stateMachine.setPhaseThree();
                    channelStateWrapper.setVisibility(View.GONE);
                    detailPanel.showWifiClosed();
                    MyWifiActivity.setTabOffset(activity, 3);
                    // Returning skips the normal drawing, device reload and login text, so the
                    // closed panel stays up.
                    return;
                }
            }
            showNormalMode(ri, allowUsingTestNet);
            loadConnectedDevices();
            updateRemoteManageState();
        }
    }

    private void loadConnectedDevices() {
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);
        if (ri != null) {
            // The cached list holds LabelCount power entries. When it is present, the labels are
            // drawn without a request.
            List<Object> list = ri.getDevices();
            if (list != null && !list.isEmpty()) {
                updateChannelStates(list);
            } else {
                PowerLevelLoader powerLevelLoader = new PowerLevelLoader(activity);
                // RouterPowerCallback caches the answer on ri, saves it and draws it, so later
                // calls take the cached path.
                powerLevelLoader.request(new RouterPowerCallback(this, ri), new String[0]);
            }
        }
    }

    /**
     * Each entry must be a LabelCount, or the cast throws. Entries are matched to a band by label,
     * ignoring case, and others are skipped. Both labels are hidden first, so a band that is off
     * or missing from the list shows no power.
     */
    void updateChannelStates(List<Object> list) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo != null) {
            // 先隐藏功率显示
            channel5GView.hideWifiPower();
            channel24GView.hideWifiPower();

            //更新功率信息
            if (list != null && !list.isEmpty()) {
                for (Object o : list) {

                    LabelCount labelCount = (LabelCount) o;
                    // Level values other than those in the cases below match nothing. The label is
                    // then shown with its earlier text.
                    int wifiId = WifiPowerActivity0_9_0.adjustLevel(labelCount.getCount());

                    // 5G has two texts: levels 1 and 2 both show the high-speed text.
                    if (labelCount.getLabel().equalsIgnoreCase("5G") && routerInfo.getWifiStatus5g() == 1) {
                        switch (wifiId) {
                            case 0://0,节能
                                channel5GView.setWifiPowerText(R.string.myrouter_wifi_power_state_jieneng);
                                break;

                            case 1:
                            case 2://1,2,高速
                                channel5GView.setWifiPowerText(R.string.myrouter_wifi_power_state_gaosu);
                                break;
                            default:
                                break;
                        }
                        channel5GView.showWifiPower();
                    } else if (labelCount.getLabel().equalsIgnoreCase("2.4G") && routerInfo.getWifiStatus() == 1) {
                        switch (wifiId) {
                            case 0://0，节能
                                channel24GView.setWifiPowerText(R.string.myrouter_wifi_power_state_jieneng);
                                break;
                            case 1://1,标准
                                channel24GView.setWifiPowerText(R.string.myrouter_wifi_power_state_biaozhun);
                                break;
                            case 2://2，穿墙
                                channel24GView.setWifiPowerText(R.string.myrouter_wifi_power_state_chuanqiang);
                                break;
                            default:
                                break;
                        }
                        channel24GView.showWifiPower();
                    }
                }
            }
        }
    }

    /**
     * 检测2.4G和5G的信道状态
     */
    private void refreshChannelPower() {
        // Starts the two-step detection. The 2.4G view animates with its level, and
        // ChannelDetectCallback starts the 5G view when it ends.
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);
        if (ri != null) {
            // Throughout this class, the 2.4G level comes from getRetryCount and the 5G level from
            // getErrorCode.
            int state24 = ri.getRetryCount();
            int state5 = ri.getErrorCode();
            channel24GView.startDetecting(state24, new ChannelDetectCallback(this, state5));
        }
    }

    /**
     * The detection animation gates drawing only when both levels are non-zero. The first call
     * starts it and returns, and calls made while it runs return at once. The first call after
     * AnimationFinishRunnable blinks the state text and sets the normal tip.
     */
    private void showNormalMode(RouterInfo ri, boolean allowUsingTestNet) {
        Logger.debug(TAG, "showNormalMode routerInfo = " + ri.getSsid() + " 24G =  " + ri.getRetryCount() + " 5G = " + ri.getErrorCode() + " hasAnimationFinish = " + animationFinished + " hasAnimationRunning = " + animationRunning);
        if (ri.getRetryCount() != 0 && ri.getErrorCode() != 0) {
            if (!animationFinished) {
                if (animationRunning) {
                    // 正在执行进度
                    return;
                }
                // Set before detection starts so redraws that arrive during the animation return
                // early.
                animationRunning = true;
                refreshChannelPower();
                return;
            } else {
                // Still true only on the first pass after the animation, so the blink plays once
                // and later passes skip it.
                if (animationRunning) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.twinkle);
                    // A repeat count of 3 plays the blink four times in all.
                    animation.setRepeatCount(3);
                    routerStateText.setAnimation(animation);
                    animation.startNow();
                    // TwinkleAnimationListener clears the animation from the text once the last
                    // repeat ends.
                    animation.setAnimationListener(new TwinkleAnimationListener(this));
                }
                animationRunning = false;
                Logger.debug(TAG, "initData router_state_tips_normal");
                routerStateText.setText(R.string.router_state_tips_normal);
            }
        }

        // Still true here only when a level was zero while an earlier animation had not finished;
        // drawing waits for it.
        if (animationRunning) {
            return;
        }

        channel24GView.updateState(ri.getRetryCount(), ri.getWifiStatus());
        channel5GView.updateState(ri.getErrorCode(), ri.getWifiStatus5g());

        // Phase 1, a repair in progress, leaves the display to the repair panel. Phase 2 fails the
        // phase-0 test below, so the channels are drawn as normal even when congested. Only bands
        // switched on are checked for congestion.
        if (repairPhase != 1) {
            if (repairPhase == 0 &&
                    ((ri.getWifiStatus() == 1 && ChannelInterferenceView.isChannelCongested(ri.getRetryCount()))
                    || (ri.getWifiStatus5g() == 1 && ChannelInterferenceView.isChannelCongested(ri.getErrorCode())))
                    ) {
                // 信道有问题. 交由信道修复流程处理
                if (isRouterNotifyActive()) {
                    // Phase 1 blocks further repair checks until ChannelRepairDelayRunnable or the
                    // retry timer changes it. removeCallbacks first keeps only one retry pending.
                    repairPhase = 1;
                    startChannelRepair();
                    // 30分钟后重新检测
                    handler.removeCallbacks(repairRetryRunnable);
                    handler.postDelayed(repairRetryRunnable, 1800000L);
                } else {
                    // 第一次检测到信道有问题时展示修复按钮
                    if (!repairState.isInterferenceVisible()) {
                        hideChannelStateLayout();
                        repairState.show();
                    } else {
                        // The repair button is already up, so only the tab offset and state text
                        // visibility are refreshed.
                        setRouterState(getRouterPowerLevel(ri));
                    }
                }
            } else {
                // 信道正常
                repairState.hide();
                showChannelStateLayout();
                setRouterState(getRouterPowerLevel(ri));
            }
        }
    }

    /**
     * Uses only the bands switched on: 5G alone gives getErrorCode, 2.4G alone gives
     * getRetryCount, and both give the larger value. For example, 2 and 4 give 4. Both off gives
     * 0.
     */
    public static int getRouterPowerLevel(RouterInfo info) {
        if (info.getWifiStatus() != 1 && info.getWifiStatus5g() == 1) {
            return info.getErrorCode();
        } else if (info.getWifiStatus() == 1 && info.getWifiStatus5g() != 1) {
            return info.getRetryCount();
        } else if (info.getWifiStatus() == 1 && info.getWifiStatus5g() == 1) {
            return Math.max(info.getRetryCount(), info.getErrorCode());
        } else {
            return 0;
        }
    }

    /**
     * Hides the channels and shows the repair panel. After 5 s, ChannelRepairDelayRunnable sets
     * phase 2 and redraws; notifyNewRouterInfo then hides the panel and the channels are drawn
     * normally.
     */
    private void startChannelRepair() {
        channelStateWrapper.setVisibility(View.GONE);
        detailPanel.showChannelRepairOverRetry();
        MyWifiActivity.setTabOffset(activity, 1);

        handler.postDelayed(new ChannelRepairDelayRunnable(this), 5000);
    }

    /**
     * Redraws both bands and the state text from current info, skipping the animation and repair
     * checks. ChannelStateListener uses it after a repair result.
     */
    final void refreshChannelSpeeds() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        if (info != null) {
            channel24GView.updateState(info.getRetryCount(), info.getWifiStatus());
            channel5GView.updateState(info.getErrorCode(), info.getWifiStatus5g());
            setRouterState(getRouterPowerLevel(info));
        }
    }

    /**
     * 设置路由推送状态
     *
     * @param state 状态
     */
    public void setRouterState(int state) {
        // Only 3 and 4 hide the state text, with tab offsets 1 and 2. The values 1 and 2, and
        // every other value, show it with offset 0. For example, a power level of 4 sets offset 2.
        if (state == 1) {
            MyWifiActivity.setTabOffset(activity, 0);
            routerStateText.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            MyWifiActivity.setTabOffset(activity, 0);
            routerStateText.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            MyWifiActivity.setTabOffset(activity, 1);
            routerStateText.setVisibility(View.GONE);
        } else if (state == 4) {
            MyWifiActivity.setTabOffset(activity, 2);
            routerStateText.setVisibility(View.GONE);
        } else {
            MyWifiActivity.setTabOffset(activity, 0);
            routerStateText.setVisibility(View.VISIBLE);
        }
    }

    final void showChannelStateLayout() {
        // clearAnimation cancels any fade-out first; otherwise its fillAfter would keep the layout
        // transparent.
        channelStateLayoutWrapper.clearAnimation();
        channelStateLayoutWrapper.setVisibility(View.VISIBLE);
    }

    private void hideChannelStateLayout() {
        // Only a visible layout is faded, so repeated calls during or after a fade do nothing.
        // After the 500 ms fade, ChannelLayoutHideListener marks it INVISIBLE.
        if (channelStateLayoutWrapper.getVisibility() == View.VISIBLE) {
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            aa.setFillAfter(true);
            channelStateLayoutWrapper.clearAnimation();
            channelStateLayoutWrapper.startAnimation(aa);
            aa.setAnimationListener(new ChannelLayoutHideListener(this));
        }
    }

    public void onPause() {

    }

    private void resetRouterView() {
        // 重置 所有数据
        resetState(true);
    }

    /**
     * With false, speeds and levels are kept, as when leaving the WiFi-closed display. With true,
     * they are also zeroed.
     */
    private void resetState(boolean resetChannelInfo) {
        Logger.debug(TAG, "reset");
        channelStateWrapper.setVisibility(View.VISIBLE);
        repairState.hide();
        showChannelStateLayout();
        detailPanel.hide();
        statePanel.hide();

        if (resetChannelInfo) {
            resetChannelValues();
        }
    }

    /**
     * Zeroes both speeds and both band levels. setRouterState(0) shows the state text with tab
     * offset 0.
     */
    private void resetChannelValues() {
        maxSpeedView.setSpeed(0);
        setAverageSpeed(0);
        channel24GView.updateLevelState(0);
        channel5GView.updateLevelState(0);
        setRouterState(0);
    }

    /**
     * RouterListCallback calls this only with a non-empty list, which calcAverageSpeed requires.
     */
    public void updateAverageSpeed(List list) {
        setAverageSpeed(calcAverageSpeed(list));
    }

    public void setAverageSpeed(long speed) {
        averageSpeedView.setSpeed(speed);
    }

    /**
     * The list must be non-empty, since size 0 throws ArithmeticException. Each entry must be a
     * DateValueEntity. Integer division truncates: values 3 and 4 give 3.
     */
    public long calcAverageSpeed(List list) {
        long result = 0;

        for (Object object : list) {
            // Values are summed into a long, so the sum can exceed int range before dividing.
            result += ((DateValueEntity) object).valueOrg;
        }

        return result / list.size();
    }

    public void resumeLoading() {
        if (paused) {
            dataLoader.startLoop();
            paused = false;
        }
    }

    /**
     * Stops without resetting, so a later resumeLoading continues the same loop.
     */
    public void pauseLoading() {
        dataLoader.stopLoop();
        paused = true;
    }

    /**
     * Resets and then starts, so the loop begins anew. Used on a router switch and when leaving
     * experience mode.
     */
    public void restartLoading() {
        dataLoader.resetLoop();
        dataLoader.startLoop();
    }

    /**
     * paused is not touched, so resumeLoading restarts the loop only if pauseLoading ran earlier;
     * restartLoading always does.
     */
    public void stopLoading() {
        dataLoader.resetLoop();
    }

    public void onDestroy() {
        OnlineManager.removeListener(activity, messageListener);
        dataLoader.resetLoop();
        // Stops any running repair animation. Removing the retry runnable keeps it from redrawing
        // a destroyed view.
        repairState.stopRepair();
        handler.removeCallbacks(repairRetryRunnable);
    }

    protected View findView(int resId) {
        return rootView.findViewById(resId);
    }

    public View getRootView() {
        return rootView;
    }

    public void setDeviceCount(int count) {
        // Zero or a negative count hides the number rather than showing it.
        if (count > 0) {
            deviceCountText.setText(String.valueOf(count));
            deviceCountText.setVisibility(View.VISIBLE);
        } else {
            deviceCountText.setVisibility(View.GONE);
        }
    }

    private void showDisconnected() {
        // Offline display: tab offset 3, channels hidden, offline panel shown and both speeds
        // zeroed. Band levels are kept.
        MyWifiActivity.setTabOffset(activity, 3);
        channelStateWrapper.setVisibility(View.GONE);
        detailPanel.hide();
        statePanel.show();
        maxSpeedView.setSpeed(0);
        setAverageSpeed(0);
    }

    public void refreshRouterInfo() {
        // RefreshDelayRunnable calls notifyNewRouterInfo(true) directly; this path always passes
        // false.
        notifyNewRouterInfo(false);
    }

    /**
     * Checks run in order. A locked router shows loading. Experience mode shows the offline panel
     * unless a repair is running. Otherwise a non-zero getStatBreakdown is a fault code shown in place
     * of the channels. A change of MAC clears animation and repair state; the same
     * MAC only reloads.
     */
    public void notifyNewRouterInfo(boolean allowUsingTestNet) {
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);
        Logger.debug(TAG, "notifyNewRouterInfo routerInfo = " + ri);
        // A locked router takes priority over every other state. The view is reset and shows the
        // loading text, with no LoopState change.
        if (ri != null && ri.isLocked()) {
            Logger.debug(TAG, "notifyNewRouterInfo getIsLoadingData");
            // 重置 所有数据
            resetRouterView();
            routerStateText.setText(R.string.loading_router_info);
        } else if (RouterUtils.isExperienceMode(activity)) {
            // During a repair, experience mode changes nothing, so the repair panel is not
            // replaced.
            if (!repairState.isRepairing()) {
                showDisconnected();
                stateMachine.setPhaseTwo();
                // Phase two stops the loop; the normal branch below restarts it once experience
                // mode ends.
                stopLoading();
            }
        } else {
            // The normal branch starts from clean panels; the fault and WiFi-closed paths hide the
            // channels again when needed.
            channelStateWrapper.setVisibility(View.VISIBLE);
            detailPanel.hide();
            statePanel.hide();

            if (stateMachine.isPhaseTwo()) {
                stateMachine.reset();
                restartLoading();
            }

            String newId = null;
            RouterInfo nri = OnlineManager.getCurrentRouterInfo(activity);
            if (nri != null) {
                newId = nri.getMac();
            }
            Logger.debug(TAG, "notifyNewRouterInfo mRouterId = " + routerId + " newRouterId = " + newId);
            if (nri != null) {
                Logger.debug(TAG, "notifyNewRouterInfo getSsid = " + nri.getSsid() + " ri.getStatBreakdown() = " + nri.getStatBreakdown() + " ri.getOnline() " + nri.getState());
                if (nri.getStatBreakdown() != 0) {
                    // A fault code takes priority over channel drawing. routerId is left
                    // unchanged, so a switch during the fault is still detected later.
                    stateMachine.setPhaseOne();
                    //出现非0故障码时不显示信道信息，包括5G
                    channelStateWrapper.setVisibility(View.GONE);
                    resetChannelValues();
                    dispatchRouterState(nri.getStatBreakdown());
                    return;
                } else {
                    // On the first fault-free update after a fault, the view is fully reset and
                    // redrawn, and routerId is taken, skipping the switch handling below. The loop
                    // is not restarted here.
                    if (stateMachine.isPhaseOne()) {
                        stateMachine.reset();
                        resetRouterView();
                        loadRouterInfo(false);
                        routerId = newId;
                        return;
                    }
                }
            }
            // Reduces to: newId is empty, or routerId equals newId ignoring case. For example, a
            // null routerId with a set newId takes the else branch as a switch.
            if (TextUtils.isEmpty(routerId) && TextUtils.isEmpty(newId)
                    || !TextUtils.isEmpty(routerId) && TextUtils.isEmpty(newId)
                    || (!TextUtils.isEmpty(routerId) || TextUtils.isEmpty(newId)) && routerId.equalsIgnoreCase(newId)) {
                loadRouterInfo(allowUsingTestNet);
            } else {
                // Only a change away from a known router pauses polling and clears the repair
                // phase; the first router after an empty id keeps both.
                if (!TextUtils.isEmpty(routerId) && !routerId.equalsIgnoreCase(newId)) {
                    pauseRouterNotify();
                    repairPhase = 0;
                }
                // Clearing both flags makes the new router play the detection animation again.
                // Removing the pending runnable stops the old router's animation from marking it
                // finished.
                animationFinished = false;
                animationRunning = false;
                routerStateText.removeCallbacks(animationFinishRunnable);
                channel24GView.reset();
                channel5GView.reset();
                routerStateText.clearAnimation();
                resetRouterView();
                loadRouterInfo(false);
                restartLoading();
                routerId = newId;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In experience mode every click only shows a tip and opens nothing.
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }
        // Matched by reference, then the switch still runs. This view's id matches no case, so
        // only one activity starts.
        if (v == deviceCountLayout) {
            ActivityUtils.startNewTask(activity, DeviceListActivity.class);
        }
        switch (v.getId()) {
            case R.id.guest_mode_layout://访客模式
                ActivityUtils.startNewTask(activity, GuestModeActivity.class);
                break;
            case R.id.average_net_speed_layout://平均网速
                showAverageSpeedDialog(v);
                break;
            case R.id.max_net_speed_layout://最高网速
                showMaxSpeedDialog(v);
                break;
            case R.id.device_net_speed_control_layout://网速控制
                ActivityUtils.startNewTask(activity, DeviceAccelerateActivity.class);
                break;
            case R.id.wifi_power_adjust_layout://wifi功率
                ActivityUtils.startNewTask(activity, WifiPowerActivity0_9_0.class);
                break;
            case R.id.health_mode_layout://健康模式
                ActivityUtils.startNewTask(activity, WifiSwitcherActivity3.class);
                break;
        }
    }

    private void showMaxSpeedDialog(View v) {
        SpeedTestPopup dialog = new SpeedTestPopup(activity);
        // Each speed-test tick goes to AverageSpeedListener, which writes it to the max speed
        // display and the router info.
        dialog.setResultListener(new AverageSpeedListener(this));
        dialog.show(v);
    }

    private void showAverageSpeedDialog(View v) {
        // No listener is set, so this popup does not change averageSpeedView.
        SpeedPopup dialog = new SpeedPopup(activity);
        dialog.show(v);
    }

    /**
     * Ends the 2.4G detection: starts the 5G one with the 5G value and posts the finish runnable for
     * when that 2000 ms detection is over. A router switch removes the pending runnable.
     */
    static class ChannelDetectCallback implements Animation.AnimationListener {
        /**
         * The router view whose 5G detection and finish runnable are started when 2.4G detection
         * ends.
         */
        final MyRouterView view;
        /**
         * The 5G level captured when detection began, so later info changes do not alter this
         * animation.
         */
        final int state5;

        ChannelDetectCallback(MyRouterView view, int state5) {
            this.view = view;
            this.state5 = state5;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * ChannelStateView calls this with a null animation.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            view.channel5GView.startDetecting(state5, null);
            view.routerStateText.postDelayed(view.animationFinishRunnable, 2000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Ends the blinking of the router state text once its repeats are over.
     */
    static class TwinkleAnimationListener implements Animation.AnimationListener {
        final MyRouterView view;

        TwinkleAnimationListener(MyRouterView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Drops the finished blink from the text so the next setAnimation starts fresh.
            view.routerStateText.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Ends the channel layout's fade-out: the layout keeps its space but no longer counts as visible,
     * so it is not faded again; showChannelStateLayout makes it visible again.
     */
    static class ChannelLayoutHideListener implements Animation.AnimationListener {
        final MyRouterView view;

        ChannelLayoutHideListener(MyRouterView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.channelStateLayoutWrapper.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
