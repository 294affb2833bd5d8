/*
 * Runs a channel repair as a chain of animation callbacks, posted runnables and async tasks.
 * startRepair stamps a start time and plays the drop animation, and then the optimize request is
 * sent for the congested band. On success the view shows a finish tip and an 11-second restart
 * countdown, and then polls with promotion and quality requests every 2 seconds until a result
 * reaches the listener. Each callback carries the start time it was created with and stops when
 * startTime has since changed. This is how a new repair or onDestroy cancels an older chain.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

public class ChannelRepairView {
    View repairLayout;
    TextView tipsText;
    private ImageView repairingIcon, reconnectIcon;
    View countDownLayout;
    TextView countDownText;
    Activity activity;
    private View rootView;
    /**
     * Set by startRepair; cleared when a chain ends through a result, a failure, giving up, an
     * empty channel code, a stale callback or onDestroy.
     */
    boolean repairing;
    long startTime;
    public ChannelInterferenceView interferenceView;
    String channelName;
    ChannelRepairListener listener;

    private CountDownTimer countDownTimer;
    PreRepairAnimationView animationView;
    /**
     * Counts retries of the quality query; the restart countdown resets it to 0 and
     * ChannelQualityCallback stops retrying after 30.
     */
    int retryCount;

    public void setListener(ChannelRepairListener listener) {
        this.listener = listener;
    }

    public ChannelRepairView(Activity activity, View rootView, ChannelInterferenceView channelInterferenceView) {
        this.activity = activity;
        this.rootView = rootView;
        this.interferenceView = channelInterferenceView;
        initViews();
    }

    public View findViewById(int id) {
        return this.rootView.findViewById(id);
    }

    public void initViews() {
        this.repairLayout = findViewById(R.id.channel_repair_layout_wrapper);
        this.tipsText = (TextView) findViewById(R.id.channel_repair_tips);
        this.repairingIcon = (ImageView) findViewById(R.id.channel_repairing_icon);
        this.countDownText = (TextView) findViewById(R.id.restart_count_down);
        this.countDownLayout = findViewById(R.id.restart_count_down_layout);
        this.reconnectIcon = (ImageView) findViewById(R.id.channal_repairing_reconnect_wifi);

        this.animationView = new PreRepairAnimationView(this.activity, this.repairLayout);
    }

    /**
     * The reconnect icon's drawable must be an AnimationDrawable for the casts here and in
     * stopIconAnimation to succeed.
     */
    private void startIconAnimation() {
        this.reconnectIcon.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.reconnectIcon.getDrawable()).start();
    }

    final void stopIconAnimation() {
        this.reconnectIcon.setVisibility(View.GONE);
        ((AnimationDrawable) this.reconnectIcon.getDrawable()).stop();
    }

    final void startRotateAnimation() {
        this.repairingIcon.clearAnimation();
        this.repairingIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotate_loading));
        this.repairingIcon.setVisibility(View.VISIBLE);
    }

    private void hideRepairingIcon() {
        this.repairingIcon.clearAnimation();
        this.repairingIcon.setVisibility(View.GONE);
    }

    /**
     * Stamping a new start time makes callbacks still pending from an earlier repair find a
     * mismatch and stop. The countdown layout and both icons are reset before the drop animation
     * begins.
     */
    public void startRepair(String channelName) {
        markStartTime();
        this.channelName = channelName;
        this.repairing = true;
        showRepairLayout();
        this.countDownLayout.setVisibility(View.GONE);
        stopIconAnimation();
        hideRepairingIcon();
        runOptimize(channelName);
    }

    // The start time identifies the current repair; callbacks from older repairs compare against it and stop.
    private void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    private void runOptimize(String channelName) {
        this.tipsText.setText(R.string.channel_optimize_tips_engine_start);
        // When the last drop point's animation ends, RepairStartListener posts
        // RepairOptimizeRunnable, which shows the rotating icon and calls checkRepairResult.
        this.animationView.playDropAnimation(new RepairStartListener(this, channelName));
    }

    /**
     * The text shows 11 before the first tick, and RestartCountDownTimer then updates it each
     * second for 11000 ms. Any earlier timer is cancelled first so it stops writing into the same
     * views.
     */
    void showRestartCountDown(boolean localMode) {
        hideRepairingIcon();
        this.countDownText.setText(String.valueOf(11));
        this.countDownLayout.setVisibility(View.VISIBLE);
        this.tipsText.setText(R.string.channel_optimize_tips_reboot_wifi);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new RestartCountDownTimer(this, 11000, 1000, localMode);
        this.countDownTimer.start();
    }

    /**
     * Reached when the countdown finishes and again from each DelayedQueryRunnable, so each retry
     * sends the promotion request again with the caller's start time. In local mode, each call
     * also calls MainActivity.refreshFromParent.
     */
    final void onRestartFinished(long startTime, boolean localMode) {
        startIconAnimation();
        if (localMode) {
            Logger.debug("ChannelRepairView", "showRestartCountDown onFinish isLocalMode");
            MainActivity.refreshFromParent(this.activity);
        }
        new com.qihoo.srouter.task.ChannelPromotionTask(this.activity).execute(new ChannelQueryCallback(this, startTime, localMode), new String[0]);
    }

    void queryResult(com.qihoo.srouter.task.ResultCallback callback) {
        new com.qihoo.srouter.task.ChannelQualityTask(this.activity).execute(callback, new String[0]);
    }

    /**
     * Posts on the repair layout 2000 ms later. It carries the caller's start time rather than the
     * current one, so the next callback still catches a stale chain.
     */
    final void scheduleQuery(long startTime, boolean localMode) {
        this.repairLayout.postDelayed(new DelayedQueryRunnable(this, startTime, localMode), 2000);
    }

    /**
     * With no congested band the repair ends at once and the listener gets -1, -1. Otherwise the
     * start time and local mode read here travel with RepairRequestCallback down the rest of the
     * chain.
     */
    final void checkRepairResult() {
        String channel = computeChannelCode();
        if (TextUtils.isEmpty(channel)) {
            this.repairing = false;
            if (this.listener != null) {
                this.listener.onResult(-1, -1);
            }
        } else {
            boolean localMode = RouterUtils.isLocalMode(this.activity);
            long startTime = this.startTime;
            new com.qihoo.srouter.task.OptimizeChannelTask(this.activity).execute(new RepairRequestCallback(this, startTime, localMode), channel);
        }
    }

    final void onRepairFailed() {
        this.repairing = false;
        this.interferenceView.show();
    }

    /**
     * Uses the same congestion test as ChannelInterferenceView.updateChannelName but returns
     * request codes: "1" for 2.4G only, "2" for 5G only, "0" for both, and null for neither or
     * when there is no RouterInfo. For example, counts 5 and 0 give "1".
     */
    private String computeChannelCode() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this.activity);
        if (info != null) {
            int rCount2_4G = info.getRetryCount();
            int rCount5G = info.getErrorCode();
            if (ChannelInterferenceView.isChannelCongested(rCount2_4G) && !ChannelInterferenceView.isChannelCongested(rCount5G)) {
                return "1";
            }
            if (!ChannelInterferenceView.isChannelCongested(rCount2_4G) && ChannelInterferenceView.isChannelCongested(rCount5G)) {
                return "2";
            }
            if (ChannelInterferenceView.isChannelCongested(rCount2_4G) && ChannelInterferenceView.isChannelCongested(rCount5G)) {
                return "0";
            }
        }
        return null;
    }

    private void showRepairLayout() {
        this.repairLayout.setVisibility(View.VISIBLE);
    }

    public boolean isRepairLayoutVisible() {
        return this.repairLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves repairing and startTime as they are, so hiding alone does not stop a running chain;
     * onDestroy does that.
     */
    public void hide() {
        Logger.debug("ChannelRepairView", "hide");
        hideRepairingIcon();
        this.repairLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels by stamping a fresh start time rather than removing posted work. The next callback
     * that compares start times finds a mismatch and ends the repair.
     */
    public void onDestroy() {
        Logger.debug("ChannelRepairView", "onDestroy");
        markStartTime();
        this.repairing = false;
    }

    public boolean isRepairing() {
        return this.repairing;
    }

    /**
     * Ends the drop animation of a channel repair by posting RepairOptimizeRunnable, which starts the
     * optimize step for the channel.
     */
    static class RepairStartListener implements Animation.AnimationListener {
        final ChannelRepairView owner;
        final String channel;

        RepairStartListener(ChannelRepairView owner, String channel) {
            this.owner = owner;
            this.channel = channel;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.repairLayout.post(new RepairOptimizeRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
