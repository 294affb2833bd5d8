/*
 * Drives the settings side menu of an activity. It binds row clicks, fills the account, router,
 * storage and upgrade sections, and shows the results of background work on screen. One Handler,
 * created with the object, runs on the thread that builds it. It receives the app and ROM upgrade
 * results, avatar loads and cache-clearing results by message code, and ignores them once the
 * activity is finishing. The constructor looks up all views first and then posts an upgrade check,
 * so handler cases can rely on the view fields being set. Storage choice and toggle states are
 * kept through SuperRouterPrefs, and its experience-mode flag blocks router-changing actions with
 * a tip toast.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AboutActivity;
import com.qihoo.srouter.activity.AccountManager.UrlBitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlHolder;
import com.qihoo.srouter.activity.AccountManager.BitmapLoader;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.FeedbackActivity;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.RouterInfoActivity;
import com.qihoo.srouter.activity.RouterManageActivity;
import com.qihoo.srouter.activity.UpdateAdminPwd;
import com.qihoo.srouter.activity.UpgradeActivity;
import com.qihoo.srouter.activity.WifiSetting;
import com.qihoo.srouter.comp.DialogAlert;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.manager.UpgradeManager;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.task.RouterLedSwitchTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.NotificationSwitherUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.SDCardUtils;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CenterSlideMenuView implements OnClickListener {

    /**
     * Codes for mHandler messages. Each must stay distinct because handleMessage dispatches on
     * msg.what alone. UPGRADE_ROM_REQUEST_CODE is an activity request code used only with
     * startActivityForResult and doActivityResult, so sharing the value 1 with MSG_CHECK_UPGRADE
     * does not collide.
     */
    private final int MSG_CHECK_UPGRADE = 1;
    private final int MSG_APP_CHECK_UPGRADE = 2;
    private final int MSG_ROM_CHECK_UPGRADE = 3;
    private final int MSG_MANUAL_APP_CHECK_UPGRADE = 4;
    private final int MSG_MANUAL_ROM_CHECK_UPGRADE = 5;
    private final int ASYNC_AVATOR_LOADED = 6;
    private final int MSG_CLEAR_CACHE_FILES = 7;
    private final int UPGRADE_ROM_REQUEST_CODE = 1;

    private Activity mActivity;
    /**
     * JSON text of the latest ROM upgrade result, handed to UpgradeActivity as an extra. Stays
     * null until a ROM check reports a new version or doActivityResult fills it.
     */
    private String mUpgradeIntentData;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread creating
     * this object. Background threads and loaders post here to get back onto that thread before
     * touching views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Results can arrive while the activity is closing. Returning early keeps late
            // upgrade, avatar or cache messages from updating views of a finishing screen.
            if(mActivity.isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_CHECK_UPGRADE:
                // When opened from an upgrade push, scroll so the upgrade rows are in view before
                // the check starts showing progress there.
                if (isFromPushUpgrade) {
                    scrollToBottom();
                }
                checkUpgrade();
                break;
            case MSG_APP_CHECK_UPGRADE:
                // arg1 of 1 means a newer app version exists; any other value, including 0, shows
                // the up-to-date state.
                if (msg.arg1 == 1) {
                    showAppNewVersion();
                } else {
                    showAppLatest();
                }
                break;
            case MSG_ROM_CHECK_UPGRADE: {
                    // On a new ROM, keep the payload so a later tap on the ROM row can pass it to
                    // UpgradeActivity. The cast expects a JSONObject in obj whenever arg1 is 1;
                    // messages posted with arg1 0 carry no payload and skip this branch.
                    if (msg.arg1 == 1) {
                        showRomNewVersion();
                        mUpgradeIntentData = ((JSONObject)msg.obj).toString();
                    } else {
                        showRomLatest();
                    }
                    // The label is rebuilt after the show* call because buildRomUpgradeView reads
                    // the image and loading visibility just set. Example: after showRomLatest both
                    // are GONE, so a non-empty version reveals the latest info.
                    RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
                    if (router != null) {
                        buildRomUpgradeView(router.getRomVersion());
                    }
                }
                break;
            // Manual app result: marks a new app version without reading arg1.
            case MSG_MANUAL_APP_CHECK_UPGRADE:
                showAppNewVersion();
                break;
            // Manual ROM result: stores the payload and opens UpgradeActivity right away with it,
            // instead of waiting for a tap on the ROM row.
            case MSG_MANUAL_ROM_CHECK_UPGRADE: {
                    showRomNewVersion();
                    mUpgradeIntentData = ((JSONObject)msg.obj).toString();
                    Intent intent = new Intent(mActivity, UpgradeActivity.class);
                    intent.putExtra("router_rom_upgrade_info_key", mUpgradeIntentData);
                    ActivityUtils.startIntentNewTask(mActivity, intent);
                }
                break;
            case ASYNC_AVATOR_LOADED: {
                    // Posted by sendAsyncAvatorLoadedMsg. A null bitmap leaves the current avatar
                    // image unchanged.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        setAvatar(bitmap);
                    }
                }
                break;
            // Sent after the cache folder is deleted or found absent, so the size label is
            // recomputed on the handler's thread.
            case MSG_CLEAR_CACHE_FILES:
                refreshCacheSize();
                break;
            }
        }
    };

    /**
     * The activity's layout must already contain the menu views, since initialize looks them up at
     * once and calls methods on them.
     */
    public CenterSlideMenuView(Activity activity) {
        mActivity = activity;
        initialize();
        // Read after initialize, so the flag is still false while views are being built; it only
        // affects the posted check below.
        isFromPushUpgrade = activity.getIntent().getBooleanExtra("push_upgrade_flag", false);
        // Removing the extra makes the push behaviour one-shot for this intent; a later menu built
        // from the same intent reads false.
        activity.getIntent().removeExtra("push_upgrade_flag");
        // Posting defers checkUpgrade until the current call chain returns, instead of running it
        // inside the constructor.
        mHandler.obtainMessage(MSG_CHECK_UPGRADE).sendToTarget();
    }

    public void onDestroy() {

    }

    /**
     * Updates the router title with the current SSID. Does nothing when no router is known or when
     * the title view has not been looked up yet.
     */
    public void refreshSSID() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mActivity);
        if (info != null && mManageRouter != null) {
            mManageRouter.setText(mActivity.getString(R.string.setting_manager_router_title, info.getSsid()));
        }
    }

    /**
     * Looks up the view fields and registers this object as click listener. The build* calls at
     * the end depend on those fields being set first.
     */
    private void initialize() {
        View slideMenu = mActivity.findViewById(R.id.id_slide_menu);
        slideMenu.findViewById(R.id.id_menu_about).setOnClickListener(this);
        slideMenu.findViewById(R.id.id_menu_feedback).setOnClickListener(this);
        slideMenu.findViewById(R.id.menu_app_upgrade_layout).setOnClickListener(this);
        TextView upgrateView = (TextView) slideMenu.findViewById(R.id.id_menu_upgrade);
        String menuUpgrate = mActivity.getResources().getString(R.string.setting_menu_upgrade,
                AppUtils.getVersionName(mActivity));
        SpannableString ss = new SpannableString(menuUpgrate);
        // Characters from index 6 to the end get an 11 dp size and a detail colour, styling the
        // version text after the title part. The formatted string must be at least 6 characters
        // long, or setSpan throws. Example: a 6-character title followed by a version string
        // restyles only the version.
        ss.setSpan(new AbsoluteSizeSpan(11, true), 6, menuUpgrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.popup_menu_text_detail)), 6,
                menuUpgrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        upgrateView.setText(ss);
        mAppUpgradeInfo = mActivity.findViewById(R.id.setting_app_upgrade_info);
        mAppUpgradeImg = mActivity.findViewById(R.id.setting_app_upgrade_img);
        mAppUpgradeLoading = mActivity.findViewById(R.id.upgrade_check_app_loading);
        mRomLatestVersion = mActivity.findViewById(R.id.id_rom_latest_version);
        mRomUpgradeInfo = mActivity.findViewById(R.id.setting_rom_upgrade_info);
        mRomUpgradeImg = mActivity.findViewById(R.id.setting_rom_upgrade_img);
        mRomUpgradeLoading = mActivity.findViewById(R.id.upgrade_check_rom_loading);

        mFileStorageLocation = mActivity.findViewById(R.id.id_file_storage_location);
        mFileStorageLocation.setOnClickListener(this);
        mCurrentStorageLocation = (TextView)mActivity.findViewById(R.id.id_current_storage_location);
        mClearCacheFiles = mActivity.findViewById(R.id.id_clear_cache);
        mClearCacheFiles.setOnClickListener(this);
        mCacheFilesSize = (TextView)mActivity.findViewById(R.id.id_cache_size);


        // Storage-location and share rows are hidden. buildStorageInfo still runs below, so the
        // storage preference is kept consistent even while its row is hidden.
        mFileStorageLocation.setVisibility(View.GONE);
        mActivity.findViewById(R.id.menu_setting_myshare_divider).setVisibility(View.GONE);
        mActivity.findViewById(R.id.menu_setting_myshare_layout).setVisibility(View.GONE);


        // buildRomUpgradeView gets an empty version here, showing a placeholder until a ROM check
        // reports the router's version.
        buildRouterSection();
        buildAccountLayout();
        buildRomUpgradeView("");
        buildStorageInfo();
    }

    /**
     * An empty version hides both the latest-version text and the new-version image, and uses a
     * fixed placeholder string. A non-empty version reveals the latest info only when neither the
     * new-version image nor the loading indicator is visible, so this method never covers an
     * upgrade or in-progress state. The same index-6 styling as the app row applies.
     */
    public void buildRomUpgradeView(String version) {
        if (TextUtils.isEmpty(version)) {
            version = "未知";
            mRomLatestVersion.setVisibility(View.GONE);
            mRomUpgradeImg.setVisibility(View.GONE);
        } else {
            if (mRomUpgradeImg.getVisibility() == View.GONE
                    && mRomUpgradeLoading.getVisibility() == View.GONE) {
                mRomLatestVersion.setVisibility(View.VISIBLE);
                mRomUpgradeInfo.setVisibility(View.VISIBLE);
            }
        }
        View slideMenu = mActivity.findViewById(R.id.id_slide_menu);
        TextView upgrateRomView = (TextView) slideMenu.findViewById(R.id.id_menu_rom_upgrade);
        String menuUpgrate = mActivity.getResources().getString(R.string.setting_menu_rom_upgrade, version);
        SpannableString ss = new SpannableString(menuUpgrate);
        ss.setSpan(new AbsoluteSizeSpan(11, true), 6, menuUpgrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.popup_menu_text_detail)),
                6, menuUpgrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        upgrateRomView.setText(ss);
    }

    /**
     * Storage type values stored under pref_usb_storage_location_type and compared with
     * StorageItem.type. A stored -1 or a missing value means no choice has been made yet.
     */
    public static final int USB_STORAGE_TYPE_DEFAULT = 0;
    public static final int USB_STORAGE_TYPE_INNER = 1;
    public static final int USB_STORAGE_TYPE_EXTERNAL = 2;
    private TextView mCurrentStorageLocation;
    private View mClearCacheFiles;
    private TextView mCacheFilesSize;
    private Dialog mStorageDialog;

    /**
     * Run once at build time; the location part is rerun after each choice made in the storage
     * dialog.
     */
    private void buildStorageInfo() {
        refreshStorageLocation();
        refreshCacheSize();
    }
    /**
     * Reconciles the saved storage choice with the storages now present, treating the first stat
     * returned as the default. If nothing is saved, or the saved path matches no present storage,
     * the default path and type are saved and shown. If no storage exists, both preferences are
     * removed and the label text is left as it was.
     */
    private void refreshStorageLocation() {
        // 1. get current storage location
        ArrayList<SDCardUtils.SDCardStat> storages = SDCardUtils.getSDCardStats(mActivity);
        String path = SuperRouterPrefs.optString(mActivity, "pref_usb_storage_location");
        int type = SuperRouterPrefs.optInt(mActivity, "pref_usb_storage_location_type", -1);
        if (storages.size() > 0) {
            SDCardUtils.SDCardStat defaultStat = storages.get(0);
            if (TextUtils.isEmpty(path) || type == -1) { // default
                    SuperRouterPrefs.putInt(mActivity, "pref_usb_storage_location_type", USB_STORAGE_TYPE_DEFAULT);
                    SuperRouterPrefs.putString(mActivity, "pref_usb_storage_location", defaultStat.rootPath);
                    mCurrentStorageLocation.setText(R.string.setting_usb_storage_default);
            } else {
                SDCardUtils.SDCardStat currentStat = SDCardUtils.getSDCardStat(storages, path);
                if (currentStat != null) {
                    int textId = R.string.setting_usb_storage_default;
                    // Picks the label from the saved type, not from the path. Any unknown type
                    // falls through to the external label.
                    switch (type) {
                    case USB_STORAGE_TYPE_DEFAULT:
                        textId = R.string.setting_usb_storage_default;
                        break;
                    case USB_STORAGE_TYPE_INNER:
                        textId = R.string.setting_usb_storage_inner;
                        break;
                    case USB_STORAGE_TYPE_EXTERNAL:
                    default:
                        textId = R.string.setting_usb_storage_external;
                        break;
                    }
                    mCurrentStorageLocation.setText(textId);
                } else {
                    SuperRouterPrefs.putInt(mActivity, "pref_usb_storage_location_type", USB_STORAGE_TYPE_DEFAULT);
                    SuperRouterPrefs.putString(mActivity, "pref_usb_storage_location", defaultStat.rootPath);
                    mCurrentStorageLocation.setText(R.string.setting_usb_storage_default);
                }
            }
        } else {
            // 2. clear current storage location
            SuperRouterPrefs.remove(mActivity, "pref_usb_storage_location");
            SuperRouterPrefs.remove(mActivity, "pref_usb_storage_location_type");
        }
    }
    /**
     * Counts as inner only when the path test passes and the stat reports fuse format. Used only
     * for the single-storage case in showStorageDialog.
     */
    private boolean isInnerSdCard(SDCardUtils.SDCardStat stat) {
        return SDCardUtils.isInnerSdcard(stat.rootPath)
                && SDCardUtils.SDCardStat.Format.fuse == stat.format;
    }

    /**
     * Walks the cache folder on the calling thread to total its size, then formats it with
     * FileSizeValue.
     */
    private void refreshCacheSize() {
        long size = FileUtil.getFolderSize(AppInfo.STORAGE_CACHE_PATH);
        mCacheFilesSize.setText(new FileSizeValue(size).toString());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.id_menu_account_manage:
            // Logout clears the saved quick-login account, starts the welcome flow, broadcasts a
            // logout action for other receivers, and then finishes this activity.
            if (OnlineManager.isUserLoggedIn(mActivity)) {
                DialogAlert.showAlert(mActivity, R.string.user_logout_dialog_title,
                        R.string.user_logout_dialog_content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnlineManager.logout(mActivity);
                        AppUtils.saveQuickLoginAccount(mActivity, "");
                        AppUtils.startWelcomeLogout(mActivity);
                        mActivity.sendBroadcast(new Intent("router_user_logout_action"));
                        mActivity.finish();
                    }
                }, null);
            } else {
                // Not logged in: open login. login_from_main is added only when the router's login
                // Wi-Fi is reachable.
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("activity_slide_animation_style", 2);
                if (NetworkUtils.isLoginRouterWifiAvailable(mActivity)) {
                    intent.putExtra("login_from_main", true);
                }
                ActivityUtils.startIntentNewTask(mActivity, intent);
            }
            break;
        case R.id.id_menu_router_manage:
            // Logged-in users go to router management; others are sent to connect to a router's
            // Wi-Fi.
            if (OnlineManager.isUserLoggedIn(mActivity)) {
                Intent intent = new Intent(mActivity, RouterManageActivity.class);
                intent.putExtra("activity_slide_animation_style", 2);
                ActivityUtils.startIntentNewTask(mActivity, intent);
            } else {
                Intent intent = new Intent(mActivity, ConnectWifiActivity.class);
                intent.putExtra("activity_slide_animation_style", 2);
                ActivityUtils.startIntentNewTask(mActivity, intent);
            }
            break;
        case R.id.id_menu_wifi_pwd:
            gotoActivity(WifiSetting.class);
            break;
        case R.id.id_router_info:
            gotoActivity(RouterInfoActivity.class);
            break;
        case R.id.id_menu_router_admin_pwd:
            gotoActivity(UpdateAdminPwd.class);
            break;
        case R.id.id_menu_router_led_switcher:
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            } else {
                doLedSwitch();
            }
            break;
        case R.id.id_menu_notification_switcher:
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            } else {
                doNotificationSwitch();
            }
            break;
        case R.id.menu_rom_upgrade_layout: {
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            } else {
                // A ROM upgrade needs a known router. The saved payload is passed even if it is
                // still null, and UpgradeActivity's reply comes back through doActivityResult.
                RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
                if (router == null) {
                    ToastUtil.show2Bottom(mActivity, R.string.router_upgrade_router_not_found);
                } else {
                    Intent intent = new Intent(mActivity, UpgradeActivity.class);
                    intent.putExtra("router_rom_upgrade_info_key", mUpgradeIntentData);
                    ActivityUtils.startActivityForResult(mActivity, intent, UPGRADE_ROM_REQUEST_CODE);
                }
            }
        }
        break;
        case R.id.id_file_storage_location:
            showStorageDialog();
            break;
        case R.id.id_clear_cache:
            clearStorageCache();
            break;
        case R.id.menu_app_upgrade_layout:
            // Ignored while the loading indicator is visible, so a tap during a check does not
            // start another one.
            if (mAppUpgradeLoading.getVisibility() != View.VISIBLE) {
                new UpgradeManager(mActivity).checkUpgrade(mHandler, MSG_MANUAL_APP_CHECK_UPGRADE);
            }
            break;
        case R.id.id_menu_feedback:
            ActivityUtils.startNewTask(mActivity, FeedbackActivity.class);
            break;
        case R.id.id_menu_about:
            ActivityUtils.startNewTask(mActivity, AboutActivity.class);
            break;
        case R.id.id_menu_router_reboot:
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            } else {
                DialogAlert.showAlert(mActivity, R.string.router_reboot_dialog_title,
                        R.string.router_reboot_dialog_content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("execute_reboot_key", true);
                        ActivityUtils.startIntentNewTask(mActivity, intent);
                    }
                }, null);
                }
            break;
        case R.id.id_menu_router_reset:
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
            } else {
                DialogAlert.showAlert(mActivity, R.string.router_reset_dialog_title,
                        R.string.router_reset_dialog_content, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("execute_reset_key", true);
                        ActivityUtils.startIntentNewTask(mActivity, intent);
                    }
                }, null);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the choice list from the storages now present. A non-empty list always starts with a
     * default entry for the first storage. With two or more storages and the first one inner, both
     * inner (first path) and external (second path) entries follow; otherwise the first is offered
     * as external. With one storage, isInnerSdCard picks its label. Example: two storages, the
     * first inner, give three rows: default, inner, external.
     */
    private void showStorageDialog() {
        // Skips building while a dialog is already showing, so repeated taps do not stack dialogs.
        if (mStorageDialog == null || !mStorageDialog.isShowing()) {
            ArrayList<SDCardUtils.SDCardStat> storageList = SDCardUtils.getSDCardStats(mActivity);
            if (storageList.size() == 0) { // no sdcard available
                ToastUtil.show2Bottom(mActivity, R.string.setting_usb_storage_no_sdcard);
            } else {
                List<StorageItem> storages = new ArrayList<StorageItem>();
                SDCardUtils.SDCardStat defaultStat = storageList.get(0);
                storages.add(new StorageItem(USB_STORAGE_TYPE_DEFAULT, defaultStat.rootPath,
                        mActivity.getString(R.string.setting_usb_storage_default)));
                if (storageList.size() > 1) { // two sdcard available
                    if (SDCardUtils.isInnerSdcard(defaultStat.rootPath)) {
                        storages.add(new StorageItem(USB_STORAGE_TYPE_INNER, defaultStat.rootPath,
                                mActivity.getString(R.string.setting_usb_storage_inner)));
                        storages.add(new StorageItem(USB_STORAGE_TYPE_EXTERNAL, storageList.get(1).rootPath,
                                mActivity.getString(R.string.setting_usb_storage_external)));
                    } else {
                        storages.add(new StorageItem(USB_STORAGE_TYPE_EXTERNAL, defaultStat.rootPath,
                                mActivity.getString(R.string.setting_usb_storage_external)));
                    }
                } else {// one sdcard available
                    if (isInnerSdCard(defaultStat)) {
                        storages.add(new StorageItem(USB_STORAGE_TYPE_INNER, defaultStat.rootPath,
                                mActivity.getString(R.string.setting_usb_storage_inner)));
                    } else {
                        storages.add(new StorageItem(USB_STORAGE_TYPE_EXTERNAL, defaultStat.rootPath,
                                mActivity.getString(R.string.setting_usb_storage_external)));
                    }
                }
                // Preselects the saved type, using the default type when none is stored.
                int currentType = SuperRouterPrefs.optInt(mActivity, "pref_usb_storage_location_type",
                        USB_STORAGE_TYPE_DEFAULT);
                mStorageDialog = new Dialog(mActivity, R.style.CustomDialog);
                mStorageDialog.setContentView(R.layout.view_setting_storage_dialog);
                mStorageDialog.setCanceledOnTouchOutside(true);
                ListView uesrMenuList = (ListView)mStorageDialog.findViewById(R.id.id_storage_list);
                StorageAdapter adapter = new StorageAdapter(storages,currentType);
                uesrMenuList.setAdapter(adapter);

                mStorageDialog.show();
            }
        }
    }

    /**
     * Deletes the cache folder on a new thread so the UI does not wait for disk work, then reports
     * back through mHandler. A missing folder counts as already cleared, a failed delete shows a
     * toast, and a successful delete refreshes the size label.
     */
    private void clearStorageCache() {
        new Thread() {
            public void run() {
                File f = new File(AppInfo.STORAGE_CACHE_PATH);
                if (!f.exists()) {
                    mHandler.obtainMessage(MSG_CLEAR_CACHE_FILES).sendToTarget();
                    return;
                }
                if (!FileUtil.deleteFile(f)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show2Bottom(mActivity, R.string.setting_usb_storage_clear_cache_fail);
                        }
                    });
                } else {// 删除成功
                    mHandler.obtainMessage(MSG_CLEAR_CACHE_FILES).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * The hosting activity must forward its onActivityResult here. For the ROM request, data is
     * expected to be non-null. A returned payload is taken only when none is held yet, and then
     * the new-version marker is shown.
     */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPGRADE_ROM_REQUEST_CODE) {
            String upgradeIntentData = data.getStringExtra("router_rom_upgrade_info_key");
            if (!TextUtils.isEmpty(upgradeIntentData) && TextUtils.isEmpty(mUpgradeIntentData)) {
                mUpgradeIntentData = upgradeIntentData;
                showRomNewVersion();
            }
        }
    }

    /**
     * Each ROM show* method puts the row into one state: loading indicator, new-version image, or
     * up-to-date info. The latest state also reveals the latest-version text.
     */
    private void showRomNewVersion() {
        mRomUpgradeLoading.setVisibility(View.GONE);
        mRomUpgradeInfo.setVisibility(View.GONE);
        mRomUpgradeImg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both result views so only the indicator shows. While it is visible,
     * buildRomUpgradeView does not reveal the latest info.
     */
    private void showRomUpgradeProgress() {
        mRomUpgradeInfo.setVisibility(View.GONE);
        mRomUpgradeImg.setVisibility(View.GONE);
        mRomUpgradeLoading.setVisibility(View.VISIBLE);
    }

    private void showRomLatest() {
        mRomUpgradeLoading.setVisibility(View.GONE);
        mRomUpgradeImg.setVisibility(View.GONE);
        mRomLatestVersion.setVisibility(View.VISIBLE);
        mRomUpgradeInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The app row uses the same three states as the ROM row, without a separate latest-version
     * text.
     */
    private void showAppNewVersion() {
        mAppUpgradeLoading.setVisibility(View.GONE);
        mAppUpgradeInfo.setVisibility(View.GONE);
        mAppUpgradeImg.setVisibility(View.VISIBLE);
    }

    private void showAppUpgradeProgress() {
        mAppUpgradeInfo.setVisibility(View.GONE);
        mAppUpgradeImg.setVisibility(View.GONE);
        mAppUpgradeLoading.setVisibility(View.VISIBLE);
    }

    private void showAppLatest() {
        mAppUpgradeLoading.setVisibility(View.GONE);
        mAppUpgradeImg.setVisibility(View.GONE);
        mAppUpgradeInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only with a network connection; otherwise no check is made and the rows keep their
     * current state. Progress indicators are shown only for a push-triggered check. App and ROM
     * checks are started together. In experience mode, or with no known router, an arg1 0 message
     * is posted directly so the ROM row still settles into its up-to-date state.
     */
    private void checkUpgrade() {
        if (NetworkUtils.isNetworkConnected(mActivity)) {

            if (isFromPushUpgrade) {
                showAppUpgradeProgress();
                showRomUpgradeProgress();
            }

            // check app and rom upgrade at same time
            UpgradeManager manager = new UpgradeManager(mActivity);
            manager.checkUpgradeSilence(mHandler, MSG_APP_CHECK_UPGRADE);
            if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
                mHandler.obtainMessage(MSG_ROM_CHECK_UPGRADE, 0, 0).sendToTarget();
            } else {
                RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
                if (router != null) {
                    manager.checkRomUpgradeSilence(mHandler, MSG_ROM_CHECK_UPGRADE);
                } else {
                    mHandler.obtainMessage(MSG_ROM_CHECK_UPGRADE, 0, 0).sendToTarget();
                }
            }
        }
    }

    /**
     * Router-section views, looked up once in buildRouterSection and shown or hidden together by
     * displayRouterSection.
     */
    private TextView mManageRouter;
    private View mSectionDivider;
    private View mRouterInfo;
    private View mRouterAdminPwd;
    private View mWifiPwd;
    private View mRouterReboot;
    private View mRouterRebootLayout;
    private View mLedSwitcher;
    private View mNotificationSwitcher;
    private View mRouterReset;
    private View mRouterUpgrade;
    private View mRouterInfoDivider;
    private View mRouterAdminPwdDivider;
    private View mWifiPwdDivider;
    private View mLedSwitcherDivider;
    private View mRouterUpgradeDivider;
    private View mNotificationSwitcherDivider;
    private ImageView mLedSwitcherImg;
    private ImageView mNotificationSwitcherImg;
    private View mAppUpgradeLoading;
    private View mAppUpgradeImg;
    private View mAppUpgradeInfo;
    private View mRomUpgradeLoading;
    private View mRomUpgradeImg;
    private View mRomLatestVersion;
    private View mRomUpgradeInfo;
    private View mFileStorageLocation;

    /**
     * Set only in the constructor; read by the MSG_CHECK_UPGRADE case and by checkUpgrade.
     */
    private boolean isFromPushUpgrade;
    /**
     * Binds the router rows and decides whether to show them. The section appears only for a known
     * router that is not experience data, while experience mode is off. Otherwise the LED image is
     * set to 0, and updateLedStatus also saves 0 into a stored router that held another value. The
     * notification switch state is read from RouterUtils in both cases.
     */
    private void buildRouterSection() {
        mManageRouter = (TextView) mActivity.findViewById(R.id.id_manage_router_ssid);
        mSectionDivider = mActivity.findViewById(R.id.id_section_router);

        mRouterInfo = mActivity.findViewById(R.id.id_router_info);
        mRouterInfo.setOnClickListener(this);
        mRouterInfoDivider = mActivity.findViewById(R.id.router_info_divider);

        mRouterAdminPwd = mActivity.findViewById(R.id.id_menu_router_admin_pwd);
        mRouterAdminPwd.setOnClickListener(this);
        mRouterAdminPwdDivider = mActivity.findViewById(R.id.router_admin_pwd_divider);

        mWifiPwd = mActivity.findViewById(R.id.id_menu_wifi_pwd);
        mWifiPwd.setOnClickListener(this);
        mWifiPwdDivider = mActivity.findViewById(R.id.wifi_pwd_divider);

        mLedSwitcher = mActivity.findViewById(R.id.id_menu_router_led_switcher);
        mLedSwitcherImg = (ImageView)mActivity.findViewById(R.id.id_led_switcher);
        mLedSwitcher.setOnClickListener(this);
        mLedSwitcherDivider = mActivity.findViewById(R.id.led_switcher_divider);

        mNotificationSwitcher = mActivity.findViewById(R.id.id_menu_notification_switcher);
        mNotificationSwitcherImg = (ImageView)mActivity.findViewById(R.id.id_notification_switcher);
        mNotificationSwitcher.setOnClickListener(this);
        mNotificationSwitcherDivider = mActivity.findViewById(R.id.notification_switcher_divider);

        mRouterReboot = mActivity.findViewById(R.id.id_menu_router_reboot);
        mRouterReboot.setOnClickListener(this);
        mRouterRebootLayout = mActivity.findViewById(R.id.id_menu_router_reboot_layout);

        mRouterReset = mActivity.findViewById(R.id.id_menu_router_reset);
        mRouterReset.setOnClickListener(this);

        mRouterUpgrade = mActivity.findViewById(R.id.menu_rom_upgrade_layout);
        mRouterUpgrade.setOnClickListener(this);
        mRouterUpgradeDivider = mActivity.findViewById(R.id.router_upgrade_divider);

        boolean displayRouterInfo = false;
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mActivity);
        if (info != null && !info.isExperienceModeRouterInfo() && !SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
            displayRouterInfo = true;
        }
        if(displayRouterInfo) {
            updateLedStatus(info.getLedStatus());
            mManageRouter.setText(mActivity.getString(R.string.setting_manager_router_title, info.getSsid()));
        } else {
            updateLedStatus(0);
        }

        boolean isNotificationSwitchOpened = RouterUtils.isNotificationEnabled(mActivity);
        updateNotificationStatus(isNotificationSwitchOpened ? 1 : 0);
        displayRouterSection(displayRouterInfo);
    }

    /**
     * Switches the title, rows and their dividers in one pass. GONE rather than INVISIBLE makes
     * hidden rows take no space in the menu.
     */
    private void displayRouterSection(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        mManageRouter.setVisibility(visibility);
        mSectionDivider.setVisibility(visibility);

        mRouterInfo.setVisibility(visibility);
        mRouterInfoDivider.setVisibility(visibility);

        mRouterAdminPwd.setVisibility(visibility);
        mRouterAdminPwdDivider.setVisibility(visibility);

        mWifiPwd.setVisibility(visibility);
        mWifiPwdDivider.setVisibility(visibility);

        mLedSwitcher.setVisibility(visibility);
        mLedSwitcherDivider.setVisibility(visibility);

        mNotificationSwitcher.setVisibility(visibility);
        mNotificationSwitcherDivider.setVisibility(visibility);

        mRouterRebootLayout.setVisibility(visibility);


        mRouterUpgrade.setVisibility(visibility);
        mRouterUpgradeDivider.setVisibility(visibility);
    }

    /**
     * Set in buildAccountLayout; setAvatar looks up the avatar image inside it, so it must not run
     * before that.
     */
    private View mAccountLayout;
    private void setAvatar(Bitmap bitmap) {
        ImageView avatar = (ImageView)mAccountLayout.findViewById(R.id.id_menu_user_avator);
        avatar.setImageBitmap(bitmap);
    }

    /**
     * Fills the account header and the router-manage row by login state. Logged in: shows the user
     * name, starts an avatar load and labels the row for managing routers. Logged out: shows the
     * default avatar, a login prompt and a switch-router label. The email line is hidden in both
     * cases.
     */
    private void buildAccountLayout() {
        View manageRouter = mActivity.findViewById(R.id.id_menu_router_manage);
        manageRouter.setOnClickListener(this);
        TextView routerManageTitle = (TextView)manageRouter.findViewById(R.id.router_manager_title);

        mAccountLayout = mActivity.findViewById(R.id.id_menu_account_manage);
        mAccountLayout.setOnClickListener(this);
        ImageView userAvator = (ImageView)mAccountLayout.findViewById(R.id.id_menu_user_avator);
        TextView userName = (TextView)mAccountLayout.findViewById(R.id.id_menu_user_name);
        TextView userEmail = (TextView)mAccountLayout.findViewById(R.id.id_menu_user_detail);
        TextView routerInfo = (TextView)mAccountLayout.findViewById(R.id.id_menu_router_info);
        if (OnlineManager.isUserLoggedIn(mActivity)) {
            UserInfo userInfo = OnlineManager.getUserInfo(mActivity);
            userName.setText(userInfo.getUserName());
            userEmail.setVisibility(View.GONE);
            routerInfo.setVisibility(View.GONE);
            loadAvatar(userInfo.getAvatarUrl());
            routerManageTitle.setText(R.string.menu_manage_router);
            routerManageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.more_router_manage, 0, 0, 0);
        } else {
            userAvator.setImageResource(R.drawable.img_default_avator);
            userName.setText(R.string.menu_login_title);
            userEmail.setVisibility(View.GONE);
            routerInfo.setText(R.string.menu_login_detail);
            routerInfo.setVisibility(View.VISIBLE);
            routerManageTitle.setText(R.string.menu_switch_router);
            routerManageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.more_router_switch, 0, 0, 0);
        }
    }

    /**
     * Starts a BitmapLoader with the avatar cache dir and requests the URL. If loadBitmap returns
     * a bitmap at once, it is sent and the loader quit; otherwise the callback delivers it later.
     * Both routes post through sendAsyncAvatorLoadedMsg, so setAvatar runs on the handler's
     * thread. Each success or failure path quits the loader.
     */
    private void loadAvatar(String avatarUrl) {
        final BitmapLoader bitmapLoader = new BitmapLoader(mActivity);
        bitmapLoader.setBitmapLoadedCallback(new BitmapLoader.BitmapLoadedCallback() {
            @Override
            public void onLoaded(BitmapLoader.AbsAttachment attachment) {
                Bitmap bmp = (attachment != null && attachment.bitmap != null) ? attachment.bitmap : null;
                sendAsyncAvatorLoadedMsg(bmp);
                bitmapLoader.quit();
            }

            @Override
            public void onFailure(BitmapLoader.AbsAttachment attachment) {
                bitmapLoader.quit();
            }
        });
        bitmapLoader.setLocalCacheDir(CacheConstants.getAvatarCachePath(mActivity));
        bitmapLoader.start();
        BitmapLoader.AbsAttachment att = bitmapLoader.loadBitmap(new UrlBitmapRequest(new UrlHolder(avatarUrl)));
        if (att != null && att.bitmap != null) {
            bitmapLoader.quit();
            sendAsyncAvatorLoadedMsg(att.bitmap);
        }
    }

    /**
     * Wraps the bitmap in an ASYNC_AVATOR_LOADED message. It can be called from the loader's
     * callback thread because a Handler accepts messages from any thread.
     */
    private void sendAsyncAvatorLoadedMsg(Bitmap bmp) {
        Message msg2 = mHandler.obtainMessage();
        msg2.what = ASYNC_AVATOR_LOADED;
        msg2.obj = bmp;
        msg2.sendToTarget();
    }

    /**
     * Shared by the plain navigation rows: in experience mode it shows a tip instead of opening
     * the screen.
     */
    private void gotoActivity(Class<?> activity) {
        if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
            ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
        } else {
            ActivityUtils.startNewTask(mActivity, activity);
        }
    }

    /**
     * Last LED and notification states shown, kept as 0 or 1. The switch methods flip them with 1
     * minus the value, so 1 becomes 0 and 0 becomes 1.
     */
    int mCurrentLedStatus;
    int mCurrentNotificationStatus;
    /**
     * Sets the switch image level and records the state. Writes it back to the stored router info
     * only when it differs, so an unchanged state causes no save.
     */
    private void updateLedStatus(int status) {
        mLedSwitcherImg.setImageLevel(status);
        mCurrentLedStatus = status;

        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if(router != null && status != router.getLedStatus()) {
            router.setLedStatus(status);
            OnlineManager.saveRouterInfo(mActivity, router);
        }
    }

    private void updateNotificationStatus(int status) {
        mNotificationSwitcherImg.setImageLevel(status);
        mCurrentNotificationStatus = status;
    }

    /**
     * Sends the flipped state to the router while a loading dialog shows. On errCode 0 the new
     * state is shown and saved; otherwise the old state is restored and a toast shows the server
     * message, or a generic failure text from getLedOptMsg when the message is empty. Example:
     * current 1 gives newStatus 0, sent as the string "0".
     */
    private void doLedSwitch() {
        final int oldStatus = mCurrentLedStatus;
        final ImageLoadingDialog loading = ImageLoadingDialog.createWithCancelable(mActivity, true);
        final int newStatus = 1 - oldStatus;
        new RouterLedSwitchTask(mActivity).execute(new TaskCallback<Object>() {
            @Override
            public void handlePreExecute() {
                loading.show();
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                loading.dismiss();
                if(errCode == 0) {
                    updateLedStatus(newStatus);
                } else {
                    updateLedStatus(oldStatus);

                    if(TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show2Bottom(mActivity, getLedOptMsg(1, newStatus));
                    } else {
                        ToastUtil.show2Bottom(mActivity, errMsg);
                    }
                }
            }
        }, String.valueOf(newStatus));
    }

    /**
     * Flips the state locally with no router call. It saves the setting, updates the image, then
     * refreshes or cancels the notification switcher to match.
     */
    private void doNotificationSwitch() {
        int oldStatus = mCurrentNotificationStatus;
        int newStatus = 1 - oldStatus; // 1: on, 0: off
        RouterUtils.setNotificationEnabled(mActivity, newStatus == 1);
        updateNotificationStatus(newStatus);

        if(newStatus == 1) {
            NotificationSwitherUtils.refreshNotificationSwither(mActivity);
        } else {
            NotificationSwitherUtils.cancel(mActivity);
        }
    }

    /**
     * Fills the success or failure template with the open or close word: error 0 picks success,
     * and ledStat 0 picks close. doLedSwitch passes error 1, so it always gets the failure text
     * for the attempted state.
     */
    private String getLedOptMsg(int error, int ledStat) {
        String str1 = ledStat == 0 ? mActivity.getString(R.string.onekeywifi_btn_close) : mActivity.getString(R.string.onekeywifi_btn_open);
        int resId = error == 0 ? R.string.led_light_switch_success : R.string.led_light_switch_fail;
        return mActivity.getString(resId, str1);
    }

    /**
     * Scrolls to content height minus viewport height, clamped at 0. Example: content 1800 px tall
     * in a 1200 px view scrolls to 600; shorter content stays at 0. Before measuring, both heights
     * are 0, so no scroll happens.
     */
    private void scrollToBottom() {
        ScrollView scrollView = (ScrollView) mActivity.findViewById(R.id.id_scrollview);
        View main = mActivity.findViewById(R.id.main_layout);
        if (scrollView != null && main != null) {
            int y = main.getMeasuredHeight() - scrollView.getHeight();
            scrollView.scrollTo(0, (y >= 0) ? y : 0);
        }
    }

    /**
     * Lists storage choices and marks the row whose type equals the selected type. Item types in
     * the list are distinct, so at most one row is marked. A tap updates the type, redraws the
     * marks, saves type and path, and after 100 ms closes the dialog and refreshes the label,
     * leaving the new mark on screen briefly first.
     */
    private class StorageAdapter extends BaseAdapter {
        private List<StorageItem> data = new ArrayList<StorageItem>();
        private LayoutInflater mInflater;
        private int type;
        public StorageAdapter(List<StorageItem> data, int type) {
            this.data = data;
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.type = type;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses a recycled row and its cached holder when given, so child lookups run once
            // per row view. The click listener is reattached every time because a reused row may
            // show a different item.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.view_setting_storage_list_item,parent,false);
                vh.main = convertView.findViewById(R.id.main_layout);
                vh.name = (TextView)convertView.findViewById(R.id.storage_name);
                vh.selectFlag = (ImageView)convertView.findViewById(R.id.select_flag);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            final StorageItem item = data.get(position);
            vh.name.setText(item.name);
            vh.selectFlag.setVisibility(item.type == type ? View.VISIBLE : View.INVISIBLE);
            vh.main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = item.type;
                    notifyDataSetChanged();
                    SuperRouterPrefs.putInt(mActivity, "pref_usb_storage_location_type", type);
                    SuperRouterPrefs.putString(mActivity, "pref_usb_storage_location", item.path);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStorageDialog.dismiss();
                            refreshStorageLocation();
                        }
                    }, 100);
                }
            });

            return convertView;
        }
    }

    /**
     * Cached child views of one storage row, kept as the row view's tag.
     */
    private class ViewHolder {
        public View main;
        public TextView name;
        public ImageView selectFlag;
    }

    /**
     * One storage choice: a type constant, the root path saved on selection, and the display
     * label.
     */
    private class StorageItem {
        public int type;
        public String path;
        public String name;
        public StorageItem(int type, String path, String name) {
            this.type = type;
            this.path = path;
            this.name = name;
        }
    }
}
