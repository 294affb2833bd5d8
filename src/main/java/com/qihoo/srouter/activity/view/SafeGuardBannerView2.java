/*
 * Runs the banner on the router security screen. notifyDataChanged picks one of three displays:
 * the offline view, a result rebuilt from cached flags, or a scan animation that runs once. The
 * ScanView reports each finished item through onFinished, which moves the status text along until
 * the scan finishes and a shrink animation plays. Once the animation ends, async tasks fetch Wi-Fi
 * strength and admin password status, and their callbacks save the flags, rebuild the six-row list
 * and recompute a safety level from 0 to 9. That level sets the host activity's background tier
 * and the grade text.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BadUrlSummaryActivity;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.SafeGuardActivity2;
import com.qihoo.srouter.activity.WiflyActivity;
import com.qihoo.srouter.adapter.AbsSimpleAdapter;
import com.qihoo.srouter.comp.ScanView;
import com.qihoo.srouter.ex.prefs.CachePrefs;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.listener.OnUiStateChanged;
import com.qihoo.srouter.model.FireWallInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.GetRouterAdminPwdStatusTask;
import com.qihoo.srouter.task.GetSafeUpdateTimeTask;
import com.qihoo.srouter.task.GetWifiStrengthTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.task.UpdateVirusLibraryTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as the update button's click handler, the list's item handler, the ScanView's finish
 * listener and the receiver of UI state changes. The constructor looks up views through the host
 * activity, so that activity's layout must be set before this object is built.
 */
public class SafeGuardBannerView2 implements View.OnClickListener, OnUiStateChanged, AdapterView.OnItemClickListener, ScanView.OnAllItemScanFinishedListener {

    /**
     * Values stored in mScanState by changeTo; only SCANNING and SCAN_FINISHED cause any UI work.
     */
    public static final int STATE_UNSCAN = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_SCAN_FINISHED = 2;

    /**
     * These indices line up with the list row order, the entries of mScanTypes, the positions
     * handled in onItemClick and the item indexes that ScanView reports to onFinished.
     */
    public static final int SCAN_TYPE_WIFLY = 0;
    public static final int SCAN_TYPE_DAOHAO = 1;
    public static final int SCAN_TYPE_DNS = 2;
    public static final int SCAN_TYPE_BAD_URL = 3;
    public static final int SCAN_TYPE_HEART_BLEED = 4;
    public static final int SCAN_TYPE_ARP_ATTACK = 5;

    /**
     * 最大安全级别是9，共九项检查，每项有风险或未开启降一级
     */
    public static final int MAX_SAFE_LEVEL = 9;

    /**
     * Written only by changeTo.
     */
    public int mScanState;
    /**
     * Advanced by onFinished to the finished item index plus one; any value above 5 ends the scan.
     */
    public int mScanType;

    protected Activity mActivity;
    private SafeGuardListAdapter mListAdapter;
    /**
     * Cleared and rebuilt with six entries in SCAN_TYPE order on every notifyListDataChanged call.
     */
    private List<SafeGuardInfo> mSafeGuardInfos = new ArrayList<SafeGuardInfo>();

    private View mBannerLayout;
    private ScanView mScanView;
    private TextView mScanStatus;
    private FrameLayout mScanViewLayout;
    private ListView mSafeGuardList;
    private View mScanView2;

    private Button mSosUpdateBtn;
    protected TextView mSosUpdateTime;

    /**
     * Row labels indexed by list position in getView, so the string array needs at least six
     * entries.
     */
    private String[] mScanTypes;

    /**
     * Shown instead of the banner layout while the router is offline.
     */
    private RouterOfflineView mRouterOfflineView;
    /**
     * Replaced by each showFireWallInfoView call; refreshSafeUpdateView checks it so no reload
     * happens while the popup is open.
     */
    private FireWallInfoView mFireWallInfoView;

