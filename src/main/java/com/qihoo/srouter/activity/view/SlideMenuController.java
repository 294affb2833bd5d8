/*
 * Drives the settings slide-out menu of the host activity. It looks up the menu's views, registers
 * this object as the single click listener and sends each tap to another screen, a confirmation
 * dialog, an LED or notification toggle, or the storage picker. Router-only rows are shown only
 * when a current router is known, online and not in experience mode. checkUpgrade starts the app
 * and ROM checks, whose results come back through handler as message codes 2 and 3, and a manual
 * app check comes back as code 4. The show* helpers then switch each upgrade row between its
 * loading, info and image views. The host activity must forward onActivityResult so the ROM
 * upgrade screen's result, request code 1, reaches this class.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AboutActivity;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlBitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlHolder;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.FeedbackActivity;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.activity.RouterInfoActivity;
import com.qihoo.srouter.activity.RouterManageActivity;
import com.qihoo.srouter.activity.UpdateAdminPwd;
import com.qihoo.srouter.activity.UpgradeActivity;
import com.qihoo.srouter.activity.WifiSetting;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.task.LedControlTask;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.FsType;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.StorageVolume;
import com.qihoo.srouter.util.StorageVolumes;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuController implements View.OnClickListener {

    /**
     * Host activity that supplies every view, string, preference and intent used here; it is held
     * for the lifetime of this controller.
     */
    Activity activity;

    private final int msgCode1 = 1;
    private final int msgCode2 = 2;
    private final int msgCode3 = 3;
    private final int msgCode4 = 4;
    private final int msgCode5 = 5;
    private final int msgCode6 = 6;
    private final int msgCode7 = 7;
    private final int msgCode8 = 1; // same as msgCode1

    private TextView routerSsidText;
    private View romUpgradeImg;
    private View appUpgradeImg;
    private View romLatestVersion;
    private View romUpgradeInfo;
    private View appUpgradeInfo;
    private View romUpgradeLoading;
    private View appUpgradeLoading;
    private View storageLocationLayout;
    private TextView currentStorageLocationText;
    private View clearCacheLayout;
    private TextView cacheSizeText;

    private View accountManageLayout;
    private View routerSection;
    private View routerInfoItem;
    private View routerInfoDivider;
    private View adminPwdItem;
    private View adminPwdDivider;
    private View wifiPwdItem;
    private View wifiPwdDivider;
    private View ledSwitcherItem;
    private View ledSwitcherDivider;
    private View notificationSwitcherItem;
    private ImageView notificationSwitcherImg;
    private View notificationSwitcherDivider;
    private View rebootItem;
    private View rebootLayout;
    private View resetItem;
    private View romUpgradeLayout;

    private View routerUpgradeDivider;
    private ImageView ledSwitcherImg;
    /**
     * Current LED switch level as shown on the switcher image, 0 or 1; toggleLed flips it with 1 -
     * value, so other values would not toggle cleanly.
     */
    int ledLevel;
    /**
     * Notification switch level, 1 when enabled and 0 otherwise, kept in step with the switcher
     * image by setNotificationLevel.
     */
    int notificationLevel;

    /**
     * Last storage picker dialog; it is kept so showStorageDialog can skip building a second one
     * while this one is still showing.
     */
    Dialog storageDialog;

    /**
     * Key returned by the ROM upgrade screen and passed back to it on the next launch; once set,
     * onActivityResult does not replace it.
     */
    String romUpgradeInfoKey;

    /**
     * Every asynchronous result (upgrade checks, avatar bitmap) is posted to this handler with one
     * of the msgCode values as its what field.
     */
    Handler handler = new UpgradeHandler(this);

    public SlideMenuController(Activity activity) {
        this.activity = activity;
        initViews();

        // The flag is read after the views exist and before the first message is posted, so later
        // handling of that message already sees it; removing the extra keeps a later read of the
        // same intent from seeing the flag again.
        pushUpgradeFlag = activity.getIntent().getBooleanExtra("push_upgrade_flag", false);
        activity.getIntent().removeExtra("push_upgrade_flag");
        // Queues the first message instead of calling code directly, so its handling runs after
        // the constructor has returned.
        handler.obtainMessage(msgCode1).sendToTarget();
    }

    public void refresh() {
    }

    /**
     * Updates the SSID title from the stored router info; it does nothing if no router is known or
     * if the title view was not found.
     */
    public void refreshRouterTitle() {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo != null && routerSsidText != null) {
            routerSsidText.setText(activity.getString(R.string.setting_manager_router_title,
                    routerInfo.getSsid()));
        }
    }

    /**
     * Must run first in the constructor, because every other method reads the view fields assigned
     * here and in the two init*Section methods.
     */
    private void initViews() {
        View slideMenuView = activity.findViewById(R.id.id_slide_menu);

        // menu items
        slideMenuView.findViewById(R.id.id_menu_about).setOnClickListener(this);
        slideMenuView.findViewById(R.id.id_menu_feedback).setOnClickListener(this);

        // app upgrade
        slideMenuView.findViewById(R.id.menu_app_upgrade_layout).setOnClickListener(this);
        TextView appUpgradeText = (TextView)slideMenuView.findViewById(R.id.id_menu_upgrade);
        // The formatted title styles everything from character offset 6 to the end in 11dp type
        // and the detail color; for a 14-character result, characters 6 to 13 are styled. The
        // resource text must be at least 6 characters long or setSpan throws.
        String appUpdateVersion = AppUtils.getAppId(activity);
        String text = activity.getResources().getString(R.string.setting_menu_upgrade, appUpdateVersion);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.popup_menu_text_detail)), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appUpgradeText.setText(spannableString);
        appUpgradeInfo = activity.findViewById(R.id.setting_app_upgrade_info);
        appUpgradeImg = activity.findViewById(R.id.setting_app_upgrade_img);
        appUpgradeLoading = activity.findViewById(R.id.upgrade_check_app_loading);

        // rom upgrade
        romLatestVersion = activity.findViewById(R.id.id_rom_latest_version);
        romUpgradeInfo = activity.findViewById(R.id.setting_rom_upgrade_info);
        romUpgradeImg = activity.findViewById(R.id.setting_rom_upgrade_img);
        romUpgradeLoading = activity.findViewById(R.id.upgrade_check_rom_loading);

        // storage
        storageLocationLayout = activity.findViewById(R.id.id_file_storage_location);
        storageLocationLayout.setOnClickListener(this);
        currentStorageLocationText = (TextView)activity.findViewById(R.id.id_current_storage_location);
        clearCacheLayout = activity.findViewById(R.id.id_clear_cache);
        clearCacheLayout.setOnClickListener(this);
        cacheSizeText = (TextView)activity.findViewById(R.id.id_cache_size);

        // 隐藏存储位置和我的分享
        storageLocationLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.menu_setting_myshare_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.menu_setting_myshare_layout).setVisibility(View.GONE);

        initRouterSection();
        initAccountSection();

        // Starts the ROM row in its unknown-version state: the placeholder text is shown and the
        // latest-version and upgrade image views are hidden.
        setRomVersion("");
        initStorage();
    }

    /**
     * An empty or null version shows a fixed placeholder text and hides the latest-version and
     * upgrade image views. A real version shows the "latest" views only when neither the upgrade
     * image nor the loading indicator is visible, so a pending upgrade or a running check is not
     * covered up.
     */
    public void setRomVersion(String romVersion) {
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = "未知";
            romLatestVersion.setVisibility(View.GONE);
            romUpgradeImg.setVisibility(View.GONE);
        } else {
            if (romUpgradeImg.getVisibility() == View.GONE &&
                    romUpgradeLoading.getVisibility() == View.GONE) {
                romLatestVersion.setVisibility(View.VISIBLE);
                romUpgradeInfo.setVisibility(View.VISIBLE);
            }
        }

        // Same layout as the app title: an 11dp, detail-colored suffix starting at offset 6 of the
        // formatted string.
        TextView romUpgradeText = (TextView)activity.findViewById(R.id.id_slide_menu)
                .findViewById(R.id.id_menu_rom_upgrade);
        String text = activity.getResources().getString(R.string.setting_menu_rom_upgrade, romVersion);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 6, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.popup_menu_text_detail)),
                6, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        romUpgradeText.setText(spannableString);
    }

    private void initStorage() {
        updateStorageLocation();
        updateCacheSize();
    }

    /**
     * Reconciles the saved storage choice with the volumes present now and sets the row's label.
     * Type 0 is the default, 1 is inner, and anything else is labeled external.
     */
    final void updateStorageLocation() {
        ArrayList<StorageVolume> volumes = StorageVolumes.listStorageVolumes(activity);
        String location = RouterPrefs.loadFlagString(activity, "pref_usb_storage_location");
        int locationType = RouterPrefs.loadFlagInt(activity, "pref_usb_storage_location_type", -1);
        // With no volumes at all, both saved keys are removed and the label is left as it was.
        if (volumes.size() > 0) {
            StorageVolume foundVolume = volumes.get(0);
            // Missing path or the -1 sentinel for type means nothing was ever saved, so the first
            // volume is stored as the default choice.
            if (TextUtils.isEmpty(location) || locationType==-1) {
                RouterPrefs.saveFlagInt(activity, "pref_usb_storage_location_type", 0);
                RouterPrefs.saveFlagString(activity, "pref_usb_storage_location", foundVolume.path);
                currentStorageLocationText.setText(R.string.setting_usb_storage_default);
            } else {
                // A saved path that matches no current volume, for example storage that has since
                // been removed, falls back to the first volume as the default.
                StorageVolume volume = StorageVolumes.findVolume(volumes, location);
                if (volume == null) {
                    RouterPrefs.saveFlagInt(activity, "pref_usb_storage_location_type", 0);
                    RouterPrefs.saveFlagString(activity, "pref_usb_storage_location", foundVolume.path);
                    currentStorageLocationText.setText(R.string.setting_usb_storage_default);
                } else {
                    if (locationType==0) {
                        currentStorageLocationText.setText(R.string.setting_usb_storage_default);
                    } else if (locationType==1) {
                        currentStorageLocationText.setText(R.string.setting_usb_storage_inner);
                    } else {
                        currentStorageLocationText.setText(R.string.setting_usb_storage_external);
                    }
                }
            }
        } else {
            RouterPrefs.removeFlag(activity, "pref_usb_storage_location");
            RouterPrefs.removeFlag(activity, "pref_usb_storage_location_type");
        }
    }

    /**
     * Holds only when the volume's path is the external storage root and its file system type is
     * fuse.
     */
    private boolean isStorageUsable(StorageVolume volume) {
        return StorageVolumes.isExternalStorageRoot(volume.path)
                && FsType.fuse == volume.fsType;
    }

    /**
     * Measures the whole cache folder and shows it as text through FileSize.toString; it runs once
     * at startup, so the label is only as fresh as its last call.
     */
    final void updateCacheSize() {
        long size = FileUtil.getFolderSize(AppInfo.STORAGE_CACHE_PATH);
        FileSize fileSize = new FileSize(size);
        cacheSizeText.setText(fileSize.toString());
    }

    @Override
    public void onClick(View v) {
        // Every row registered in initViews and the two init*Section methods reaches this one
        // switch; an unknown id falls to the default case and does nothing.
        switch (v.getId()) {
            case R.id.id_menu_account_manage:
                // 如果已登陆，则弹出登出
                if (OnlineManager.isUserLoggedIn(activity)) {
                    AlertDialogHelper.showConfirmRes(activity,
                            R.string.user_logout_dialog_title,
                            R.string.user_logout_dialog_content, new LogoutClick(this), null);
                } else {
                    // 跳转到登陆页面
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("activity_slide_animation_style", 2);
                    // 需要判断是否连着路由器
                    if (NetworkUtils.isLoginRouterWifiAvailable(activity)) {
                        intent.putExtra("login_from_main", true);
                    }
                    ActivityUtils.startIntentNewTask(activity, intent);
                }
                break;
            case R.id.id_menu_router_manage:
                // 如果已登陆，则跳转到路由列表，否则跳转到指引
                if (OnlineManager.isUserLoggedIn(activity)) {
                    // 跳转到路由列表页面
                    Intent intent = new Intent(activity, RouterManageActivity.class);
                    intent.putExtra("activity_slide_animation_style", 2);
                    ActivityUtils.startIntentNewTask(activity, intent);
                } else {
                    // 跳转到连接指引页面
                    Intent intent = new Intent(activity, ConnectWifiActivity.class);
                    intent.putExtra("activity_slide_animation_style", 2);
                    ActivityUtils.startIntentNewTask(activity, intent);
                }
                break;
            case R.id.id_router_info:
                openActivity(RouterInfoActivity.class);
                break;
            case R.id.id_menu_wifi_pwd:
                openActivity(WifiSetting.class);
                break;
            case R.id.id_menu_router_admin_pwd:
                openActivity(UpdateAdminPwd.class);
                break;
            case R.id.id_menu_router_led_switcher:
                // 体验模式提示
                if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                    ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
                    return;
                }

                toggleLed();
                break;
            case R.id.id_menu_notification_switcher:
                // 体验模式提示
                if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                    ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
                    return;
                }

                toggleNotification();
                break;
            case R.id.menu_rom_upgrade_layout:
                // 体验模式提示
                if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                    ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
                    return;
                }

                // 判断当前是否能找到路由器
                RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
                if (routerInfo == null) {
                    ToastHelper.showBottomToast(activity, R.string.router_upgrade_router_not_found);
                } else {
                    // 打开路由器升级界面
                    Intent intent = new Intent(activity, UpgradeActivity.class);
                    intent.putExtra("router_rom_upgrade_info_key", romUpgradeInfoKey);
                    ActivityUtils.startActivityForResult(activity, intent, 1);
                }
                break;

            case R.id.id_file_storage_location:
                showStorageDialog();
                break;
            case R.id.id_clear_cache:
                clearCache();
                break;
            case R.id.menu_app_upgrade_layout:
                // A visible app loading indicator means a check is already running, so the tap is
                // ignored and no second check is started.
                if (appUpgradeLoading.getVisibility() != View.VISIBLE) {
                    UpgradeManager upgradeManager = new UpgradeManager(activity);
                    upgradeManager.checkUpgradeNow(handler, msgCode4);
                }
                break;
            case R.id.id_menu_feedback:
                ActivityUtils.startNewTask(activity, FeedbackActivity.class);
                break;
            case R.id.id_menu_about:
                ActivityUtils.startNewTask(activity, AboutActivity.class);
                break;
            case R.id.id_menu_router_reboot:
                // 体验模式提示
                if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                    ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
                    return;
                }

                AlertDialogHelper.showConfirmRes(activity,
                        R.string.router_reboot_dialog_title,
                        R.string.router_reboot_dialog_content,
                        new RebootClick(this), null);
                break;
            case R.id.id_menu_router_reset:
                // 体验模式提示
                if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                    ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
                    return;
                }

                AlertDialogHelper.showConfirmRes(activity,
                        R.string.router_reset_dialog_title,
                        R.string.router_reset_dialog_content,
                        new ResetClick(this), null);
                break;

            default:
                break;
        }
    }

    private void showStorageDialog() {
        // A new dialog is built only if none exists or the last one is closed, so repeated taps
        // while it is open do nothing.
        if (storageDialog == null || !storageDialog.isShowing()) {
            List<StorageVolume> volumes = StorageVolumes.listStorageVolumes(activity);
            if (volumes.size() == 0) {
                ToastHelper.showBottomToast(activity, R.string.setting_usb_storage_no_sdcard);
            } else {
                // Entry 0 is always the first volume as "default". The rest depend on the volume
                // count: with two or more volumes, a first volume at the external storage root is
                // listed again as inner (type 1) and the second volume as external (type 2), and
                // any other first volume is listed as external. A single volume is inner if
                // isStorageUsable holds and external if not.
                List<StorageItem> items = new ArrayList<StorageItem>();

                // default one
                StorageVolume usb = volumes.get(0);
                items.add(new StorageItem(this, 0, usb.path,
                        activity.getString(R.string.setting_usb_storage_default)));

                if (volumes.size() > 1) {
                    if (StorageVolumes.isExternalStorageRoot(usb.path)) {
                        // first volume as inner, second volume as external
                        items.add(new StorageItem(this, 1, usb.path,
                                activity.getString(R.string.setting_usb_storage_inner)));
                        items.add(new StorageItem(this, 2,
                                volumes.get(1).path,
                                activity.getString(R.string.setting_usb_storage_external)));
                    } else {
                        // first volume as external
                        items.add(new StorageItem(this, 2, usb.path,
                                activity.getString(R.string.setting_usb_storage_external)));
                    }
                } else {
                    if (isStorageUsable(usb)) {
                        // only volume as inner
                        items.add(new StorageItem(this, 1, usb.path,
                                activity.getString(R.string.setting_usb_storage_inner)));
                    } else {
                        // only volume as external
                        items.add(new StorageItem(this, 2, usb.path,
                                activity.getString(R.string.setting_usb_storage_external)));
                    }
                }

                // checked
                int locationType = RouterPrefs.loadFlagInt(activity, "pref_usb_storage_location_type", 0);

                storageDialog = new Dialog(activity, R.style.CustomDialog);
                storageDialog.setContentView(R.layout.view_setting_storage_dialog);
                storageDialog.setCanceledOnTouchOutside(true);
                ListView listView = (ListView)storageDialog.findViewById(R.id.id_storage_list);
                StorageListAdapter adapter = new StorageListAdapter(this, items, locationType);
                listView.setAdapter(adapter);
                storageDialog.show();
            }
        }
    }

    /**
     * Each tap starts a new StorageCheckThread; the cache work itself lives in that class.
     */
    private void clearCache() {
        StorageCheckThread checkThread = new StorageCheckThread(this);
        checkThread.start();
    }

    /**
     * Reads the extra from data without a null check; a returned key is adopted only if it is
     * non-empty and no key is stored yet, and the row then switches to its upgrade image.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // 从路由器升级界面返回时
            String s = data.getStringExtra("router_rom_upgrade_info_key");
            if (TextUtils.isEmpty(s) == false && TextUtils.isEmpty(romUpgradeInfoKey)) {
                romUpgradeInfoKey = s;
                showRomUpgradeInfo();
            }
        }
    }

    /**
     * Set from the launching intent in the constructor; when true, checkUpgrade shows both loading
     * indicators before the checks start.
     */
    boolean pushUpgradeFlag;



    /**
     * ROM row state with an upgrade image shown: loading and info are hidden and the image is
     * shown.
     */
    final void showRomUpgradeInfo() {
        romUpgradeLoading.setVisibility(View.GONE);
        romUpgradeInfo.setVisibility(View.GONE);
        romUpgradeImg.setVisibility(View.VISIBLE);
    }

    /**
     * ROM row checking state: only the loading indicator is visible.
     */
    private void showRomChecking() {
        romUpgradeInfo.setVisibility(View.GONE);
        romUpgradeImg.setVisibility(View.GONE);
        romUpgradeLoading.setVisibility(View.VISIBLE);
    }

    /**
     * ROM row state with no upgrade: loading and image are hidden, and the latest-version label
     * and info are shown.
     */
    final void showRomLatest() {
        romUpgradeLoading.setVisibility(View.GONE);
        romUpgradeImg.setVisibility(View.GONE);
        romLatestVersion.setVisibility(View.VISIBLE);
        romUpgradeInfo.setVisibility(View.VISIBLE);
    }

    /**
     * App row state that hides loading and info and shows the image view.
     */
    final void showAppLatest() {
        appUpgradeLoading.setVisibility(View.GONE);
        appUpgradeInfo.setVisibility(View.GONE);
        appUpgradeImg.setVisibility(View.VISIBLE);
    }

    private void showAppChecking() {
        appUpgradeInfo.setVisibility(View.GONE);
        appUpgradeImg.setVisibility(View.GONE);
        appUpgradeLoading.setVisibility(View.VISIBLE);
    }

    /**
     * App row state that hides loading and image and shows the info view.
     */
    final void showAppUpgradeAvailable() {
        appUpgradeLoading.setVisibility(View.GONE);
        appUpgradeImg.setVisibility(View.GONE);
        appUpgradeInfo.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing without a network connection. Otherwise the app check always starts and replies
     * with msgCode2. The ROM side always produces a msgCode3: in experience mode or with no
     * current router it posts one directly with arg1 and arg2 set to 0, and otherwise
     * checkRomUpgrade posts it.
     */
    final void checkUpgrade() {
        if (NetworkUtils.isAnyNetworkConnected(activity)) {
            if (pushUpgradeFlag) {
                showAppChecking();
                showRomChecking();
            }
            UpgradeManager upgradeManager = new UpgradeManager(activity);
            upgradeManager.checkUpgradeAsync(handler, msgCode2);
            if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                // in experience mode
                handler.obtainMessage(msgCode3, 0, 0).sendToTarget();
            } else {
                // check rom upgrade if a current router is known
                RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
                if (routerInfo != null) {
                    upgradeManager.checkRomUpgrade(handler, msgCode3);
                } else {
                    // no current router
                    handler.obtainMessage(msgCode3, 0, 0).sendToTarget();
                }
            }
        }
    }

    /**
     * Looks up and wires the router rows, then decides once, at construction, whether they are
     * shown; later changes in router state do not re-run this.
     */
    private void initRouterSection() {
        // menu items
        routerSsidText = (TextView)activity.findViewById(R.id.id_manage_router_ssid);
        routerSection = activity.findViewById(R.id.id_section_router);

        routerInfoItem = activity.findViewById(R.id.id_router_info);
        routerInfoItem.setOnClickListener(this);
        routerInfoDivider = activity.findViewById(R.id.router_info_divider);

        adminPwdItem = activity.findViewById(R.id.id_menu_router_admin_pwd);
        adminPwdItem.setOnClickListener(this);
        adminPwdDivider = activity.findViewById(R.id.router_admin_pwd_divider);

        wifiPwdItem = activity.findViewById(R.id.id_menu_wifi_pwd);
        wifiPwdItem.setOnClickListener(this);
        wifiPwdDivider = activity.findViewById(R.id.wifi_pwd_divider);

        ledSwitcherItem = activity.findViewById(R.id.id_menu_router_led_switcher);
        ledSwitcherImg = (ImageView)activity.findViewById(R.id.id_led_switcher);
        ledSwitcherItem.setOnClickListener(this);
        ledSwitcherDivider = activity.findViewById(R.id.led_switcher_divider);

        notificationSwitcherItem = activity.findViewById(R.id.id_menu_notification_switcher);
        notificationSwitcherImg = (ImageView)activity.findViewById(R.id.id_notification_switcher);
        notificationSwitcherItem.setOnClickListener(this);
        notificationSwitcherDivider = activity.findViewById(R.id.notification_switcher_divider);

        rebootItem = activity.findViewById(R.id.id_menu_router_reboot);
        rebootItem.setOnClickListener(this);
        rebootLayout = activity.findViewById(R.id.id_menu_router_reboot_layout);
        resetItem = activity.findViewById(R.id.id_menu_router_reset);
        resetItem.setOnClickListener(this);

        romUpgradeLayout = activity.findViewById(R.id.menu_rom_upgrade_layout);
        romUpgradeLayout.setOnClickListener(this);

        routerUpgradeDivider = activity.findViewById(R.id.router_upgrade_divider);

        // adjust for the status of connectivity and experience mode
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // Connected means a router is known, it is not offline and experience mode is off;
        // experience mode therefore hides the section even for a known router.
        boolean routerConnected = routerInfo != null && !routerInfo.isOffline() &&
                !RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        if (routerConnected) {
            setLedLevel(routerInfo.getLedStatus());
            routerSsidText.setText(activity.getString(R.string.setting_manager_router_title,
                    routerInfo.getSsid()));
        } else {
            // When not connected, setLedLevel(0) also writes 0 into any stored router info whose
            // LED status differs.
            setLedLevel(0);
        }
        setNotificationLevel(RouterUtils.isNotificationEnabled(activity) ? 1 : 0);
        setRouterSectionVisible(routerConnected);
    }

    /**
     * Applies one visibility value to the SSID title, the section header, each router row with its
     * divider, the reboot layout, the ROM upgrade row and its divider.
     */
    private void setRouterSectionVisible(boolean visible) {
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        routerSsidText.setVisibility(visibleValue);
        routerSection.setVisibility(visibleValue);
        // router info
        routerInfoItem.setVisibility(visibleValue);
        routerInfoDivider.setVisibility(visibleValue);
        // router admin pwd
        adminPwdItem.setVisibility(visibleValue);
        adminPwdDivider.setVisibility(visibleValue);
        // wifi pwd
        wifiPwdItem.setVisibility(visibleValue);
        wifiPwdDivider.setVisibility(visibleValue);
        // led
        ledSwitcherItem.setVisibility(visibleValue);
        ledSwitcherDivider.setVisibility(visibleValue);
        // notification
        notificationSwitcherItem.setVisibility(visibleValue);
        notificationSwitcherDivider.setVisibility(visibleValue);
        // reboot and reset
        rebootLayout.setVisibility(visibleValue);
        // rom upgrade
        romUpgradeLayout.setVisibility(visibleValue);

        routerUpgradeDivider.setVisibility(visibleValue);
    }

    /**
     * 设置头像控件imageView
     */
    void setAvatar(Bitmap bm) {
        // Reads the view through accountManageLayout, so it needs initAccountSection to have run
        // first.
        ImageView avatarView = (ImageView)accountManageLayout.findViewById(R.id.id_menu_user_avator);
        avatarView.setImageBitmap(bm);
    }

    /**
     * 初始化账号管理数据
     */
    private void initAccountSection() {
        // menu items
        View routerManageMenuView = activity.findViewById(R.id.id_menu_router_manage);
        routerManageMenuView.setOnClickListener(this);
        TextView routerManager_titleTextView = (TextView)routerManageMenuView.findViewById(R.id.router_manager_title);

        accountManageLayout = activity.findViewById(R.id.id_menu_account_manage);
        accountManageLayout.setOnClickListener(this);
        ImageView userAvatarView = (ImageView)accountManageLayout.findViewById(R.id.id_menu_user_avator);
        TextView userNameView = (TextView)accountManageLayout.findViewById(R.id.id_menu_user_name);
        TextView userDetailView = (TextView)accountManageLayout.findViewById(R.id.id_menu_user_detail);
        TextView userRouterInfoView = (TextView)accountManageLayout.findViewById(R.id.id_menu_router_info);

        if (OnlineManager.isUserLoggedIn(activity)) {
            UserInfo userInfo = OnlineManager.getUserInfo(activity);
            userNameView.setText(userInfo.getUserName());
            userDetailView.setVisibility(View.GONE);
            userRouterInfoView.setVisibility(View.GONE);
            loadAvatar(userInfo.getAvatarUrl());

            routerManager_titleTextView.setText(R.string.menu_manage_router);
            routerManager_titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.more_router_manage, 0, 0, 0);

        } else {
            userAvatarView.setImageResource(R.drawable.img_default_avator);
            userNameView.setText(R.string.menu_login_title);
            userDetailView.setVisibility(View.GONE);
            userRouterInfoView.setText(R.string.menu_login_detail);
            userRouterInfoView.setVisibility(View.VISIBLE);

            routerManager_titleTextView.setText(R.string.menu_switch_router);
            routerManager_titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.more_router_switch, 0, 0, 0);
        }
    }

    /**
     * 加载url头像
     */
    private void loadAvatar(String url) {
        // The loader thread is started with its callback and cache folder before load is called,
        // so a request that misses the cache can finish later through AccountCallback.
        BitmapLoaderThread loaderThread = new BitmapLoaderThread(activity);
        loaderThread.setCallback(new AccountCallback(this, loaderThread));
        loaderThread.setCacheDir(CacheConstants.getAvatarCachePath(activity));
        loaderThread.start();
        UrlHolder holder = new UrlHolder(url);
        UrlBitmapRequest bitmapSubmit = new UrlBitmapRequest(holder);
        BitmapRequest submit = loaderThread.load(bitmapSubmit);
        // A bitmap returned at once is posted right away and the thread is stopped, since no later
        // load is needed.
        if (submit != null && submit.bitmap != null) {
            loaderThread.quit();
            sendAvatarMessage(submit.bitmap);
        }
    }

    /**
     * Posts the bitmap as obj with msgCode6, so the avatar reaches the view through the handler
     * rather than on the caller's thread.
     */
    void sendAvatarMessage(Bitmap bitmap) {
        Message msg = handler.obtainMessage();
        msg.what = msgCode6;
        msg.obj = bitmap;
        msg.sendToTarget();
    }

    /**
     * 打开选中的activity
     */
    private void openActivity(Class cls) {
        // 体验模式提示
        if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }

        // 打开activity
        ActivityUtils.startNewTask(activity, cls);
    }

    /**
     * 设置LED灯按钮图片
     */
    void setLedLevel(int levelOfLed) {
        // Updates the image and field first, then saves the stored router info only when its LED
        // status differs, which avoids a save when nothing changed.
        ledSwitcherImg.setImageLevel(levelOfLed);
        ledLevel = levelOfLed;
        // modify router info
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo != null && levelOfLed != routerInfo.getLedStatus()) {
            routerInfo.setLedStatus(levelOfLed);
            OnlineManager.saveRouterInfo(activity, routerInfo);
        }
    }

    /**
     * 设置通知开关按钮图标
     */
    private void setNotificationLevel(int enabled) {
        // The value is used as the image level and stored as-is; callers pass only 0 or 1.
        notificationSwitcherImg.setImageLevel(enabled);
        notificationLevel = enabled;
    }

    private void toggleLed() {
        // Flips 0 to 1 and 1 to 0, for example old 0 gives new 1, sent to the task as the string
        // "1". ledLevel is not changed here; the callback gets the dialog and both values, and
        // ledLevel keeps the old value until setLedLevel is called.
        final int oldLed = ledLevel;
        final ImageLoadingDialog dialog = ImageLoadingDialog.createWithCancelable(activity, true);
        final int newLed = 1 - oldLed;
        LedControlTask task = new LedControlTask(activity);
        task.execute(new ClearCacheCallback(this, dialog, newLed, oldLed), String.valueOf(newLed));
    }

    private void toggleNotification() {
        // Saves the new setting before updating the icon, then sends a broadcast that refreshes or
        // removes the notification switcher to match.
        int newValue = 1 - notificationLevel;
        RouterUtils.setNotificationEnabled(activity, newValue == 1);
        setNotificationLevel(newValue);
        if (newValue == 1) {
            NotificationUtils.sendRefreshSwitcherBroadcast(activity);
        } else {
            NotificationUtils.sendRemoveSwitcherBroadcast(activity);
        }
    }

    /**
     * A success value of 0 picks the success text and anything else the failure text; a status of
     * 0 fills in the "close" label and anything else the "open" label. For example, (0, 1) gives
     * the success text with the "open" label.
     */
    final String ledSwitchMessage(int success, int ledStatus) {
        String ledOpen = ledStatus == 0 ? activity.getString(R.string.onekeywifi_btn_close) :
                activity.getString(R.string.onekeywifi_btn_open);
        int format = success == 0 ? R.string.led_light_switch_success : R.string.led_light_switch_fail;
        String message = activity.getString(format, ledOpen);
        return message;
    }

    /**
     * 滚动到view底部
     */
    final void scrollToBottom() {
        // The target is the content height minus the viewport height, clamped at 0: 1800 - 1200
        // scrolls to 600, while 900 - 1200 gives -300 and stays at 0. It uses measured height, so
        // it needs a completed layout pass, and it does nothing if either view is missing.
        ScrollView scrollView = ((ScrollView)activity.findViewById(R.id.id_scrollview));
        View topView = activity.findViewById(R.id.main_layout);
        if (scrollView != null && topView != null) {
            int target = topView.getMeasuredHeight() - scrollView.getHeight();
            if (target < 0) {
                target = 0;
            }
            scrollView.scrollTo(0, target);
        }
    }

}
