/*
 * Drives the safe guard banner inside an activity. It finds its views, runs a scan animation,
 * scores the router's protection switches into a safety level, and shows a result panel and a
 * six-row guard list. updateBanner picks the path from the needsRelogin, experience-mode and
 * network state. A first scan runs showScanning, then onIndexChanged steps the text until
 * startScan, whose animation ends in refreshAll. Task callbacks write has5gType, wiflyEnabled and
 * the cached days back into this object, and showResult and refreshItems are called again after
 * each reply.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BadUrlSummaryActivity;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.SafeGuardActivity2;
import com.qihoo.srouter.activity.WiflyActivity;
import com.qihoo.srouter.comp.OnIndexChangedListener;
import com.qihoo.srouter.comp.ScanView;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.AdminPwdSafetyTask;
import com.qihoo.srouter.task.ProtectElapseTask;
import com.qihoo.srouter.task.UpdateVirusLibraryTask;
import com.qihoo.srouter.task.WifiPwdStrengthTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SafeGuardBanner implements View.OnClickListener, AdapterView.OnItemClickListener, OnIndexChangedListener {
    protected Activity activity;
    private View bannerLayout;
    protected TextView updateTimeText;
    Button updateButton;
    private ListView itemList;
    private FireWallInfoPopup safeGuardPopup;
    private FrameLayout scanLayout;
    private ScanView scanIcon;
    private View scanResultLayout;
    private TextView scanStatusText;
    private GuardItemAdapter itemAdapter;
    /**
     * Raw list of the six GuardItem rows, rebuilt by refreshItems and handed to the adapter.
     */
    private List guardItems = new ArrayList();
    /**
     * Set as soon as the result animation starts; from then on, updateBanner skips the scan and
     * asks the router for fresh values instead.
     */
    private boolean scanFinished = false;
    /**
     * Written by FirewallTypeCallback and loadPrefs. When false it lowers the safety level, and it
     * is the first guard row's safe flag.
     */
    boolean has5gType = false;
    /**
     * Written by WiflyStatusCallback and loadPrefs; false lowers the safety level by one.
     */
    boolean wiflyEnabled = false;
    /**
     * Index of the scan text. onIndexChanged sets it to the scan view's index plus one, and only
     * values 0 to 5 have texts.
     */
    public int scanStep;
    /**
     * 1 while scanning and 2 once the result animation starts; it is set through setScanStage.
     */
    public int scanStage;

    /**
     * Row titles from safe_guard_type2, indexed by list position in GuardItemAdapter.
     */
    String[] typeNames;
    /**
     * Shown in place of the banner by openSafeGuard and hidden again by resetBanner.
     */
    private OfflineView statusTracker;

    // Lets the callbacks use the banner's private date formatter.
    static String formatDateFor(SafeGuardBanner banner, String value) {
        return banner.formatDate(value);
    }

    public SafeGuardBanner(Activity activity) {
        this.activity = activity;
        typeNames = activity.getResources().getStringArray(R.array.safe_guard_type2);
        // The views must already be in the activity's layout, because initViews looks them up
        // through findViewById. Index 0 is then passed to selectTabOf, the same as for a full
        // score of 9.
        initViews();
        startSafeGuard(9);
    }

    public void initViews() {
        bannerLayout = findView(R.id.id_safe_guard_banner_layout);
        updateTimeText = (TextView) findView(R.id.id_safe_guard_banner_sos_update_time);
        updateButton = (Button) findView(R.id.id_safe_guard_banner_sos_update_btn);
        updateButton.setOnClickListener(this);

        scanIcon = (ScanView) findView(R.id.id_safe_guard_banner_scan_icon);
        scanIcon.setContext(activity);
        // The banner receives the scan view's index callbacks through onIndexChanged.
        scanIcon.setOnAllItemScanFinishedListener(this);
        scanResultLayout = findView(R.id.id_safe_guard_banner_scan_final_layout);
        scanLayout = (FrameLayout) findView(R.id.id_safe_guard_banner_scan_layout);
        scanStatusText = (TextView)findView(R.id.id_safe_guard_banner_scan_status);
        itemList = (ListView) findView(R.id.id_safe_guard_banner_list);
        itemList.setOnItemClickListener(this);
        itemAdapter = new GuardItemAdapter(this, activity);
        itemList.setAdapter(itemAdapter);
        statusTracker = new OfflineView(activity, null);
    }

    protected void refreshSosInfo() {
        // Skips the load while the popup is showing; the popup's action refreshes the time itself
        // through PopupUpdateListener.
        if (safeGuardPopup == null || !safeGuardPopup.isShowing()) {
            loadSosInfo();
        }
    }

    /**
     * Shows the "no time" text when there is no router or no cached download time. The cache key
     * is the router MAC plus a suffix, so each router keeps its own time.
     */
    final void refreshUpdateTime() {
        RouterInfo offlineInfo = com.qihoo.srouter.util.OnlineManager.getCurrentRouterInfo(activity);
        if (offlineInfo != null) {
            String downloadTime = CacheDataStore.loadString(activity, offlineInfo.getMac() + "_safe_firewall_download_time");
            if (!TextUtils.isEmpty(downloadTime)) {
                updateTimeText.setText(activity.getString(
                        R.string.safe_guard_sos_update_time, formatDate(downloadTime)));
            } else {
                updateTimeText.setText(activity.getString(R.string.safe_guard_sos_update_no_time));
            }
        } else {
            updateTimeText.setText(activity.getString(R.string.safe_guard_sos_update_no_time));
        }
    }

    protected View findView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Puts the banner back in place of the offline view, loads the SOS info only when a router is
     * known, and rebuilds the list from the current router.
     */
    private void resetBanner() {
        statusTracker.hide();
        bannerLayout.setVisibility(View.VISIBLE);
        if (com.qihoo.srouter.util.OnlineManager.getCurrentRouterInfo(activity) != null) {
            refreshSosInfo();
        }
        refreshItems();
    }

    /**
     * Chooses what the banner shows. Without needsRelogin it shows the cached result, or the
     * offline view in experience mode. With needsRelogin, experience mode shows the offline view
     * and stops a running scan, and no network shows the cached result and stops a running scan.
     * With a network, a finished scan shows the cached result and requests both checks again;
     * otherwise the scan starts 300 ms later unless one is already running.
     */
    public void updateBanner() {
        if (!com.qihoo.srouter.util.OnlineManager.needsRelogin(activity)) {
            if (!RouterUtils.isExperienceMode(activity)) {
                resetBanner();
                refreshAll();
            } else {
                openSafeGuard();
            }
        } else {
            if (RouterUtils.isExperienceMode(activity)) {
                openSafeGuard();
                if (scanIcon.isScanning()) {
                    scanIcon.stop();
                }
            } else {
                if (!NetworkUtils.isAnyNetworkConnected(activity)) {
                    resetBanner();
                    refreshAll();
                    if (scanIcon.isScanning()) {
                        scanIcon.stop();
                    }
                } else {
                    resetBanner();
                    if (scanFinished) {
                        refreshAll();
                        loadFirewallType();
                        loadWiflyStatus();
                    } else {
                        startSafeGuard(9);
                        if (!scanIcon.isScanning()) {
                            new Handler().postDelayed(new ScanStartRunnable(this), 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the list and the result panel, starts the scan view and shows the text for the current
     * scanStep.
     */
    final void showScanning() {
        scanLayout.setVisibility(View.VISIBLE);
        itemList.setVisibility(View.GONE);
        scanStatusText.setVisibility(View.VISIBLE);
        scanResultLayout.setVisibility(View.GONE);
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.start();
        findView(R.id.id_safe_guard_banner_scan_result_layout)
                .setVisibility(View.GONE);
        setScanStage(1);
    }

    /**
     * Rebuilds the six rows from the current router, in a fixed order that matches typeNames and
     * onItemClick. Without a router each row is off with count 0. Only the first row's safe flag
     * is set, from has5gType.
     */
    public void refreshItems() {
        RouterInfo r = com.qihoo.srouter.util.OnlineManager.getCurrentRouterInfo(activity);

        // Both the list and the adapter are cleared first, so repeated calls do not add rows
        // twice.
        guardItems.clear();
        itemAdapter.clearItems();
        GuardItem item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getWiflyStatus() == 1;
            item.count = r.getStatAntiFreeloaderCount();
        }
        item.safe = has5gType;
        guardItems.add(item);
        item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getDaohaoSwitcher() == 1;
            item.count = r.getStatAntiHackCount();
        }
        guardItems.add(item);
        item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getDnsCheatSwitcher() == 1;
            item.count = r.getStatAntiDnsHackCount();
        }
        guardItems.add(item);
        item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getQizhaSwitcher() == 1;
            item.count = r.getIntercepts();
        }
        guardItems.add(item);
        item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getHeartBloodSwitcher() == 1;
            item.count = r.getHeartBleedProtectCount();
        }
        guardItems.add(item);
        item = new GuardItem(this);
        if (r == null) {
            item.enabled = false;
        } else {
            item.enabled = r.getArpAttackSwitcher() == 1;
            item.count = r.getStatAntiArpAttackCount();
        }
        guardItems.add(item);
        itemAdapter.addAll(guardItems);
        return;
    }

    /**
     * Starts at 9 and loses one point for each of nine failed checks, so the result lies between 0
     * and 9; zero devices also counts as a failed check. For example, a router with wifly off and
     * has5gType false gives 9 - 2 = 7. Experience mode gives 0, and with no current router the
     * score stays at 9.
     */
    private int calcSafetyLevel() {
        int level = 9;

        if (!RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            RouterInfo r = com.qihoo.srouter.util.OnlineManager.getCurrentRouterInfo(activity);
            if (r != null) {
                if (r.getWiflyStatus() == 0) {
                    --level;
                }
                if (r.getDaohaoSwitcher() == 0) {
                    --level;
                }
                if (r.getDnsCheatSwitcher() == 0) {
                    --level;
                }
                if (r.getQizhaSwitcher() == 0) {
                    --level;
                }
                if (r.getHeartBloodSwitcher() == 0) {
                    --level;
                }
                if (r.getArpAttackSwitcher() == 0) {
                    --level;
                }
                if (r.getDeviceCount() == 0) {
                    --level;
                }
                if (!this.has5gType) {
                    --level;
                }
                if (!this.wiflyEnabled) {
                    --level;
                }
            }
        } else {
            level = 0;
        }
        return level;
    }

    /**
     * The reply goes to FirewallTypeCallback, which updates has5gType and redraws.
     */
    public void loadFirewallType() {
        new WifiPwdStrengthTask(activity).execute(new FirewallTypeCallback(this), new String[0]);
        return;
    }

    public void loadWiflyStatus() {

        // The reply goes to WiflyStatusCallback, which updates wiflyEnabled and redraws.
        new AdminPwdSafetyTask(activity).execute(new WiflyStatusCallback(this), new String[0]);
        return;
    }

    /**
     * Swaps the banner for the offline view and passes index 3 to selectTabOf, the same index that
     * scores of 6 or less get.
     */
    private void openSafeGuard() {

        bannerLayout.setVisibility(View.GONE);
        statusTracker.show();
        com.qihoo.srouter.activity.SafeGuardActivity2.selectTabOf(activity, 3);
        return;
    }

    /**
     * Reads value as milliseconds and formats it as year.month.day in the default locale and time
     * zone. A value that is not a number prints the stack trace and returns an empty string.
     */
    private String formatDate(String value) {
        String dateStr = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        try {
            dateStr = format.format(Long.parseLong(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    @Override
    public void onClick(View v) {
        // initViews registers only the update button with this listener. In experience mode a
        // toast is shown in place of the popup.
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        } else {
            showPopup(v, false);
        }
        return;
    }

    /**
     * A new popup is made on each call and kept in safeGuardPopup so that refreshSosInfo can check
     * whether it is showing. isFirstUpdate is true when SosUpdateCallback opens it on its own.
     */
    public void showPopup(View v, boolean isFirstUpdate) {

        safeGuardPopup = new FireWallInfoPopup(activity, isFirstUpdate);
        safeGuardPopup.setCallback(new PopupUpdateListener(this));
        safeGuardPopup.showPopup(v);
    }

    /**
     * A scanStep outside 0 to 5 leaves the previous text in place.
     */
    private void showScanText() {
        switch (scanStep) {
            case 0:
                scanStatusText.setText("正在扫描防蹭网入侵...");
                break;
            case 1:
                scanStatusText.setText("正在扫描防盗号欺诈...");
                break;
            case 2:
                scanStatusText.setText("正在扫描DNS防劫持...");
                break;
            case 3:
                scanStatusText.setText("正在扫描恶意网址拦截...");
                break;
            case 4:
                scanStatusText.setText("正在扫描心血漏洞防护...");
                break;
            case 5:
                scanStatusText.setText("正在扫描局域网攻击防护...");
                break;
        }
    }

    /**
     * Maps a score to an index for selectTabOf: 9 gives 0, 8 gives 1, 7 gives 2, and 6 or less
     * gives 3. Scores above 9 select nothing. For example, calcSafetyLevel returning 7 passes 2.
     */
    public void startSafeGuard(int safeLevel) {
        int index = -1;
        if (safeLevel <= 6) {
            index = 3;
        } else if (safeLevel <= 7) {
            index = 2;
        } else if (safeLevel <= 8) {
            index = 1;
        } else if (safeLevel <= 9) {
            index = 0;
        }
        if (index >= 0) {
            com.qihoo.srouter.activity.SafeGuardActivity2.selectTabOf(activity, index);
        }
        return;
    }

    /**
     * Stage 1 updates the scan text and stage 2 starts the result animation; any other value is
     * only stored.
     */
    public void setScanStage(int step) {
        scanStage = step;
        switch (scanStage) {
            case 1:
                showScanText();
                return;
            case 2:
                startScan();
                return;
        }
    }

    private void startScan() {
        // Marked finished before the animation starts, so an updateBanner call during it does not
        // start another scan.
        scanFinished = true;
        scanIcon.showResult();
        playScanAnimation();
        return;
    }

    /**
     * Writes the hard-coded level texts for the score. Below 9, the second line describes the
     * danger. At 9 it first shows the cached days, at least 1, then asks the router so that
     * ProtectDaysCallback can overwrite them.
     */
    private void showScanResult() {
        findView(R.id.id_safe_guard_banner_scan_result_layout).setVisibility(View.VISIBLE);
        TextView txt1 = (TextView) findView(R.id.id_safe_guard_banner_scan_result_txt1);
        TextView txt2 = (TextView) findView(R.id.id_safe_guard_banner_scan_result_txt2);
        int level = calcSafetyLevel();
        if (level <= 6) {
            txt1.setText("极低");
            txt2.setText("您的网络环境及其危险");
        } else if (level == 7) {
            txt1.setText("低");
            txt2.setText("您的网络环境非常危险");
        } else if (level == 8) {
            txt1.setText("中等");
            txt2.setText("您的网络环境存在危险");
        } else if (level == 9) {
            txt1.setText("高");
            RouterInfo offlineInfo = OnlineManager.getCurrentRouterInfo(activity);
            int protectDay = 0;
            if (offlineInfo != null) {
                protectDay = CacheDataStore
                        .loadInt(activity, offlineInfo.getMac() + "_safe_update_time2");
            }
            if (protectDay < 1) {
                protectDay = 1;
            }
            showProtectDays(protectDay);
            loadProtectDays();
        }
    }

    public void stopScan() {
        if (scanIcon != null) {
            scanIcon.release();
        }
    }

    /**
     * Overwrites the second result line, so at a score of 9 the days text takes that line's place.
     */
    final void showProtectDays(int day) {
        ((TextView)findView(R.id.id_safe_guard_banner_scan_result_txt2)).setText("已保护您的网络" + String.valueOf(day) + "天");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }
        Bundle bundle = new Bundle();
        switch (index) {
            case 0:
                startActivityWithExtras(WiflyActivity.class, null);
                break;
            case 1:
                bundle.putInt("guard_type", 2);
                startActivityWithExtras(BadUrlSummaryActivity.class, bundle);
                break;
            case 2:
                bundle.putInt("guard_type", 3);
                startActivityWithExtras(BadUrlSummaryActivity.class, bundle);
                break;
            case 3:
                bundle.putInt("guard_type", 0);
                startActivityWithExtras(BadUrlSummaryActivity.class, bundle);
                break;
            case 4:
                bundle.putInt("guard_type", 5);
                startActivityWithExtras(BadUrlSummaryActivity.class, bundle);
                break;
            case 5:
                bundle.putInt("guard_type", 6);
                startActivityWithExtras(BadUrlSummaryActivity.class, bundle);
                break;
        }
    }

    private void startActivityWithExtras(Class activityClazz, Bundle extras) {
        Activity parent = activity.getParent();
        // When the activity is hosted in a parent, the parent must be a MainActivity, because it
        // is cast in order to request the slide transition; any other parent throws
        // ClassCastException.
        if (parent != null) {
            ((MainActivity)parent).requestSlideTransition();
        }
        Intent intent = new Intent(activity, activityClazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityUtils.startIntentNewTask(activity, intent);
    }

    /**
     * Shrinks the scan layout to 0.557 of its size around its centre and moves it up over one
     * second. Fill-after keeps the end state, and the end listener calls refreshAll.
     */
    private void playScanAnimation() {
        AnimationSet animationSet = null;
        ScaleAnimation sAnim = null;
        TranslateAnimation tAnim = null;
        int y = activity.getResources().getDimensionPixelSize(R.dimen.safe_guard_banner_padding_top);
        animationSet = new AnimationSet(true);
        scanLayout.clearAnimation();
        sAnim = new ScaleAnimation(1f, 0.557f, 1f, 0.557f, 1, 0.5f, 1, 0.5f);
        sAnim.setDuration(1000);
        animationSet.addAnimation(sAnim);
        // Upward shift as a fraction of the layout's own height, computed from the top padding y
        // and the icon width: y = 20 px and a width of 200 px give -(20 + 11.14) / 200 = -0.156.
        float translateY = -(y + y * 0.557f) / scanIcon.getWidth();
        tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, translateY);
        tAnim.setDuration(1000);
        animationSet.addAnimation(tAnim);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new ScanAnimationListener(this));
        scanLayout.setAnimation(animationSet);
    }

    private void loadPrefs() {
        // Reads the flags that FirewallTypeCallback and WiflyStatusCallback cached, so the score
        // reflects the last replies before new ones arrive.
        has5gType = RouterUtils.isWifiStrengthChecked(activity);
        wiflyEnabled = RouterUtils.isRouterPwdOk(activity);
    }


    final void refreshAll() {
        loadPrefs();
        showResult();
        return;
    }

    public void showResult() {
        // Returns at once when the activity is finishing, because task replies can arrive after
        // that. Otherwise it hides the scan views, shows the list, selects the index for the
        // current score and writes the result text.
        if (activity.isFinishing()) {
            return;
        }
        scanResultLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
        scanIcon.setVisibility(View.GONE);
        scanStatusText.setVisibility(View.GONE);
        itemList.setVisibility(View.VISIBLE);
        startSafeGuard(calcSafetyLevel());
        showScanResult();
        return;
    }

    @Override
    public void onIndexChanged(int index) {
        // scanStep is the index plus one, so an index of 5 or more gives a step past 5 and starts
        // stage 2.
        scanStep = index + 1;
        showScanText();
        if (scanStep > 5) {
            setScanStage(2);
        }
        return;
    }

    public void loadSosInfo() {
        // Without a router only the cached time is shown; otherwise the reply goes to
        // SosUpdateCallback.
        if (OnlineManager.getCurrentRouterInfo(activity) == null) {
            refreshUpdateTime();
            return;
        } else {
            new UpdateVirusLibraryTask(activity).execute(new SosUpdateCallback(this), new String[0]);
            return;
        }
    }

    public void loadProtectDays() {
        // The reply goes to ProtectDaysCallback, which caches and shows the days.
        new ProtectElapseTask(activity).execute(new ProtectDaysCallback(this), new String[0]);
        return;
    }

    /**
     * Ends the banner's scan: once the scan layout has shrunk and moved up, the cached checks are read
     * again and the result panel is shown.
     */
    static class ScanAnimationListener implements Animation.AnimationListener {
        final SafeGuardBanner owner;

        ScanAnimationListener(SafeGuardBanner owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.refreshAll();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
