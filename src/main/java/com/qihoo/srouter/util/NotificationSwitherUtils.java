/*
 * Builds a router status notification around a RemoteViews panel and drives its updates through
 * broadcast Intents. The send methods only broadcast an action, sometimes with int or long extras,
 * and leave the handling to whatever receives them. getNotificationSwither makes the base
 * Notification, getContentView inflates the panel layout and fills it through initContentView, and
 * refreshContentView re-applies only the router-dependent regions. Each region reads the current
 * RouterInfo from OnlineManager and binds a tap to a broadcast PendingIntent whose action names
 * the opposite state.
 */
package com.qihoo.srouter.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;

public class NotificationSwitherUtils {

    public static void cancel(Context context){
        context.sendBroadcast(new Intent("com.qihoo.srouter.ACTION_REMOVE_NOTIFICATION_SWITCHER"));
    }

    /**
     * Broadcasts the action with no extras, unlike the overload below, which carries both switch
     * flags.
     */
    public static void refreshNotificationSwither(Context context){
        context.sendBroadcast(new Intent("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER"));
    }

    public static void refreshNotificationDevNum(Context context){
        context.sendBroadcast(new Intent("com.qihoo.srouter.ACTION_REFRESH_DEV_NUM"));
    }


    /**
     * 只刷新通知栏中wifi开关和Wifly开关的部分
     */
    public static void refreshNotificationSwither(Context context, int flagWifiSwitcher, int flagWiflySwitcher){
        // Both flags always travel in one broadcast, so a caller must supply a value for each
        // switch even when only one of them changed.
        Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
        intent.putExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", flagWifiSwitcher);
        intent.putExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", flagWiflySwitcher);
        context.sendBroadcast(intent);
    }

    public static void refreshGuestModeCountDown(Context context, int countDown, long token) {
        Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
        intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN", countDown);
        // The token is passed through unchanged next to the countdown value.
        intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", token);
        context.sendBroadcast(intent);
    }

    public static RemoteViews getContentView(Context context, int guestModeCountDown){
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.new_device_notify_view);
        initContentView(context, contentView, guestModeCountDown);
        return contentView;
    }

    public static Notification getNotificationSwither(Context context){
        // The ticker text is empty and the timestamp is the moment of creation.
        Notification notification = new Notification(R.drawable.ic_sr_logo_small, "", System.currentTimeMillis());
        Intent launchIntet = new Intent("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK");
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // action, and a tap on the notification sends a broadcast rather than starting an
        // activity.
        PendingIntent
                contentIntent= PendingIntent.getBroadcast(context, 0, launchIntet, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = contentIntent;
        // Plain assignment, so these two flags replace any flags the Notification already had.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_HIGH_PRIORITY;
        return notification;
    }

    /**
     * Guest mode is the only region that takes its state from the caller; every other region reads
     * the current router.
     */
    public static void initContentView(Context context, RemoteViews contentView, int guestModeCountDown){
        initIcon(context, contentView);
        initNewDevice(context, contentView);
        initGuestMode(context, contentView, guestModeCountDown);
        initWifiSwitcher(context, contentView);
        initWiflySwitcher(context, contentView);
    }

    /**
     * Icon and guest mode are skipped here, so the guest countdown keeps whatever value was last
     * set on this RemoteViews.
     */
    public static void refreshContentView(Context context, RemoteViews contentView){
        initNewDevice(context, contentView);
        initWifiSwitcher(context, contentView);
        initWiflySwitcher(context, contentView);
    }

    private static void initIcon(Context context, RemoteViews contentView){
        contentView.setOnClickPendingIntent(R.id.icon, getPendingIntent(context, "com.qihoo.srouter.ACTION_NOTIFICATION_CLICK"));
    }

    public static void initNewDevice(Context context, RemoteViews contentView){
        // With no current router this region is left as it was, at the layout defaults or at
        // earlier values.
        RouterInfo router = OnlineManager.getCurrentRouterInfo(context);
        if(router != null) {
            int newDeviceCount = router.getOnlineAmout();
            // A tap is bound only when the count is positive; with 0 no click is added, though one
            // bound earlier on the same RemoteViews stays in place.
            if(newDeviceCount > 0){
                contentView.setOnClickPendingIntent(R.id.new_device_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_NEW_DEVICE_ON_CLICK"));
            }
            // For a count of 3 the text is the notification_switcher_new_device string formatted
            // with 3.
            contentView.setCharSequence(R.id.new_device, "setText", context.getString(R.string.notification_switcher_new_device, newDeviceCount));
        }
    }

    public static void initGuestMode(Context context, RemoteViews contentView, int guestModeCountDown) {
        // With a countdown of 120 the panel shows the "on" icon and the text "120", and a tap
        // sends GUEST_MODE_OFF; with 0 or less it shows the "off" icon and empty text, and a tap
        // sends GUEST_MODE_ON.
        if(guestModeCountDown > 0){
            contentView.setImageViewResource(R.id.guest_mode_icon, R.drawable.notif_bar_ic_guest_on);
            contentView.setCharSequence(R.id.guest_mode_count_down, "setText", String.valueOf(guestModeCountDown));
            contentView.setOnClickPendingIntent(R.id.guest_mode_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_GUEST_MODE_OFF"));
        }else{
            contentView.setImageViewResource(R.id.guest_mode_icon, R.drawable.notif_bar_ic_guest_off);
            contentView.setCharSequence(R.id.guest_mode_count_down, "setText", String.valueOf(""));
            contentView.setOnClickPendingIntent(R.id.guest_mode_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_GUEST_MODE_ON"));
        }
    }

    public static void initWifiSwitcher(Context context, RemoteViews contentView){
        RouterInfo router = OnlineManager.getCurrentRouterInfo(context);
        if(router != null) {
            // Only a status of exactly 1 counts as on; 0 and any other value show the "off" icon
            // and bind the ON action.
            if(router.getWifiStatus() == 1){
                contentView.setImageViewResource(R.id.wifi_switcher_icon, R.drawable.notif_bar_ic_wifi_switcher_on);
                contentView.setOnClickPendingIntent(R.id.wifi_switcher_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_WIFI_SWITCHER_OFF"));
            }else{
                contentView.setImageViewResource(R.id.wifi_switcher_icon, R.drawable.notif_bar_ic_wifi_switcher_off);
                contentView.setOnClickPendingIntent(R.id.wifi_switcher_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_WIFI_SWITCHER_ON"));
            }
        }
    }

    public static void initWiflySwitcher(Context context, RemoteViews contentView) {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(context);
        if(router != null) {
            // Same rule as the wifi switch: only a status of exactly 1 shows "on".
            if(router.getWiflyStatus() == 1){
                contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_on);
                contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_OFF"));
            }else{
                contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_off);
                contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getPendingIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_ON"));
            }
        }
    }

    private static PendingIntent getPendingIntent(Context context, String action){
        Intent intent = new Intent(action);
        // Every pending intent uses request code 0, so each distinct action gets its own intent.
        // FLAG_CANCEL_CURRENT cancels the previous intent for the same action, so views built
        // before this call no longer fire it until the notification is re-posted with the new
        // views.
        PendingIntent contentIntent= PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return contentIntent;
    }

}
