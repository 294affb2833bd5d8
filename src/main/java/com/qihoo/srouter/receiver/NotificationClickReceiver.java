/*
 * Turns the actions matched in onReceive into work: opening the main, welcome or login screen,
 * switching the guest network, wifi and wify on or off, and starting or stopping the guest
 * count-down. Switch requests go to async tasks with a callback from this package, and
 * GuestModeCallback broadcasts a count-down action that this receiver then handles. A
 * counting-down flag kept by RouterApplication is raised before each guest task and cleared by its
 * callback, and guest clicks are ignored while it is up. Turning wifi off shows a confirmation
 * dialog unless a stored flag says to skip it.
 */
package com.qihoo.srouter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.WelcomeActivity;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.GuestNetStartTask;
import com.qihoo.srouter.task.SetNeedPermitTask;
import com.qihoo.srouter.task.WifiControlTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.model.RouterInfo;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // TextUtils.isEmpty covers both null and empty, so the equalsIgnoreCase calls below never
        // run on a null action.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.debug("NotificationClickReceiver", "onReceive action = " + action);
        // Actions match case-insensitively; one that matches no branch is logged above and
        // otherwise ignored.
        if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_NEW_DEVICE_ON_CLICK")) {
            handleNewDeviceClick(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_GUEST_MODE_ON")) {
            turnOnGuestMode(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_GUEST_MODE_OFF")) {
            turnOffGuestMode(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_WIFI_SWITCHER_ON")) {
            // Only the two wifi actions check login, opening the login screen instead; the wify
            // and guest actions run without that check.
            if (OnlineManager.isUserLoggedIn(context)) {
                turnOnWifiSwitch(context);
            } else {
                openLoginActivity(context);
            }
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_WIFI_SWITCHER_OFF")) {
            if (OnlineManager.isUserLoggedIn(context)) {
                turnOffWifiSwitch(context);
            } else {
                openLoginActivity(context);
            }
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_WIFY_SWITCHER_ON")) {
            turnOnWifySwitch(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_WIFY_SWITCHER_OFF")) {
            turnOffWifySwitch(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK")) {
            openMainActivity(AppUtils.getPackageContext(context));
            NotificationUtils.collapseStatusBar(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_START_COUNT_DOWN")) {
            startCountDown(context);
        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_STOP_COUNT_DOWN")) {
            // A missing token extra arrives as 0.
            stopCountDown(context, intent.getLongExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", 0L));
        }
    }

    private void handleNewDeviceClick(Context context) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        // Without current router info the click does nothing, and the status bar stays open.
        if (routerInfo != null) {
            AppUtils.openMainFromNotification(AppUtils.getPackageContext(context),
                    routerInfo.getMac());
            NotificationUtils.collapseStatusBar(context);
        }
    }

    private void startCountDown(Context context) {
        RouterApplication.startGuestModeCountDown(context);
    }

    private void stopCountDown(Context context, long token) {
        RouterApplication.stopGuestModeCountDown(context, token);
    }

    public static void sendStartCountDown(Context context, long token) {
        Intent intent = new Intent("com.qihoo.srouter.ACTION_START_COUNT_DOWN");
        intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN",
                token);
        context.sendBroadcast(intent);
    }

    /**
     * onReceive hands this token to stopGuestModeCountDown; GuestModeCallback sends the token that
     * startGuestMode read before its task ran.
     */
    public static void sendStopCountDown(Context context, long token) {
        Intent intent = new Intent("com.qihoo.srouter.ACTION_STOP_COUNT_DOWN");
        intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN",
                token);
        context.sendBroadcast(intent);
    }

    private void startGuestMode(Context context, final long duration) {
        // Raised before the task starts so further guest clicks are ignored until
        // GuestModeCallback clears it; the token read here is the one a later stop count-down
        // carries.
        RouterApplication.setGuestModeCountingDown(context, true);
        long startTime = RouterApplication.getGuestModeToken(context);

        GuestNetStartTask startGuestNetTask = new GuestNetStartTask(context);
        // The duration goes to the task as a decimal string, e.g. "60".
        startGuestNetTask.execute(new GuestModeCallback(this, context, duration, startTime), String.valueOf(duration));
    }

    private void turnOnGuestMode(Context context) {
        if (!RouterApplication.isGuestModeCountingDown(context)) {
            // Any positive duration makes GuestModeCallback start a count-down; 60 is the value
            // sent here.
            startGuestMode(context, 60L);
        }
    }

    private void turnOffGuestMode(Context context) {
        if (!RouterApplication.isGuestModeCountingDown(context)) {
            // Duration 0 makes GuestModeCallback send a stop count-down instead.
            startGuestMode(context, 0L);
        }
    }


    /**
     * Package-private so DialogConfirmListener can call it after confirmation. turnOnWifiSwitch
     * passes 1 and the off path passes 0; the mode reaches the task as a string and
     * WifiSwitchCallback stores it on success.
     */
    void setWifiSwitch(Context context, int wifiMode) {
        WifiControlTask wifiSwitchTask = new WifiControlTask(context);
        wifiSwitchTask.execute(new WifiSwitchCallback(this, context, wifiMode),
                String.valueOf(wifiMode));
    }


    private void turnOnWifiSwitch(Context context) {
        setWifiSwitch(context, 1);
    }

    private void turnOffWifiSwitch(Context context) {
        // Collapsed in both branches, before any confirmation dialog is built.
        NotificationUtils.collapseStatusBar(context);
        // DialogConfirmListener sets this flag when the check box is ticked on confirm; while it
        // is unset each turn-off shows the dialog first.
        if(RouterPrefs.loadFlagBoolean(context, "close_wifi_not_confirm")){
            setWifiSwitch(context, 0);
        } else {
            AlertDialogHelper dialog = AlertDialogHelper.create(context);
            dialog.setTitleRes(R.string.wifi_switch_dialog_title);
            dialog.setContentRes(R.string.wifi_switch_dialog_content);
            dialog.setCheckBox(context.getString(R.string.dialog_not_notice), null);
            dialog.setPositiveButtonRes(R.string.confirm_label, new DialogConfirmListener(this, dialog, context));
            // Cancel has no listener, so dismissing changes no wifi state and stores no flag.
            dialog.setNegativeButtonRes(R.string.cancel_label, null);
            dialog.showAsSystemAlert();
            dialog.show();
        }
    }

    private void setWifySwitch(Context context, int wifyMode) {
        SetNeedPermitTask wifySwitchTask = new SetNeedPermitTask(context);
        // This path has no login check and no dialog; the task gets the mode plus a fixed second
        // argument "1", and WifySwitchCallback stores the mode on success.
        wifySwitchTask.execute(new WifySwitchCallback(this, context, wifyMode),
                String.valueOf(wifyMode),
                String.valueOf(1));
    }

    private void turnOnWifySwitch(Context context) {
        setWifySwitch(context, 1);
    }

    private void turnOffWifySwitch(Context context) {
        setWifySwitch(context, 0);
    }

    private void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        Logger.debug("NotificationUtils", "isMainActivityExisted = " + ActivityUtils.isActivityRunning(context, intent));

        // MainActivity is targeted only if it is already running, otherwise WelcomeActivity.
        // NEW_TASK is needed to start an activity from a receiver's non-activity context, and
        // CLEAR_TOP clears activities above an existing instance.
        if (!ActivityUtils.isActivityRunning(context, intent)) {
            intent = new Intent(context, WelcomeActivity.class);
        }

        intent.putExtra("EXTRA_IS_FROM_NOTIFICATION", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void openLoginActivity(Context context) {
        NotificationUtils.collapseStatusBar(context);
        Context realContext = AppUtils.getPackageContext(context);
        Intent intent = new Intent(realContext, LoginActivity.class);
        // login_from_main is added only when NetworkUtils reports the router login wifi available;
        // the toast follows the activity start.
        if (NetworkUtils.isLoginRouterWifiAvailable(realContext)) {
            intent.putExtra("login_from_main", true);
        }
        ActivityUtils.startIntentNewTask(realContext, intent);
        ToastHelper.showBottomToast(realContext, R.string.toast_need_login_tips);
    }
}
