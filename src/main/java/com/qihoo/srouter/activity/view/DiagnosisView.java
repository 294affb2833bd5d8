/*
 * Drives the diagnosis panel. One inflated layout holds a score ring, the score text, an item
 * wheel, tip texts and result texts, and a family of show* methods shows or hides these parts;
 * most of those methods also set what a tap on diagnosisLayout does. The constructor registers
 * routerListener with the application's DiagnoseController and a push listener with OnlineManager.
 * unregister removes both and stops the controller. onRouterInfoChanged is the main decision
 * point: it weighs the current RouterInfo, the remembered router MAC and the FixStateHolder marks
 * to choose an error screen, the offline or connect-wifi screen, or a fresh diagnosis. Score
 * changes appear either at once or through a ValueAnimator that cross-fades each integer step
 * using the scoreFgText overlay.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;
import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.DeviceListActivity;
import com.qihoo.srouter.adapter.DiagnosisWheelAdapter;
import android.view.animation.LinearInterpolator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.comp.wheelView.WheelView;
import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.manager.DiagnoseManager;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

public class DiagnosisView implements OnClickListener {
    /**
     * Package-visible so the helper listeners in this package can use it, for example to post work
     * to the UI thread or to start activities.
     */
    Activity activity;
    /**
     * Bound to this view. It is added to routerManager in the constructor and removed in
     * unregister.
     */
    protected DiagnosisViewCallback routerListener = new DiagnosisViewObserver(this);
    /**
     * Read from RouterApplication in the constructor after initViews, so it is still null while
     * the views are being built.
     */
    protected DiagnoseController    routerManager;

    /**
     * Tap target of the panel. The show* methods replace its click listener and clickable flag to
     * match the screen being shown.
     */
    View     diagnosisLayout;
    TextView scoreText;
    TextView scoreFgText; // 前景score，用来做渐显动画用

    private TextView scoreUnitText;
    private View     progressBar;

    private View                backgroundProgressBar;
    private RoundProgressBar    circleProgressBar;
    /**
     * Refilled from routerManager.getItems() on every showWheel call.
     */
    DiagnosisWheelAdapter wheelAdapter;
    WheelView             wheelView;
    private View                  detailView;
    private TextView              diagnosisTipsText;
    private TextView              fixingTipsText;
    private TextView              fixingWaitingText;
    private View                  scoreLayout;
    private View                  contentView;
    protected TextView              uploadSpeedText;
    protected TextView              downloadSpeedText;
    private View                  deviceListLayout;
    private TextView              deviceListDesc;
    private TextView              resultText;
    private TextView              resultDescText;
    private HeaderView            titleBar;
    private NewDeviceBanner logView;
    /**
     * MAC of the router that diagnosis last ran for, or null when there is none.
     * onRouterInfoChanged compares it with the incoming MAC, ignoring case.
     */
    private String                routerId;
    /**
     * Marked checking when an error code is shown, and marked fixed when the offline or
     * connect-wifi screen appears. onRouterInfoChanged reads these marks to decide when to
     * diagnose again.
     */
    private FixStateHolder        diagnosisState                 = new FixStateHolder(this);
    /**
     * Registered with OnlineManager in initViews and removed in unregister.
     */
    private MessageListener       routerMessageListener          = new ArrivedMessageListener(this);
    private OnClickListener reconnectClickListener = new CheckClickListener(this);

    private NoopClickListener     statusHandler                  = new NoopClickListener(this);

    private OnClickListener rescanClickListener = new ResetClickListener(this);

    /**
     * 加速回调
     **/
    private OnClickListener optimizeClickListener = new ExecuteClickListener(this);

    private OnClickListener pingClickListener = new RestartClickListener(this);

    private OnClickListener speedTestClickListener = new SilentClickListener(this);

    private OnClickListener rebootClickListener = new OpenDiagnosisClickListener(this);

    private OnClickListener retryClickListener = new RetryClickListener(this);

    /**
     * 数字渐显动画时间
     **/
    private long                   animationDuration              = 100;
    /**
     * Kept so that a new score animation cancels the one still running before it starts.
     */
    private ValueAnimator scoreAnimator;
    /**
     * One listener is shared by every scoreAnimator, and it holds only the owner reference.
     */
    private ValueAnimator.AnimatorUpdateListener scoreUpdateListener            = new ScoreUpdateListener(this);
    /**
     * 开始诊断
     **/
    private OnClickListener retryDiagnosisListener = new StartDiagnosisClickListener(this);
    /**
     * 开始加速
     **/
    private OnClickListener retryOptimizeListener = new RestartOptimizeClickListener(this);
    /**
     * 连接wifi
     **/
    private OnClickListener connectWifiListener = new ConnectWifiClickListener(this);
    private OnClickListener placeholderClickListener = new PlaceholderClickListener(this);
    private OnClickListener fixClickListener = new IgnoreClickListener(this);
    private OnClickListener dnsFixListener = new FixCheck7ClickListener(this);
    private OnClickListener ipConflictFixListener = new FixCheck5ClickListener(this);
    private OnClickListener arrearageListener = new OpenArrearageDetailClickListener(this);
    private OnClickListener unknownErrorListener = new OpenUnknownDetailClickListener(this);

    /**
     * The order matters. initViews needs activity and builds every view. routerManager must be set
     * before onRouterInfoChanged, because that method stops and resets the controller and calls
     * the show* screens.
     */
    public DiagnosisView(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        this.activity = activity;
        initViews(inflater, parent);
        routerManager = ((RouterApplication) this.activity.getApplication()).routerManager;
        routerManager.addListener(routerListener);
        // Chooses the first screen from whatever router info OnlineManager already holds.
        onRouterInfoChanged();
    }

    /**
     * Text goes to the NewDeviceBanner built in initViews. This is also where type-1 push messages
     * end up, on the UI thread.
     */
    public void appendLog(String text) {
        logView.onNewDeviceNotified(text);
    }

    public void refresh() {
        refreshRouter();
    }

    /**
     * Feeds the push message kept by RouterApplication.getNewDevicePushMsg into the banner.
     */
    public void refreshRouter() {
        appendLog(RouterApplication.getNewDevicePushMsg(activity));
    }

    /**
     * Stops and resets the controller, then redraws the optimizing screen with the score from
     * getScore set without animation.
     */
    private void stopRouterAndResetScore() {
        routerManager.stop2();
        routerManager.reset();
        showOptimizing(false);
    }

    /**
     * Same as stopRouterAndResetScore but without redrawing, for callers that show another screen
     * right after.
     */
    private void stopRouterTasks() {
        routerManager.stop2();
        routerManager.reset();
    }

    /**
     * In experience mode only a toast appears and nothing starts. Otherwise the controller is
     * reset before showChecking, so the checking screen reads the score after the reset. The run
     * is then started with a RouterStateHandler bound to this view.
     */
    public void startDiagnosis() {
        Logger.debug("DiagnosisView", "startDiagnosis");
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
        } else {
            routerManager.reset();
            showChecking();
            routerManager.startDiagnosis(new RouterStateHandler(this));
        }
    }

    /**
     * switch errorCode
     *
     * @param code
     */
    final void showErrorForCode(int code) {
        // Marking the state checking makes the next router info with a zero breakdown code clear
        // the mark and restart diagnosis in onRouterInfoChanged.
        diagnosisState.markChecking();
        switch (code) {
            case DiagnoseManager.EXCEPTION_CODE_CABLE_DISCONNECT:
                showCableDisconnected();
                break;
            case DiagnoseManager.EXCEPTION_CODE_NET_CARD_ERR:
                showNetworkCardError();
                break;
            case DiagnoseManager.EXCEPTION_CODE_CANNOT_GET_IP:
                showIpConflict();
                break;
            case DiagnoseManager.EXCEPTION_CODE_DNS_ERR:
                showDnsError();
                break;
            case DiagnoseManager.EXCEPTION_CODE_ACCOUNT_DENIED:
                showArrearage();
                break;
            // Every code not listed above falls through to the unknown-error screen.
            default: {
                showUnknownError();
                break;
            }
        }
    }

    /**
     * Unlike restartOptimize, this first asks the controller to select the problem items. The
     * wheel is shown before optimization starts, so it is filled from getItems first.
     */
    protected void resumeView() {
        routerManager.selectProblemItems();
        showWheel();
        routerManager.startOptimize();
    }

    /**
     * Called from the optimize-failed screen through RestartOptimizeClickListener. The item
     * selection is left as it is.
     */
    final void restartOptimize() {
        showWheel();
        routerManager.startOptimize();
    }

    /**
     * The layout is inflated without being attached to parent, so the caller adds getView()
     * itself. findView searches contentView, so the inflate must come before every lookup.
     */
    private void initViews(LayoutInflater inflater, ViewGroup parent) {
        contentView = inflater.inflate(R.layout.view_center_content, parent, false);
        uploadSpeedText = (TextView) findView(R.id.id_tab_diagnosis_upload_speed);
        downloadSpeedText = (TextView) findView(R.id.id_tab_diagnosis_download_speed);
        deviceListLayout = findView(R.id.id_tab_diagnosis_device_list_layout);
        // Looked up inside deviceListLayout rather than through findView.
        deviceListDesc = (TextView) deviceListLayout.findViewById(R.id.id_tab_diagnosis_device_list_desc);
        // Handled by this class's onClick, which tells views apart by identity.
        deviceListLayout.setOnClickListener(this);

        diagnosisLayout = findView(R.id.diagnosis_layout);
        circleProgressBar = (RoundProgressBar) findView(R.id.background_edge);
        backgroundProgressBar = findView(R.id.background_progressBar);
        scoreLayout = findView(R.id.score_layout);
        scoreText = (TextView) findView(R.id.score);
        scoreFgText = (TextView) findView(R.id.score_fg);
        scoreUnitText = (TextView) findView(R.id.score_unit);
        fixingTipsText = (TextView) findView(R.id.exception_fixing_tips);
        fixingWaitingText = (TextView) findView(R.id.exception_fixing_waiting_tips);
        diagnosisTipsText = (TextView) findView(R.id.diagnosis_tips);
        resultText = (TextView) findView(R.id.text1);
        resultDescText = (TextView) findView(R.id.text2);
        wheelView = (WheelView) findView(R.id.wheelView);
        // Three rows are visible at once. The transparent wheel colors let the panel behind show
        // through.
        wheelView.setVisibleItems(3);

        wheelView.setWheelBackgroundColor(android.R.color.transparent);
        wheelView.setWheelForegroundColor(android.R.color.transparent);
        wheelView.setDrawShadows(true);
        // Shadow colors are ARGB ints, running from opaque white to fully transparent white.
        wheelView.setShadowColor(0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF);

        wheelAdapter = new DiagnosisWheelAdapter(activity, wheelView);
        wheelView.setViewAdapter(wheelAdapter);
        // TouchBlocker consumes every touch, so the wheel moves only under program control.
        wheelView.setOnTouchListener(new TouchBlocker(this));
        progressBar = findView(R.id.progressBar);
        detailView = findView(R.id.detail_textView);
        detailView.setOnClickListener(new DetailClickListener(this));

        // Banner and header both find their views inside contentView, so they must be built after
        // the inflate.
        logView = new NewDeviceBanner(contentView);
        titleBar = new HeaderView(activity, contentView);
        titleBar.setTitleRes(R.string.menu_diagnosis);

        // Paired with OnlineManager.removeListener in unregister.
        OnlineManager.addListener(activity, routerMessageListener);
    }

    private void showBackgroundProgress() {
        showLoading(backgroundProgressBar);
    }

    private void hideBackgroundProgress() {
        hideLoading(backgroundProgressBar);
    }

    final void showProgressBar() {
        showLoading(progressBar);
    }


    final void hideProgressBar() {
        hideLoading(progressBar);
    }

    /**
     * Serves both spinners. clearAnimation drops any rotation left from an earlier call before the
     * rotate_loading animation is attached and the view is shown.
     */
    private void showLoading(View progressBar) {
        progressBar.clearAnimation();
        progressBar.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_loading));
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the animation before hiding stops the rotation along with the view.
     */
    private void hideLoading(View progressBar) {
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reverses the constructor: it drops the controller listener, stops and resets the controller,
     * and removes the push listener. Call it when the view is thrown away, or both registrations
     * keep this view reachable.
     */
    public void unregister() {
        routerManager.removeListener(routerListener);
        routerManager.stop2();
        routerManager.reset();
        OnlineManager.removeListener(activity, routerMessageListener);
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    public View getView() {
        return contentView;
    }

    /**
     * Each byte count is formatted by FileSize's string form and placed into its own banner string
     * resource.
     */
    public void setSpeeds(long upload, long download) {
        Resources res = activity.getResources();
        uploadSpeedText.setText(res.getString(R.string.banner_upload_speed, new FileSize(upload).toString()));
        downloadSpeedText.setText(res.getString(R.string.banner_download_speed, new FileSize(download).toString()));
    }

    public void setDeviceCount(int count) {
        deviceListDesc.setText(activity.getString(R.string.device_list_title, count));
    }

    /**
     * Runs from the constructor and whenever router info changes. A non-null RouterInfo is handled
     * first, by breakdown code, then checking mark, then online flag. Branches that end here
     * return early. The rest fall through to a comparison between the remembered routerId and the
     * incoming MAC.
     */
    public void onRouterInfoChanged() {
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(activity);

        // The router is identified by its MAC. The id is null when there is no router
        // info.
        String newRouterId = ri != null ? ri.getMac() : null;
        // Read once per call and used by every branch below.
        boolean is_experience_mode = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        Logger.debug("DiagnosisView", "notifyNewRouterInfo mRouterId = " + routerId + " newRouterId = " + newRouterId + " isExperienceMode = " + is_experience_mode);
        if (ri != null) {
            Logger.debug("DiagnosisView", "notifyNewRouterInfo getSsid = " + ri.getSsid() + " ri.getStatBreakdown() = " + ri.getStatBreakdown() + " ri.getOnline() " + ri.getOnline());
            // A non-zero breakdown code wins over all other cases. Tasks stop, and
            // showErrorForCode shows the matching screen and marks the state checking.
            if (ri.getStatBreakdown() != 0) {
                stopRouterTasks();
                showErrorForCode(ri.getStatBreakdown());
                return;
            } else if (diagnosisState.isChecking()) {
                diagnosisState.reset();
                restartDiagnosis();
                routerId = newRouterId;
                return;
            } else if (ri.getOnline() == 1) {
                if (!diagnosisState.isFixed() || is_experience_mode) {
                } else {
                    diagnosisState.reset();
                    restartDiagnosis();
                    routerId = newRouterId;
                    return;
                }
            } else {
                // Any other online value stops tasks. With a network and outside local mode the
                // router is shown as offline; otherwise the user is asked to connect to wifi. Both
                // screens mark the state fixed.
                stopRouterTasks();
                boolean localMode = RouterUtils.isLocalMode(activity);
                if (!localMode
                        && NetworkUtils.isAnyNetworkConnected(activity)
                        ) {
                    showRouterOffline();
                } else {
                    showConnectWifi();
                }
                return;
            }
        }

        // Reached when there was no router before and there is none now. Experience mode changes
        // only the log output here.
        if (TextUtils.isEmpty(routerId) && TextUtils.isEmpty(newRouterId)) {
            if (is_experience_mode) {
                Logger.debug("DiagnosisView", "notifyNewRouterInfo IS_EXPERIENCE_MODE");
            }
            stopRouterTasks();
            showConnectWifi();
        } else if (!TextUtils.isEmpty(routerId) && TextUtils.isEmpty(newRouterId)) {
            stopRouterAndResetScore();
            routerId = null;
            if (is_experience_mode) {
                Logger.debug("DiagnosisView", "notifyNewRouterInfo IS_EXPERIENCE_MODE");
                stopRouterTasks();
                showConnectWifi();
            }
            return;
        } else if ((TextUtils.isEmpty(routerId) && !TextUtils.isEmpty(newRouterId)) || !routerId.equalsIgnoreCase(newRouterId)) {
            if (is_experience_mode) {
                Logger.debug("DiagnosisView", "notifyNewRouterInfo IS_EXPERIENCE_MODE");
                stopRouterTasks();
                showConnectWifi();
            } else {
                // The new MAC is remembered only here, outside experience mode, so experience mode
                // keeps comparing against the old id.
                restartDiagnosis();
                routerId = newRouterId;
            }
        } else if (is_experience_mode) {
            Logger.debug("DiagnosisView", "notifyNewRouterInfo IS_EXPERIENCE_MODE");
            stopRouterTasks();
            showConnectWifi();
        }
    }

    /**
     * Redraws the optimizing screen from the reset controller first. startDiagnosis then replaces
     * it with the checking screen, unless experience mode stops it.
     */
    private void restartDiagnosis() {
        stopRouterAndResetScore();
        startDiagnosis();
    }

    @Override
    public void onClick(View v) {

        // deviceListLayout is the only view that has this class as its click listener.
        if (v == deviceListLayout) {
            if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            } else {
                ActivityUtils.startNewTask(activity, DeviceListActivity.class);
            }
        }
    }

    /**
     * Three bands: 80 and above, 60 to 79, and below 60. Screens without a real score pass fixed
     * values (0, 60 or 80) to pick a band; for example, 75 gives the low color.
     */
    private int getScoreColor(int score) {
        int id;
        if (score >= 80) {
            id = R.color.score_normal_text_color;
        } else if (score >= 60) {
            id = R.color.score_low_text_color;
        } else {
            id = R.color.score_lowest_text_color;
        }
        return activity.getResources().getColor(id);
    }

    /**
     * Any running animator is cancelled first, so two animations never write the score text at the
     * same time.
     */
    private void animateScore(int oldScore, int newScore) {
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
        }
        scoreAnimator = ValueAnimator.ofInt(new int[]{oldScore, newScore});
        // The duration grows with the gap at animationDuration (100 ms) per point. Going from 60
        // to 90 runs 3000 ms, and equal scores give 0 ms.
        scoreAnimator.setDuration(animationDuration * Math.abs(oldScore - newScore));
        scoreAnimator.addUpdateListener(scoreUpdateListener);
        scoreAnimator.setInterpolator(new LinearInterpolator());
        scoreAnimator.start();
    }

    /**
     * The animated path starts from the number on screen. If scoreText does not parse as an int,
     * for example when it is empty before the first score, the score is set at once instead.
     */
    private void setScore(int score, boolean animate) {
        if (animate) {
            try {
                int oldScore = Integer.parseInt(scoreText.getText().toString());
                animateScore(oldScore, score);
            } catch (Exception e) {
                setScoreImmediately(score);
            }
            return;
        } else {
            setScoreImmediately(score);
        }
    }

    /**
     * Hides the fade overlay, then applies one band color to the score, the unit and the ring.
     */
    private void setScoreImmediately(int score) {
        scoreFgText.setVisibility(View.GONE);
        scoreText.setText(String.valueOf(score));
        int color = getScoreColor(score);
        scoreText.setTextColor(color);
        scoreUnitText.setTextColor(color);
        circleProgressBar.setCricleProgressColor(color);
    }

    /**
     * Cross-fades one score step. The overlay takes the old number and its color, the main text
     * switches at once to the new number and color, and the overlay fades from 0.3 alpha to
     * transparent over animationDuration; ScoreFadeAnimationListener then hides it.
     */
    final void fadeScore(int newScore) {
        try {
            int oldScore = Integer.parseInt(scoreText.getText().toString());
            scoreFgText.setTextColor(getScoreColor(oldScore)); // 前景色
        } catch (Exception e) {
            // When the old text is not a number, the overlay keeps its previous color and the fade
            // still runs.
            Logger.warning("DiagnosisView", "setScoreFade ", e);
        }

        scoreFgText.setText(scoreText.getText());
        scoreFgText.setVisibility(View.VISIBLE);

        scoreText.setText(String.valueOf(newScore));

        int color = getScoreColor(newScore);
        scoreText.setTextColor(color);
        scoreUnitText.setTextColor(color);
        circleProgressBar.setCricleProgressColor(color);

        // 分渐显动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.0f);
        // fillAfter keeps the overlay at zero alpha after the fade ends, until the listener hides
        // it.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(animationDuration);
        scoreFgText.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new ScoreFadeAnimationListener(this));
    }

    /**
     * Sets only the top compound drawable, so the icon sits above the result text.
     */
    private void setTitleIcon(int resId) {
        resultText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }


    /**
     * Shows the spinning background instead of the ring. The current score is shown without
     * animation, and taps are ignored while checking.
     */
    public void showChecking() {
        hideProgressBar();
        showBackgroundProgress();
        circleProgressBar.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);
        diagnosisTipsText.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);

        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.GONE);
        fixingWaitingText.setVisibility(View.GONE);
        int score = routerManager.getScore();
        setScoreImmediately(score);
        circleProgressBar.setCricleProgressColor(getScoreColor(score));
        diagnosisTipsText.setText(activity.getString(R.string.optimizing_text_checking));
        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * The score is read after the tip and result views are reset. animate chooses between the
     * step-by-step cross-fade and an immediate set.
     */
    public void showOptimizing(boolean animate) {
        hideProgressBar();
        hideBackgroundProgress();
        circleProgressBar.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.VISIBLE);
        diagnosisTipsText.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
        fixingTipsText.setVisibility(View.GONE);
        fixingWaitingText.setVisibility(View.GONE);

        int score = routerManager.getScore();
        setScore(score, animate);
        // At 100 or more the panel reports success and ignores taps. Below that, a tap goes to
        // optimizeClickListener.
        if (score >= 100) {
            diagnosisTipsText.setText(R.string.optimize_success);
            diagnosisLayout.setOnClickListener(null);
            diagnosisLayout.setClickable(false);
        } else {
            diagnosisTipsText.setText(activity.getString(R.string.optimizing_text_click_optimize));
            diagnosisLayout.setOnClickListener(optimizeClickListener);
            diagnosisLayout.setClickable(true);
        }
    }

    /**
     * The wheel is reset and refilled with the controller's current items before it is shown.
     * Score and ring are hidden while it runs.
     */
    public void showWheel() {
        hideProgressBar();
        showBackgroundProgress();
        wheelView.reset();
        wheelAdapter.setItems(routerManager.getItems());
        circleProgressBar.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.GONE);
        fixingWaitingText.setVisibility(View.GONE);
        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * The score is hidden and the ring takes the 80-and-above color. A tap runs startDiagnosis
     * again through StartDiagnosisClickListener.
     */
    final void showDiagnosisFailed() {
        hideProgressBar();
        hideBackgroundProgress();
        circleProgressBar.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.VISIBLE);
        fixingWaitingText.setVisibility(View.VISIBLE);
        circleProgressBar.setCricleProgressColor(getScoreColor(80));
        fixingTipsText.setText(R.string.diagnosis_faild);
        fixingWaitingText.setText(R.string.diagnosis_faild_click_retry);

        diagnosisLayout.setOnClickListener(retryDiagnosisListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Same layout as the diagnosis failure, but a tap calls restartOptimize through
     * RestartOptimizeClickListener.
     */
    final void showOptimizeFailed() {
        hideProgressBar();
        hideBackgroundProgress();
        circleProgressBar.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.VISIBLE);
        fixingWaitingText.setVisibility(View.VISIBLE);
        circleProgressBar.setCricleProgressColor(getScoreColor(80));
        fixingTipsText.setText(R.string.optimize_faild);
        fixingWaitingText.setText(R.string.optimize_faild_click_retry);

        diagnosisLayout.setOnClickListener(retryOptimizeListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Spinner plus fixing and waiting texts. Taps are ignored until another screen replaces this
     * one.
     */
    final void showFixing() {
        hideProgressBar();
        showBackgroundProgress();
        circleProgressBar.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.VISIBLE);
        fixingWaitingText.setVisibility(View.VISIBLE);

        fixingTipsText.setText(R.string.fixing);
        fixingWaitingText.setText(R.string.waiting);

        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * Shows the success text, then schedules a new diagnosis and clears the fix state at once.
     */
    final void showFixSuccess() {
        hideProgressBar();
        hideBackgroundProgress();
        circleProgressBar.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.VISIBLE);
        fixingWaitingText.setVisibility(View.GONE);

        fixingTipsText.setText(R.string.fix_success);
        int color = getScoreColor(80);
        circleProgressBar.setCricleProgressColor(color);

        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);

        // StartDiagnosisRunnable calls startDiagnosis 4000 ms after this post, through
        // diagnosisLayout's message queue.
        diagnosisLayout.postDelayed(new StartDiagnosisRunnable(this), 4000);
        diagnosisState.reset();
    }


    /**
     * Shared layout for result screens: the ring and both result texts are visible, everything
     * else is hidden. It leaves the tap listener untouched, so each caller sets its own.
     */
    private void showExceptionBase() {
        hideProgressBar();
        hideBackgroundProgress();
        circleProgressBar.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        diagnosisTipsText.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultDescText.setVisibility(View.VISIBLE);
        wheelView.setVisibility(View.GONE);
        detailView.setVisibility(View.INVISIBLE);
        fixingTipsText.setVisibility(View.GONE);
        fixingWaitingText.setVisibility(View.GONE);
    }

    /**
     * Marking the state fixed makes the next report with online flag 1 restart diagnosis, unless
     * experience mode is on. The screen uses the lowest color band and ignores taps.
     */
    private void showRouterOffline() {
        diagnosisState.markFixed();
        showExceptionBase();
        resultDescText.setVisibility(View.GONE);
        int color = getScoreColor(0);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_unknow);
        resultText.setText(R.string.router_offline);
        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * Also marks the state fixed. Only fixingTipsText is shown, and a tap goes to
     * connectWifiListener.
     */
    public void showConnectWifi() {
        diagnosisState.markFixed();
        showExceptionBase();
        resultText.setVisibility(View.GONE);
        resultDescText.setVisibility(View.GONE);
        fixingTipsText.setVisibility(View.VISIBLE);
        int color = getScoreColor(80);
        circleProgressBar.setCricleProgressColor(color);
        fixingTipsText.setText(R.string.click_connect_wifi);

        diagnosisLayout.setOnClickListener(connectWifiListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Uses the lowest color band and the cable icon. The panel ignores taps.
     */
    public void showCableDisconnected() {
        showExceptionBase();
        resultDescText.setVisibility(View.GONE);
        int color = getScoreColor(0);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_cable_disconnect);
        resultText.setText(R.string.cable_disconnect);
        resultDescText.setText(R.string.diagnosis_tips_click_check);
        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * Same look as the cable screen, with its own text. Taps are ignored.
     */
    public void showNetworkCardError() {
        showExceptionBase();
        resultDescText.setVisibility(View.GONE);
        int color = getScoreColor(0);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_cable_disconnect);
        resultText.setText(R.string.network_card_err);
        resultDescText.setText(R.string.diagnosis_tips_click_check);
        diagnosisLayout.setOnClickListener(null);
        diagnosisLayout.setClickable(false);
    }

    /**
     * Uses the 60-79 band and the warning icon. A tap goes to dnsFixListener.
     */
    public void showDnsError() {
        showExceptionBase();
        int color = getScoreColor(60);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_warrning);
        resultText.setText(R.string.DNS_error);
        resultDescText.setText(R.string.fix);
        diagnosisLayout.setOnClickListener(dnsFixListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Shown for EXCEPTION_CODE_CANNOT_GET_IP. A tap goes to ipConflictFixListener.
     */
    public void showIpConflict() {
        showExceptionBase();
        int color = getScoreColor(60);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_warrning);
        resultText.setText(R.string.IP_conflict);
        resultDescText.setText(R.string.IP_conflict_fix);
        diagnosisLayout.setOnClickListener(ipConflictFixListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Shown for EXCEPTION_CODE_ACCOUNT_DENIED. A tap goes to arrearageListener.
     */
    public void showArrearage() {
        showExceptionBase();
        int color = getScoreColor(60);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_warrning);
        resultText.setText(R.string.arrearage);
        resultDescText.setText(R.string.diagnosis_tips_click_check);
        diagnosisLayout.setOnClickListener(arrearageListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * The screen for every unmatched code. A tap goes to unknownErrorListener.
     */
    public void showUnknownError() {
        showExceptionBase();
        int color = getScoreColor(60);
        circleProgressBar.setCricleProgressColor(color);
        resultText.setTextColor(color);
        setTitleIcon(R.drawable.diagnosis_exception_unknow);
        resultText.setText(R.string.unknown_error);
        resultDescText.setText(R.string.diagnosis_tips_click_check);
        diagnosisLayout.setOnClickListener(unknownErrorListener);
        diagnosisLayout.setClickable(true);
    }

    /**
     * Ends the fade of the old score: the overlay is hidden, so only the new score shows.
     */
    static class ScoreFadeAnimationListener implements Animation.AnimationListener {
        final DiagnosisView owner;

        ScoreFadeAnimationListener(DiagnosisView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.scoreFgText.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