    /**
     * Final scale of the scan layout after the finish animation; also used to work out how far
     * that layout moves up.
     */
    public static final float SCALE_RATIO = 0.557f;
    /**
     * Set once the first scan finishes; later notifyDataChanged calls skip the animation and only
     * refresh results.
     */
    private boolean bScanHasRun = false;

    /**
     * Both flags stay false until the cache or a task sets them, and each false flag costs one
     * safety level. A router with every switch on therefore starts at level 7.
     */
    private boolean bWifiStrengthOk = false;
    private boolean bRouterPwdOk = false;

    /**
     * Sets the background to tier 0, the safest, before any data is known.
     */
    public SafeGuardBannerView2(Activity activity) {
        mActivity = activity;
        mScanTypes = activity.getResources().getStringArray(R.array.safe_guard_type2);
        buidViews();
        setBgLevel(MAX_SAFE_LEVEL);
    }

    /**
     * Every lookup goes through the host activity, so a missing id in its layout gives null here
     * and a crash at the first listener call.
     */
    public void buidViews() {
        mBannerLayout = findViewById(R.id.id_safe_guard_banner_layout);

        mSosUpdateTime = ((TextView) findViewById(R.id.id_safe_guard_banner_sos_update_time));
        mSosUpdateBtn = (Button) findViewById(R.id.id_safe_guard_banner_sos_update_btn);
        mSosUpdateBtn.setOnClickListener(this);

        mScanView = (ScanView) findViewById(R.id.id_safe_guard_banner_scan_icon);
        mScanView.setContext(mActivity);
        mScanView.setOnAllItemScanFinishedListener(this);

        mScanView2 = findViewById(R.id.id_safe_guard_banner_scan_final_layout);
        mScanViewLayout = ((FrameLayout) findViewById(R.id.id_safe_guard_banner_scan_layout));
        mScanStatus = ((TextView) findViewById(R.id.id_safe_guard_banner_scan_status));

        mSafeGuardList = ((ListView) findViewById(R.id.id_safe_guard_banner_list));
        mSafeGuardList.setOnItemClickListener(this);

        mListAdapter = new SafeGuardListAdapter(mActivity);
        mSafeGuardList.setAdapter(mListAdapter);

        mRouterOfflineView = new RouterOfflineView(mActivity, null);
    }

    /**
     * Loads firewall info only while no popup is showing, since a load result can open another
     * popup through showFireWallInfoView.
     */
    protected void refreshSafeUpdateView() {
        if (mFireWallInfoView == null || !mFireWallInfoView.isShowing()) {
            loadFireWallInfo();
        }
    }

