/*
 * Shows and changes the router's radio power as one of three health modes, with levels 20, 50 and
 * 75. The current level comes from the router info's first device entry, or else from a per-host
 * cached value. A PowerLevelLoader query runs on every fetch, and WifiPowerFetchCallback saves its
 * answer and may apply it. Tapping a mode sends the new level through SetRadioPowerTask, and
 * WifiPowerSetCallback applies it on success. applyLevel marks the chosen button, moves the round
 * progress bar to a matching share and sets the tips text.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.PowerLevelLoader;
import com.qihoo.srouter.task.SetRadioPowerTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.nineoldandroids.animation.ValueAnimator;

public class HealthWifiPowerView implements View.OnClickListener {

    Activity activity;
    private View rootView;
    /**
     * Progress bar maximum; the same value also serves as the animation duration in milliseconds.
     */
    private static int maxProgress = 1000;

    private View babyView, pregnantWomanView, healthView;
    RoundProgressBar progressBar;
    LabelCount wifiPowerInfo;
    private ImageView modeIcon;
    private TextView modeTips;
    private View uninitModeLayout;
    private View babyModeLayout;

    private ValueAnimator animator;

    public HealthWifiPowerView(Activity activity, View root) {
        this.activity = activity;
        this.rootView = root;
        initViews();
        // With no current router, nothing loads. A host already in health mode loads with its
        // level shown; otherwise the uninit layout shows and the fetch runs quietly.
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        if (info != null) {
            if (PageStore.isHealthMode(activity, info.getHost())) {
                enableClicks();
                fetchWifiPower(true);
            } else {
                showUninit();
                fetchWifiPower(false);
            }
        }

    }

    private void fetchWifiPower(boolean showLoading) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        if (info == null) {
            return;
        }
        // Stays true only when neither the router info nor the cache has a level. It is passed as
        // the callback's showLoading, so the dialog and failure toasts appear only in that case.
        boolean fetchItFromServer = true;
        if (info.getDevices() != null && !info.getDevices().isEmpty()) {
            wifiPowerInfo = (LabelCount) info.getDevices().get(0);
            if (showLoading) {
                applyLevel(wifiPowerInfo.getCount());
            }
            fetchItFromServer = false;
        } else {
            // -1 marks a missing cached level, and the cache is used only when both the level and
            // the frequency are present.
            int level = CacheDataStore.loadInt(activity, info.getHost() + "_power", -1);
            String freq = CacheDataStore.loadString(activity, info.getHost() + "_freq");
            if (level != -1 && !TextUtils.isEmpty(freq)) {
                fetchItFromServer = false;
                wifiPowerInfo = new LabelCount();
                wifiPowerInfo.setCount(level);
                wifiPowerInfo.setLabel(freq);
                if (showLoading) {
                    applyLevel(level);
                }
            }
        }
        ImageLoadingDialog loading = ImageLoadingDialog.create(activity);
        PowerLevelLoader loader = new PowerLevelLoader(activity);
        // The query runs whether or not a local value was found; this method's showLoading becomes
        // the callback's refresh flag, which decides whether the server's level is applied.
        loader.execute(new WifiPowerFetchCallback(this, fetchItFromServer, loading, info, showLoading), new String[0]);
    }


    private View findView(int id) {
        // Falls back to the activity's views when no root view was given.
        return rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
    }

    private void initViews() {
        babyView = findView(R.id.health_mode_baby);
        babyView.setOnClickListener(this);

        pregnantWomanView = findView(R.id.health_mode_pregnant_woman);
        pregnantWomanView.setOnClickListener(this);

        healthView = findView(R.id.health_mode_health);
        healthView.setOnClickListener(this);

        uninitModeLayout = findView(R.id.uninit_mode_layout);
        babyModeLayout = findView(R.id.baby_mode_layout);

        modeIcon = (ImageView) findView(R.id.health_mode_icon);
        modeTips = (TextView) findView(R.id.health_mode_tips);

        progressBar = (RoundProgressBar) findView(R.id.health_mode_progress);
        progressBar.setMax(maxProgress);
        // The bar starts full; animateProgress later moves it to the mode's share.
        progressBar.setProgress(maxProgress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.health_mode_baby:
                setWifiPowerLevel(20);
                break;
            case R.id.health_mode_pregnant_woman:
                setWifiPowerLevel(50);
                break;
            case R.id.health_mode_health:
                setWifiPowerLevel(75);
                break;
        }
    }

    /**
     * Does nothing until wifiPowerInfo is known, since its label (the frequency, when it came from
     * the cache) is sent along with the level.
     */
    private void setWifiPowerLevel(int level) {
        Logger.debug("HealthWifiPowerView", "doWifiPowerChange level = " + level + " mWifiPowerInfo = " + wifiPowerInfo);
        if (wifiPowerInfo != null) {
            String label = wifiPowerInfo.getLabel();
            ImageLoadingDialog loading = ImageLoadingDialog.create(activity);
            RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
            if (info != null) {
                SetRadioPowerTask task = new SetRadioPowerTask(activity);
                task.execute(new WifiPowerSetCallback(this, loading, info, level), label, String.valueOf(level));
            }
        }
    }

    /**
     * Resets all three buttons, then selects the one matching level and makes it unclickable, so
     * the current mode cannot be sent again. Levels 20, 50 and 75 fill the bar to 10%, 30% and
     * 50%, that is 100, 300 and 500 of 1000. Any other level shows the uninit layout instead.
     */
    void applyLevel(int level) {
        babyView.setSelected(false);
        pregnantWomanView.setSelected(false);
        healthView.setSelected(false);

        babyView.setClickable(true);
        pregnantWomanView.setClickable(true);
        healthView.setClickable(true);

        uninitModeLayout.setVisibility(View.GONE);
        babyModeLayout.setVisibility(View.VISIBLE);

        modeIcon.getDrawable().setLevel(level);

        switch (level) {
            case 20:
                babyView.setSelected(true);
                babyView.setClickable(false);
                animateProgress(0.1f);
                modeTips.setText(R.string.health_mode_tips_baby);
                break;
            case 50:
                pregnantWomanView.setSelected(true);
                pregnantWomanView.setClickable(false);
                animateProgress(0.3f);
                modeTips.setText(R.string.health_mode_tips_pregnant_wonmen);
                break;
            case 75:
                healthView.setSelected(true);
                healthView.setClickable(false);
                modeIcon.getDrawable().setLevel(75);
                modeTips.setText(R.string.health_mode_tips_health);
                animateProgress(0.5f);
                break;
            default:
                showUninit();
                break;
        }
    }

    /**
     * Runs from the bar's current value to max times rate over 1000 ms, cancelling any run in
     * progress first. From a full bar, rate 0.3 animates 1000 down to 300.
     */
    private void animateProgress(float rate) {
        int src = progressBar.getProgress();
        int target = (int) (progressBar.getMax() * rate);
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(maxProgress);
        } else {
            animator.cancel();
        }
        animator.setIntValues(new int[]{src, target});
        animator.addUpdateListener(new ProgressUpdateListener2(this));
        animator.start();
    }

    private void showUninit() {
        babyView.setSelected(false);
        pregnantWomanView.setSelected(false);
        healthView.setSelected(false);

        babyView.setClickable(true);
        pregnantWomanView.setClickable(true);
        healthView.setClickable(true);

        uninitModeLayout.setVisibility(View.VISIBLE);
        babyModeLayout.setVisibility(View.GONE);
    }

    private void enableClicks() {
        babyView.setClickable(true);
        pregnantWomanView.setClickable(true);
        healthView.setClickable(true);
    }
}
