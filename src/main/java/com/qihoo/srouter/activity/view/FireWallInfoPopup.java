/*
 * Shows a full-screen popup that runs a firewall virus-library update for the current router and
 * reports the result. showPopup either loads library info right away or first runs
 * UpdateVirusLibraryTask, whose result sets needsUpdate or updateFailed before loading; task
 * results and callbacks end in showSuccess or showFailure. A staged progress display is driven by
 * a Handler, a ValueAnimator and the CustomProgressView rows, which report completion through
 * onFinished. The helper listeners, runnables and handler are constructed with this instance and
 * share its package-private fields. Displayed figures are stored in CacheDataStore under keys
 * prefixed with the router host, and are read back when fresh values are missing.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.CustomProgressView;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.listener.OnCustomProgressListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.SettingItem;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.UpdateVirusLibraryTask;
import com.qihoo.srouter.task.VirusLibraryInfoTask;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class FireWallInfoPopup implements View.OnClickListener, OnCustomProgressListener {

    Activity activity;

    private PopupWindow popupWindow;

    private View contentView;

    private View popupView;

    private View closeButton;

    private FireWallBannerView bannerView;

    private SimpleCallback callback;

    ViewGroup progressContainer;

    private View successLayout;

    View loadingLayout;

    View progressLayout;

    private ValueAnimator animator;

    /**
     * Value advanceProgress starts from; stage boundaries fall on multiples of 25.
     */
    int progress;

    /**
     * Index of the current row in progressContainer, also sent to handler as the message code.
     */
    private int stepIndex = 0;

    TextView progressText;

    ProgressBar progressBar;

    /**
     * Milliseconds per progress unit for the random jump in advanceProgress.
     */
    long stepDuration = 40;

    /**
     * Read by the timing log in onFinished.
     */
    long startTime;

    SettingItem updateInfo;

    /**
     * Defaults to true; checkForUpdate overwrites it with the update item's enabled flag.
     */
    boolean needsUpdate = true;

    /**
     * Set when the update check returns code 0 but no item.
     */
    boolean updateFailed = false;

    private boolean autoUpdate = false;

    private AnimatorUpdateListener animListener = new ProgressUpdateListener(this);

    private AnimatorListener animEndListener = new ProgressAnimatorListener(this);

    Handler handler = new ProgressHandler(this);

    /**
     * Set by onFinished when the last row completes while the animator still runs, instead of
     * showing success at once.
     */
    boolean pendingFinish = false;


    /**
     * Views are inflated here, so the content exists before showPopup; autoUpdate selects which
     * path showPopup starts.
     */
    public FireWallInfoPopup(Activity host, boolean autoUpdate) {
        this.activity = host;
        this.autoUpdate = autoUpdate;
        initViews();
    }

    /**
     * Creates a new focusable, full-screen PopupWindow on each call.
     */
    public void showPopup(View anchor) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(new
                ColorDrawable(SpeedTestPopup.backgroundColor));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        if (DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(popupWindow);
        }
        // With autoUpdate the update check is skipped and needsUpdate is forced to true.
        if (autoUpdate) {
            needsUpdate = true;
            loadFirewallInfo();
        } else {
            checkForUpdate();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing when no router is current. Code 0 continues to loadFirewallInfo, with
     * needsUpdate taken from the item, or updateFailed set when there is no item; any other code
     * shows the failure view.
     */
    public void checkForUpdate() {
        updateFailed = false;
        RouterInfo current = OnlineManager.getCurrentRouterInfo(activity);
        if (current != null) {
            new UpdateVirusLibraryTask(activity).execute(new ResultCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void parseResponse(int code, String reason, Object result) {
                    onUpdateResult(code, reason, (SettingItem) result);
                }

                public void onUpdateResult(int code, String reason, SettingItem item) {
                    if (code == 0) {
                        if (item != null) {
                            FireWallInfoPopup.this.needsUpdate = item.isEnabled();
                        } else {
                            updateFailed = true;
                        }
                        loadFirewallInfo();
                    } else {
                        showFailure();
                    }
                }
            }, new String[0]);
        }
    }

    /**
     * With no current router this goes straight to the failure view; otherwise the task reports to
     * FireWallInfoCallback.
     */
    public void loadFirewallInfo() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        if (info == null) {
            showFailure();
        } else {
            new VirusLibraryInfoTask(activity).execute(new FireWallInfoCallback(this), new String[0]);
        }
    }

    /**
     * Like scheduleUpdate and startProgressAnimation, this posts to handler after a fixed 2000 ms
     * delay.
     */
    final void scheduleStep() {
        handler.postDelayed(new ResetProgressRunnable(this), 2000);
    }

    /**
     * The callback runs even when the popup was never shown.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (callback != null) {
            callback.onAction();
        }
    }

    public void setCallback(SimpleCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fire_wall_close) {
            dismiss();
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.view_firewall_info, null, false);
        popupView = contentView.findViewById(R.id.fire_wall_popup_window);
        closeButton = contentView.findViewById(R.id.fire_wall_close);
        closeButton.setOnClickListener(this);
        bannerView = new FireWallBannerView(contentView);
        bannerView.showBanners();
        loadingLayout = contentView.findViewById(R.id.view_firewall_loading_layout);
        progressLayout = contentView.findViewById(R.id.view_firewall_progress_layout);
        successLayout = contentView.findViewById(R.id.view_firewall_success_info_layout);
        progressBar = (ProgressBar) contentView.findViewById(R.id.id_fire_wall_update_progress);
        progressText = (TextView) contentView.findViewById(R.id.id_fire_wall_progress_text);
        progressContainer = (ViewGroup) contentView.findViewById(R.id.fire_wall_progress_container);
        // Each row of progressContainer must be a ViewGroup whose child 0 is a CustomProgressView
        // and whose child 1 is a TextView used by onFinished; every row reports completion to
        // this.
        for (int i = 0; i < progressContainer.getChildCount(); i++) {
            ((CustomProgressView) ((ViewGroup) progressContainer
                    .getChildAt(i)).getChildAt(0)).setCustomProgressListener(this);
        }
    }

    /**
     * Resets to the first row, then after 2000 ms sends message code 0 to handler and runs
     * StartUpdateRunnable.
     */
    final void startProgressAnimation() {
        stepIndex = 0;
        handler.sendEmptyMessageDelayed(stepIndex, 2000);
        handler.postDelayed(new StartUpdateRunnable(this), 2000);
    }

    final void scheduleUpdate() {
        handler.postDelayed(new NextStepRunnable(this), 2000);
    }

    /**
     * Skipped once the activity is gone. Shows the result layout with the failure title: cached
     * figures when a cached version exists for this router, otherwise all figures read zero.
     */
    final void showFailure() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        bannerView.hideBanners();
        int cachedVersion = 0;
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        // Any exception while reading, including when no router is current, leaves cachedVersion
        // at 0.
        try {
            cachedVersion = CacheDataStore.loadInt(activity, info.getHost() + "_safe_firewall_version");
        } catch (Exception e) {

        }
        setTitle(activity.getString(R.string.fire_wall_update_fail_title));
        // A non-zero cached version is taken as the sign that cached figures exist.
        if (cachedVersion != 0) {
            showCachedInfo();
            setFailTexts();
        } else {
            showFailed();
        }
    }

    /**
     * With updateInfo present, the fresh figures are shown and cached; without it this gives the
     * same display as showFailure.
     */
    final void showSuccess() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        bannerView.hideBanners();
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        if (updateInfo != null) {
            setTitle(activity.getString(R.string.fire_wall_update_success_title));
            showInfo(updateInfo);
            if (info != null) {
                // Also caches the item's summary under the host's download-time key.
                CacheDataStore.saveString(activity, info.getHost() + "_safe_firewall_download_time", updateInfo
                        .getSummary());
            }
        } else {
            int cachedVersion = info == null ? 0
                    : CacheDataStore.loadInt(activity, info.getHost() + "_safe_firewall_version");
            setTitle(activity.getString(R.string.fire_wall_update_fail_title));
            if (cachedVersion != 0) {
                showCachedInfo();
                setFailTexts();
            } else {
                showFailed();
            }
        }
    }

    /**
     * Maps the item's fields onto the four figures: code is the version, title the update time as
     * an epoch-millisecond string, level the guama count and type the daoyu count.
     */
    private void showInfo(SettingItem item) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setVersion(item.getCode());
        setUpdateTime(item.getTitle());
        setGuamaCount(item.getLevel());
        setDaoyuCount(item.getType());
        setSuccessTexts();
    }

    private void showCachedInfo() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        refreshUpdateTime();
        refreshVersion();
        refreshGuamaCount();
        refreshDaoyuCount();
    }

    private void showFailed() {
        resetInfoTexts();
        setFailTexts();
    }

    /**
     * Each set method stores its value under a host-prefixed key and displays it. With no current
     * router it falls back to the matching refresh method, which then shows zero, so the passed
     * value is not displayed.
     */
    protected void setUpdateTime(String updateTime) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t2);
        if (info != null) {
            CacheDataStore.saveString(activity, info.getHost() + "_safe_update_time", updateTime);
            textView.setText(activity.getString(R.string.fire_wall_update_success_info2, formatDate(updateTime)));
        } else {
            refreshUpdateTime();
        }
    }

    /**
     * Each refresh method reads the cached value for the current router and defaults to "0" or 0
     * when there is none.
     */
    protected void refreshUpdateTime() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t2);
        String time = "0";
        if (info != null) {
            time = CacheDataStore.loadString(activity, info.getHost() + "_safe_update_time");
        }
        textView.setText(activity.getString(R.string.fire_wall_update_success_info2, formatDate(time)));
    }

    protected void setVersion(int code) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t1);
        if (info != null) {
            CacheDataStore.saveInt(activity, info.getHost() + "_safe_firewall_version", code);
            textView.setText(activity.getString(R.string.fire_wall_update_success_info1, code));
        } else {
            refreshVersion();
        }
    }

    protected void refreshVersion() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t1);
        int code = 0;
        if (info != null) {
            code = CacheDataStore.loadInt(activity, info.getHost() + "_safe_firewall_version");
        }
        textView.setText(activity.getString(R.string.fire_wall_update_success_info1, code));
    }

    protected void setGuamaCount(int count) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t3);
        if (info != null) {
            CacheDataStore.saveInt(activity, info.getHost() + "_safe_guama_website_count", count);
            textView.setText(activity.getString(R.string.fire_wall_update_success_info3, count));
        } else {
            refreshGuamaCount();
        }
    }

    protected void refreshGuamaCount() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t3);
        int count = 0;
        if (info != null) {
            count = CacheDataStore.loadInt(activity, info.getHost() + "_safe_guama_website_count");
        }
        textView.setText(activity.getString(R.string.fire_wall_update_success_info3, count));
    }

    protected void setDaoyuCount(int count) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t4);
        if (info != null) {
            CacheDataStore.saveInt(activity, info.getHost() + "_safe_daoyu_website_count", count);
            textView.setText(activity.getString(R.string.fire_wall_update_success_info4, count));
        } else {
            refreshDaoyuCount();
        }
    }

    protected void refreshDaoyuCount() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
        TextView textView = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t4);
        int count = 0;
        if (info != null) {
            count = CacheDataStore.loadInt(activity, info.getHost() + "_safe_daoyu_website_count");
        }
        textView.setText(activity.getString(R.string.fire_wall_update_success_info4, count));
    }

    /**
     * Fills the four figure texts with zero; the time text gets the raw string "0", not a
     * formatted date.
     */
    private void resetInfoTexts() {
        TextView textView1 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t1);
        textView1.setText(activity.getString(R.string.fire_wall_update_success_info1, 0));
        TextView textView2 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t2);
        textView2.setText(activity.getString(R.string.fire_wall_update_success_info2, "0"));
        TextView textView3 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t3);
        textView3.setText(activity.getString(R.string.fire_wall_update_success_info3, 0));
        TextView textView4 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t4);
        textView4.setText(activity.getString(R.string.fire_wall_update_success_info4, 0));
    }

    private void setTitle(String text) {
        TextView titleText = (TextView) contentView.findViewById(R.id.view_firewall_success_info_title);
        titleText.setText(text);
    }

    private void setSuccessTexts() {
        TextView textView5 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t5);
        textView5.setText(Html.fromHtml(activity.getString(R.string.fire_wall_update_success_info5)));
        TextView textView6 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t6);
        textView6.setText(Html.fromHtml(activity.getString(R.string.fire_wall_update_success_info6)));
    }

    private void setFailTexts() {
        TextView textView5 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t5);
        textView5.setText(Html.fromHtml(activity.getString(R.string.fire_wall_update_success_info5_fail)));
        TextView textView6 = (TextView) contentView.findViewById(R.id.fire_wall_success_info_t6);
        textView6.setText(Html.fromHtml(activity.getString(R.string.fire_wall_update_success_info6_fail)));
    }

    /**
     * Parses time as epoch milliseconds and formats it as yyyy.MM.dd in the default locale; null
     * or non-numeric input prints a stack trace and returns an empty string.
     */
    private String formatDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String date = "";
        try {
            date = format.format((long) Long.parseLong(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Runs a linear integer animation from start to end over duration ms, replacing any previous
     * animator; animListener receives each value and animEndListener the end.
     */
    final void animateProgress(int start, int end, long duration) {
        if (animator != null) {
            // Detached first: ending it would call the end listener, which starts the next run here.
            animator.removeAllListeners();
            animator.cancel();
            animator.end();
        }
        animator = ValueAnimator.ofInt(new int[] {
                start, end
        });
        animator.setDuration(duration);
        animator.addUpdateListener(animListener);
        animator.addListener(animEndListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * At a stage boundary (progress a multiple of 25, including 0) it jumps a random 12 to 16
     * units at stepDuration ms each: from 25, with nextInt returning 3, that is 25 to 40 over 600
     * ms. Otherwise it fills up to the next boundary, (stepIndex + 1) * 25, over 2000 ms, so
     * stepIndex 1 at progress 40 animates to 50.
     */
    final void advanceProgress() {
        int addon;
        if (progress % 25 == 0) {
            addon = new Random().nextInt(5) + 12;
            animateProgress(progress, progress + addon,
                    stepDuration * addon);
        } else {
            addon = (stepIndex + 1) * 25 - progress;
            animateProgress(progress, (stepIndex + 1) * 25, 2000);
        }
    }

    /**
     * Listener callback registered on every CustomProgressView row in initViews. On the last row
     * success is shown, or deferred through pendingFinish while the animator still runs. On an
     * earlier row its label gets a completion message for steps 0 to 3, and after 1600 ms handler
     * receives the next row's index as message code.
     */
    @Override
    public void onFinished() {
        Logger.debug("FireWallInfoView", "one cirle cost time = " + (System.currentTimeMillis() - startTime));
        if (stepIndex >= progressContainer.getChildCount() - 1) {
            if (animator != null && animator.isRunning()) {
                pendingFinish = true;
            } else {
                showSuccess();
            }
        } else {
            ViewGroup container = (ViewGroup) progressContainer.getChildAt(stepIndex);
            TextView textView = (TextView) container.getChildAt(1);
            if (stepIndex == 0) {
                textView.setText("初始化完成");
            } else if (stepIndex == 1) {
                textView.setText("更新恶意DNS特征库完成");
            } else if (stepIndex == 2) {
                textView.setText("更新盗号木马特征库完成");
            } else if (stepIndex == 3) {
                textView.setText("更新防火墙加固完成");
            }
            stepIndex++;
            handler.sendEmptyMessageDelayed(stepIndex, 1600);
        }
    }
}