    /**
     * Reads the library download time cached under the router MAC plus
     * "_safe_firewall_download_time", stored as epoch milliseconds in a string, and shows it as
     * yyyy.MM.dd. With no router or an empty value, the no-time text is shown.
     */
    private void showCacheUpdateTime() {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if (router != null) {
            String downloadTime = CachePrefs.optString(mActivity,
                    router.getMac() + "_safe_firewall_download_time");
            if (!TextUtils.isEmpty(downloadTime)) {
                mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_time,
                        getFormatTime(downloadTime)));
            } else {
                mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_no_time));
            }
        } else {
            mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_no_time));
        }
    }

    protected View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Hides the offline view and shows the banner. Firewall info loads only when a router is
     * known, and the list is rebuilt every time.
     */
    private void refreshAllViewsImmediately() {
        mRouterOfflineView.hide();
        mBannerLayout.setVisibility(View.VISIBLE);

        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if (router != null) {
            refreshSafeUpdateView();
        }
        notifyListDataChanged();
    }

    /**
     * With an invalid ticket, the code shows offline mode or the cached result and never scans.
     * With a valid ticket, an offline router or no network stops a running scan and also returns
     * early. Only a valid ticket with an online router and a connected network falls through to
     * the scan logic below.
     */
    public void notifyDataChanged() {
        if (!OnlineManager.isTicketValid(mActivity)) {
            if (!RouterUtils.isRouterOffline(mActivity)) {
                refreshAllViewsImmediately();
                initStatusFromCacheAndShowResult();
            } else {
                showRouterOfflineMode();
            }
            return;
        } else {
            if (RouterUtils.isRouterOffline(mActivity)) {
                showRouterOfflineMode();
                if (mScanView.isRunning()) {
                    mScanView.setStop();
                }
                return;
            } else {
                if (!NetworkUtils.isNetworkConnected(mActivity)) {
                    refreshAllViewsImmediately();
                    initStatusFromCacheAndShowResult();
                    if (mScanView.isRunning()) {
                        mScanView.setStop();
                    }
                    return;
                } else {
                    refreshAllViewsImmediately();
                }
            }
        }

        // 只扫描一次
        if (bScanHasRun) {
            // After the first scan, results come from the cache at once and are then refreshed by
            // the two tasks.
            initStatusFromCacheAndShowResult();
            getWifiStrength();
            getRouterPwdStatus();
            return;
        }

        // 启动扫描动画
        setBgLevel(MAX_SAFE_LEVEL);
        // Starting is skipped while a scan runs. Otherwise it is posted 300 ms later to a Handler
        // on the calling thread's looper.
        if (!mScanView.isRunning()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScanning();
                }
            }, 300);
        }
    }

    /**
     * Switches the banner into scan mode and hides the old result. changeTo then shows the status
     * text for the current mScanType, which is 0, the Wi-Fi item, before any onFinished call.
     */
    private void startScanning() {
        mScanViewLayout.setVisibility(View.VISIBLE);
        mSafeGuardList.setVisibility(View.GONE);
        mScanStatus.setVisibility(View.VISIBLE);
        mScanView2.setVisibility(View.GONE);
        mScanView.setVisibility(View.VISIBLE);
        mScanView.startScanning();
        findViewById(R.id.id_safe_guard_banner_scan_result_layout).setVisibility(View.GONE);
        changeTo(STATE_SCANNING);
    }

    /**
     * Builds the six rows in SCAN_TYPE order. A switch value of 1 counts as open, and with no
     * router every row is closed with count 0. Only the first row gets isWifiOk, which getView
     * reads for position 0 alone.
     */
    public void notifyListDataChanged() {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        mSafeGuardInfos.clear();
        mListAdapter.clear();

        SafeGuardInfo info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getWiflyStatus() == 1;
            info.count = router.getStatAntiFreeloaderCount();
        }
        info.isWifiOk = bWifiStrengthOk;
        mSafeGuardInfos.add(info);

        info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getDaohaoSwitcher() == 1;
            info.count = router.getStatAntiHackCount();
        }
        mSafeGuardInfos.add(info);

        info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getDnsCheatSwitcher() == 1;
            info.count = router.getStatAntiDnsHackCount();
        }
        mSafeGuardInfos.add(info);

        info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getQizhaSwitcher() == 1;
            info.count = router.getIntercepts();
        }
        mSafeGuardInfos.add(info);

        info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getHeartBloodSwitcher() == 1;
            info.count = router.getHeartBleedProtectCount();
        }
        mSafeGuardInfos.add(info);

        info = new SafeGuardInfo();
        if (router == null) {
            info.openned = false;
        } else {
            info.openned = router.getArpAttackSwitcher() == 1;
            info.count = router.getStatAntiArpAttackCount();
        }
        mSafeGuardInfos.add(info);

        mListAdapter.addAll(mSafeGuardInfos);
    }

    /**
     * 返回安全等级，9级最安全
     *
     * @return
     */
    private int getSafeLevel() {
        // 体验模式下安全等级定成0
        if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
            // Experience mode always reports the lowest level, whatever the router state.
            return 0;
        }

        // Nine possible deductions: seven switches that equal 0 plus the two check flags. For
        // example, DNS switch off and weak Wi-Fi gives 9 - 2 = 7. With no router the level stays
        // at 9.
        int level = MAX_SAFE_LEVEL;
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);

        if (router != null) {
            if (router.getWiflyStatus() == 0) {
                --level;
            }
            if (router.getDaohaoSwitcher() == 0) {
                --level;
            }
            if (router.getDnsCheatSwitcher() == 0) {
                --level;
            }
            if (router.getQizhaSwitcher() == 0) {
                --level;
            }
            if (router.getHeartBloodSwitcher() == 0) {
                --level;
            }
            if (router.getArpAttackSwitcher() == 0) {
                --level;
            }
            if (router.getForceHackSwitcher() == 0) {
                --level;
            }
            if (!bWifiStrengthOk) {
                --level;
            }
            if (!bRouterPwdOk) {
                --level;
            }
        }

        return level;
    }

    /**
     * Runs asynchronously. On errCode 0 with a JSON object it sets the flag, redraws the result
     * and list, and caches the flag. Any failure leaves the flag and the display as they were.
     */
    public void getWifiStrength() {
        final GetWifiStrengthTask task = new GetWifiStrengthTask(mActivity);
        TaskCallback<Object> callback = new TaskCallback<Object>() {
            @Override
            public void handlePreExecute() {
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                if (errCode == 0) {
                    JSONObject vdata = JsonUtil.asJsonObject(retObj);
                    if (vdata != null) {
                        int type = vdata.optInt("type");
                        bWifiStrengthOk = type == 4;
                        // The flag is true only when "type" is 4 and, if the reply has "type_5g",
                        // that is also 4. Type 4 with type_5g 3 gives false.
                        if (bWifiStrengthOk && vdata.has("type_5g")) {
                            int type5g = vdata.optInt("type_5g");
                            bWifiStrengthOk = type5g == 4;
                        }

                        showFinalResult();
                        notifyListDataChanged();

                        RouterUtils.saveWifiStrengthToCache(mActivity, bWifiStrengthOk);
                    }
                }
            }
        };
        task.execute(callback, new String[0]);
    }

    /**
     * Same flow as getWifiStrength. The password counts as fine only when "type" is 0, and optInt
     * also returns 0 when the key is missing.
     */
    public void getRouterPwdStatus() {
        final GetRouterAdminPwdStatusTask task = new GetRouterAdminPwdStatusTask(mActivity);
        TaskCallback<Object> callback = new TaskCallback<Object>() {
            @Override
            public void handlePreExecute() {
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                if (errCode == 0) {
                    JSONObject vdata = JsonUtil.asJsonObject(retObj);
                    if (vdata != null) {
                        int status = vdata.optInt("type");
                        bRouterPwdOk = status == 0;

                        showFinalResult();
                        notifyListDataChanged();

                        RouterUtils.saveRouterPwdStatusToCache(mActivity, bRouterPwdOk);
                    }
                }
            }
        };
        task.execute(callback, new String[0]);
    }

    /**
     * Background tier 3 is the same tier setBgLevel gives for a level of 6 or less.
     */
    private void showRouterOfflineMode() {
        mBannerLayout.setVisibility(View.GONE);
        mRouterOfflineView.show();
        SafeGuardActivity2.setBgLevel(mActivity, 3);
    }

    /**
     * Expects epoch milliseconds as a string. If parsing fails, the trace is printed and an empty
     * string comes back.
     */
    private String getFormatTime(String time) {
        String result = "";
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        try {
            result = dateFormat.format(Long.parseLong(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only the update button registers this listener. In experience mode a tip is shown instead of
     * the popup.
     */
    @Override
    public void onClick(View v) {
        if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
            ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
        } else {
            showFireWallInfoView(v, false);
        }
    }

    /**
     * Creates a new popup on every call. Closing it re-reads the cached download time into the
     * label.
     */
    public void showFireWallInfoView(View v, boolean forceToUpdate) {
        mFireWallInfoView = new FireWallInfoView(mActivity, forceToUpdate);
        mFireWallInfoView.setOnPopupWindowDismissListener(new FireWallInfoView.OnPopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                showCacheUpdateTime();
            }
        });
        mFireWallInfoView.show(v);
    }

    /**
     * Sets the status text for the item being scanned. Values outside 0–5, such as 6 after the
     * last item, leave the text unchanged.
     */
    private void changeStateToScanning() {
        switch (mScanType) {
            case SCAN_TYPE_WIFLY:
                mScanStatus.setText("正在扫描防蹭网入侵...");
                break;
            case SCAN_TYPE_DAOHAO:
                mScanStatus.setText("正在扫描防盗号欺诈...");
                break;
            case SCAN_TYPE_DNS:
                mScanStatus.setText("正在扫描DNS防劫持...");
                break;
            case SCAN_TYPE_BAD_URL:
                mScanStatus.setText("正在扫描恶意网址拦截...");
                break;
            case SCAN_TYPE_HEART_BLEED:
                mScanStatus.setText("正在扫描心血漏洞防护...");
                break;
            case SCAN_TYPE_ARP_ATTACK:
                mScanStatus.setText("正在扫描局域网攻击防护...");
                break;
        }
    }

    /**
     * 根据安全等级（最高9级）设置背景
     */
    public void setBgLevel(int safeLevel) {
        // Maps level to tier: 6 or less gives 3, 7 gives 2, 8 gives 1, 9 gives 0. Level 8 gives
        // tier 1. A value above 9 keeps -1, and the background is left alone.
        int bgLevel = -1;

        if (safeLevel <= 6) {
            bgLevel = 3;
        } else if (safeLevel <= 7) {
            bgLevel = 2;
        } else if (safeLevel <= 8) {
            bgLevel = 1;
        } else if (safeLevel <= 9) {
            bgLevel = 0;
        }

        if (bgLevel >= 0) {
            SafeGuardActivity2.setBgLevel(mActivity, bgLevel);
        }
    }

    /**
     * Stores every state, but STATE_UNSCAN and unknown values cause no UI change.
     */
    @Override
    public void changeTo(int state) {
        mScanState = state;
        switch (state) {
            case STATE_SCANNING:
                changeStateToScanning();
                break;
            case STATE_SCAN_FINISHED:
                changeStateToScanFinished();
                break;
        }
    }

    /**
     * Row model: whether the protection is on, its count, and for the first row only, whether
     * Wi-Fi strength is fine.
     */
    class SafeGuardInfo {
        public boolean openned;
        public boolean isWifiOk;
        public int count;
    }

    /**
     * Inflates a new row on every getView call and does not reuse convertView.
     */
    private class SafeGuardListAdapter extends AbsSimpleAdapter<SafeGuardInfo> {

        public SafeGuardListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = mInflater.inflate(R.layout.activity_safe_guard_item, parent, false);
            viewHolder.guardIcon = (ImageView) view.findViewById(R.id.safe_guard_item_icon);
            viewHolder.guardType = (TextView) view.findViewById(R.id.safe_guard_item_type);
            viewHolder.guardSubTitle = (TextView) view.findViewById(R.id.safe_guard_item_type_sub_title);
            viewHolder.guardSubTitle.setVisibility(View.GONE);
            viewHolder.guardStatus = (TextView) view.findViewById(R.id.safe_guard_item_status);
            viewHolder.newDevice = (TextView) view.findViewById(R.id.id_safe_guard_wifly_new_device);

            viewHolder.guardType.setText(mScanTypes[position]);

            SafeGuardInfo info = (SafeGuardInfo) getItem(position);
            // The Wi-Fi row's at-risk check comes first: weak Wi-Fi shows "有风险" (at risk) in the
            // unsafe colour whatever the switch state. With the switch off, a positive count also
            // shows at risk; otherwise the closed text is shown.
            if (position == 0) {
                if (!info.isWifiOk) {
                    viewHolder.guardStatus.setText("有风险");
                    viewHolder.guardStatus.setTextColor(mActivity.getResources().getColor(R.color.safe_guard_banner_unsafe_color));
                } else {
                    if (info.openned) {
                        viewHolder.newDevice.setVisibility(View.GONE);
                        viewHolder.guardStatus.setVisibility(View.VISIBLE);

                        int interceptCount = info.count;

                        if (interceptCount > 0) {
                            viewHolder.guardStatus.setText(Html.fromHtml(mActivity.getString(R.string.safe_guard_intercept_count, interceptCount)));
                        } else {
                            viewHolder.guardStatus.setText(R.string.safe_guard_wifly_open);
                        }
                    } else {
                        viewHolder.newDevice.setVisibility(View.GONE);

                        int suspiciousCount = info.count;
                        if (suspiciousCount > 0) {
                            viewHolder.guardStatus.setText("有风险");
                            viewHolder.guardStatus.setTextColor(mActivity.getResources().getColor(R.color.safe_guard_banner_unsafe_color));
                        } else {
                            viewHolder.guardStatus.setText(R.string.safe_guard_wifly_close);
                            viewHolder.guardStatus.setTextColor(mActivity.getResources().getColor(R.color.safe_guard_banner_bg_color));
                        }
                    }
                }
            } else {
                // Other rows show the HTML intercept count when on with a count above 0, the open
                // text when on with none, and the closed text in the banner colour when off.
                if (info.openned) {
                    if (info.count > 0) {
                        viewHolder.guardStatus.setText(Html.fromHtml(mActivity.getString(R.string.safe_guard_intercept_count, info.count)));
                    } else {
                        viewHolder.guardStatus.setText(R.string.safe_guard_wifly_open);
                    }
                } else {
                    viewHolder.guardStatus.setText(R.string.safe_guard_wifly_close);
                    viewHolder.guardStatus.setTextColor(mActivity.getResources().getColor(R.color.safe_guard_banner_bg_color));
                }
            }
            return view;
        }
    }

    static class ViewHolder {
        public ImageView guardIcon;
        public TextView guardType;
        public TextView guardSubTitle;
        public TextView guardStatus;
        public TextView newDevice;
    }

    /**
     * Marks the scan as done so it never replays, stops the scan view, and starts the shrink
     * animation that leads to the result.
     */
    private void changeStateToScanFinished() {
        bScanHasRun = true;
        mScanView.stop();
        showForegroundAnimation();
    }

    /**
     * Grade text by level: 6 or less is "极低" (very low), 7 "低" (low), 8 "中等" (medium), 9 "高"
     * (high). Only level 9 replaces the second line with protected days.
     */
    private void showResultText() {
        findViewById(R.id.id_safe_guard_banner_scan_result_layout).setVisibility(View.VISIBLE);
        TextView txt1 = (TextView) findViewById(R.id.id_safe_guard_banner_scan_result_txt1);
        TextView txt2 = (TextView) findViewById(R.id.id_safe_guard_banner_scan_result_txt2);

        int level = getSafeLevel();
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

            RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
            int days = 0;
            if (router != null) {
                // The cached day count is shown right away, raised to at least 1, and is then
                // overwritten when getSafeUpdateTime returns.
                days = CachePrefs.optInt(mActivity, router.getMac() + "_safe_update_time2");
            }
            if (days < 1) {
                days = 1;
            }
            refreshSafeUpdateTime(days);
            getSafeUpdateTime();
        }
    }

    /**
     * Releases the scan view; this should be called when the host activity is destroyed.
     */
    public void destroy() {
        if (mScanView != null) {
            mScanView.destroy();
        }
    }

    /**
     * Writes "已保护您的网络N天" (protected your network for N days) into the result line that
     * showResultText fills.
     */
    private void refreshSafeUpdateTime(int days) {
        TextView txt2 = (TextView) findViewById(R.id.id_safe_guard_banner_scan_result_txt2);
        txt2.setText("已保护您的网络" + String.valueOf(days) + "天");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 处理列表点击事件
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Experience mode blocks all navigation from the list.
        if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
            ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            return;
        }

        Bundle b = new Bundle();
        // Position 0 opens the Wi-Fi screen. Positions 1–5 open the summary screen with guard_type
        // 2, 3, 0, 5 and 6 in that order.
        switch (position) {
            case 0: // WIFI
                startActivityWithSlideAnim(WiflyActivity.class, null);
                break;

            case 1: // 防止盗号
                b.putInt("guard_type", 2);
                startActivityWithSlideAnim(BadUrlSummaryActivity.class, b);
                break;

            case 2: // DNS防劫持
                b.putInt("guard_type", 3);
                startActivityWithSlideAnim(BadUrlSummaryActivity.class, b);
                break;

            case 3: // 恶意网址拦截
                b.putInt("guard_type", 0);
                startActivityWithSlideAnim(BadUrlSummaryActivity.class, b);
                break;

            case 4: // 心血漏洞防护
                b.putInt("guard_type", 5);
                startActivityWithSlideAnim(BadUrlSummaryActivity.class, b);
                break;

            case 5: // ARP攻击防护
                b.putInt("guard_type", 6);
                startActivityWithSlideAnim(BadUrlSummaryActivity.class, b);
                break;

            default:
                break;
        }
    }

    /**
     * When the activity has a parent, that parent must be a MainActivity or the cast throws. The
     * extras are copied only when a bundle is given.
     */
    private void startActivityWithSlideAnim(final Class<?> cls, Bundle b) {
        Activity activity = mActivity.getParent();
        if (activity != null) {
            ((MainActivity) activity).setOpenSlideAnimaiton();
        }

        Intent intent = new Intent(mActivity, cls);
        if (b != null) {
            intent.putExtras(b);
        }
        ActivityUtils.startIntentNewTask(mActivity, intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 动画
    ///////////////////////////////////////////////////////////////////////////
    private void showForegroundAnimation() {
        // The animated layout scales about its centre to 0.557 over 1000 ms while moving up. The Y
        // move is a fraction of the layout's own height, worked out from the scan view's width.
        int paddingTop = mActivity.getResources().getDimensionPixelSize(R.dimen.safe_guard_banner_padding_top);

        AnimationSet animationSet = new AnimationSet(true);

        mScanViewLayout.clearAnimation();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, SCALE_RATIO, 1f, SCALE_RATIO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);

        int fgWidth = mScanView.getWidth();
        // With paddingTop 40 and width 400 the ratio is -(40 + 22.28) / 400 ≈ -0.156, a move of
        // about 15.6% of the layout height upward.
        float translateRatio = -(paddingTop + SCALE_RATIO * paddingTop) / fgWidth;
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, translateRatio
        );
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(translateAnimation);

        // Keeps the shrunk, raised end state instead of snapping back.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both tasks start first, and the cached flags are shown at once. Each task
                // callback then redraws with fresh data.
                getWifiStrength();
                getRouterPwdStatus();
                initStatusFromCacheAndShowResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mScanViewLayout.setAnimation(animationSet);
    }

    /**
     * Cached values from an earlier run, so the grade can show before the tasks return.
     */
    private void initWifiStrengthAndRouterPwdStatusFromCache() {
        bWifiStrengthOk = RouterUtils.getWifiStrengthFromCache(mActivity);
        bRouterPwdOk = RouterUtils.getRouterPwdStatusFromCache(mActivity);
    }

    private void initStatusFromCacheAndShowResult() {
        initWifiStrengthAndRouterPwdStatusFromCache();
        showFinalResult();
    }

    /**
     * Skipped once the activity is finishing, since task callbacks can arrive after the screen
     * closes. Otherwise it shows the result layout, the list, the background tier and the grade
     * text.
     */
    public void showFinalResult() {
        if (!mActivity.isFinishing()) {
            mScanView2.setVisibility(View.VISIBLE);
            mScanViewLayout.setVisibility(View.GONE);
            mScanView.setVisibility(View.GONE);
            mScanStatus.setVisibility(View.GONE);
            mSafeGuardList.setVisibility(View.VISIBLE);

            setBgLevel(getSafeLevel());
            showResultText();
        }
    }

    @Override
    public void onFinished(int type) {
        // ScanView passes the index of the item it just finished. After item 2, mScanType becomes
        // 3 and the bad-URL text shows. After item 5 it becomes 6, the text stays, and the scan
        // finishes.
        mScanType = type + 1;
        changeStateToScanning();
        if (mScanType > 5) {
            changeTo(SafeGuardBannerView2.STATE_SCAN_FINISHED);
        }
    }

    /**
     * With no router, only the cached time is shown. Otherwise the virus library state is fetched,
     * and every path of the callback makes the update button visible.
     */
    public void loadFireWallInfo() {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if (router == null) {
            showCacheUpdateTime();
        } else {
            UpdateVirusLibraryTask updateVirusLibraryTask = new UpdateVirusLibraryTask(mActivity);
            TaskCallback<FireWallInfo> taskCallback = new TaskCallback<FireWallInfo>() {
                @Override
                public void handlePreExecute() {
                }

                @Override
                public void handlePostExecute(int errno, String errmsg, FireWallInfo firebackWallInfo) {
                    if (errno == 0) {
                        if (firebackWallInfo != null) {
                            boolean isNeedToUpdate = firebackWallInfo.isNeedToUpdate();
                            final String time = firebackWallInfo.getDownloadTime();
                            if (isNeedToUpdate) {
                                // A needed update with download time "0" opens the popup in
                                // forced-update mode, and the button appears 300 ms later. A
                                // needed update with any other time shows the no-time text.
                                if (time.equals("0")) {
                                    showFireWallInfoView(mSosUpdateBtn, true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSosUpdateBtn.setVisibility(View.VISIBLE);
                                        }
                                    }, 300);
                                } else {
                                    mSosUpdateBtn.setVisibility(View.VISIBLE);
                                    mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_no_time));
                                }
                            } else {
                                // No update needed: the reply's time is shown if present, else the
                                // cached one.
                                mSosUpdateBtn.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(time)) {
                                    mSosUpdateTime.setText(mActivity.getString(R.string.safe_guard_sos_update_time,
                                            getFormatTime(time)));
                                } else {
                                    showCacheUpdateTime();
                                }
                            }
                        } else {
                            mSosUpdateBtn.setVisibility(View.VISIBLE);
                            showCacheUpdateTime();
                        }
                    } else {
                        mSosUpdateBtn.setVisibility(View.VISIBLE);
                        showCacheUpdateTime();
                    }
                }
            };
            updateVirusLibraryTask.execute(taskCallback, new String[0]);
        }
    }

    /**
     * Reads "num" days, raises any value below 1 to 1 and caches it under the router MAC plus
     * "_safe_update_time2" for showResultText. Then it updates the result line.
     */
    public void getSafeUpdateTime() {
        final GetSafeUpdateTimeTask task = new GetSafeUpdateTimeTask(mActivity);
        TaskCallback<Object> callback = new TaskCallback<Object>() {
            @Override
            public void handlePreExecute() {
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                if (errCode == 0) {
                    JSONObject vdata = JsonUtil.asJsonObject(retObj);
                    if (vdata != null) {
                        int days = vdata.optInt("num");
                        if (days < 1) {
                            days = 1;
                        }
                        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
                        if (router != null) {
                            CachePrefs.putInt(mActivity,
                                    router.getMac() + "_safe_update_time2", days);
                        }
                        refreshSafeUpdateTime(days);
                    }
                }
            }
        };
        task.execute(callback, new String[0]);
    }

}
