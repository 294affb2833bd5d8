package com.qihoo.srouter.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;

public class NotificationUtils {
	
	public static void sendRemoveSwitcherBroadcast(Context context) {
		// Receivers must register each of these action strings and extra keys exactly as spelled
		// here.
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REMOVE_NOTIFICATION_SWITCHER");
		context.sendBroadcast(intent);
	}
	
	public static void sendRefreshSwitcherBroadcast(Context context) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER");
		context.sendBroadcast(intent);
	}
	
	public static void sendRefreshDevNumBroadcast(Context context) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_DEV_NUM");
		context.sendBroadcast(intent);
	}
	
	public static void sendPartRefreshBroadcast(Context context, int wifiSwitcherFlag, int wifySwitcherFlag) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
		intent.putExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", wifiSwitcherFlag);
		intent.putExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", wifySwitcherFlag);
		context.sendBroadcast(intent);
	}
	
	public static void sendGuestCountDownBroadcast(Context context, int guestCountDown, long token) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
		intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN", guestCountDown);
		intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", token);
		context.sendBroadcast(intent);
	}
	
	public static RemoteViews createDeviceNotifyViews(Context context, int mode) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.new_device_notify_view);
		updateAllViews(context, contentView, mode);
		return contentView;
	}
	
	public static Notification createNotification(Context context) {
		// The ticker text is empty; tapping the notification broadcasts ACTION_NOTIFICATION_CLICK.
		Notification notification = new Notification(R.drawable.ic_sr_logo_small, "", System.currentTimeMillis());
		notification.contentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_HIGH_PRIORITY;
		return notification;
	}
	
	/**
	 * guestMode is the guest countdown; a value above zero means guest mode is on.
	 */
	public static void updateAllViews(Context context, RemoteViews contentView, int guestMode) {
		bindIconClick(context, contentView);
		bindNewDeviceView(context, contentView);
		bindGuestModeView(context, contentView, guestMode);
		bindWifiSwitcherView(context, contentView);
		bindWifySwitcherView(context, contentView);
	}
	
	public static void updateSwitcherViews(Context context, RemoteViews contentView) {
		bindNewDeviceView(context, contentView);
		bindWifiSwitcherView(context, contentView);
		bindWifySwitcherView(context, contentView);
	}
	
	private static void bindIconClick(Context context, RemoteViews contentView) {
		contentView.setOnClickPendingIntent(R.id.icon, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_NOTIFICATION_CLICK"));
	}
	
	/**
	 * Leaves the views untouched when there is no current router info. getAuthType supplies the
	 * number shown as new devices. A click target is bound only when it is above zero.
	 */
	public static void bindNewDeviceView(Context context, RemoteViews contentView) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {
			int newDeviceNum = info.getAuthType();
			if (newDeviceNum > 0) {
				contentView.setOnClickPendingIntent(R.id.new_device_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_NEW_DEVICE_ON_CLICK"));
			}
			contentView.setCharSequence(R.id.new_device, "setText", context.getString(R.string.notification_switcher_new_device, newDeviceNum));
		}
	}
	
	/**
	 * A positive countdown shows the on icon and the number, and tapping sends GUEST_MODE_OFF.
	 * Zero or negative clears the text, and tapping sends GUEST_MODE_ON.
	 */
	public static void bindGuestModeView(Context context, RemoteViews contentView, int guestCounDown) {
		if (guestCounDown > 0) {
			contentView.setImageViewResource(R.id.guest_mode_icon, R.drawable.notif_bar_ic_guest_on);
			contentView.setCharSequence(R.id.guest_mode_count_down, "setText", String.valueOf(guestCounDown));
			contentView.setOnClickPendingIntent(R.id.guest_mode_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_GUEST_MODE_OFF"));
		} else {
			contentView.setImageViewResource(R.id.guest_mode_icon, R.drawable.notif_bar_ic_guest_off);
			contentView.setCharSequence(R.id.guest_mode_count_down, "setText", String.valueOf(""));
			contentView.setOnClickPendingIntent(R.id.guest_mode_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_GUEST_MODE_ON"));
		}
	}
	
	
	public static void bindWifiSwitcherView(Context context, RemoteViews contentView) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {
			// Only a weight of exactly 1 counts as on; each state binds the action that toggles to
			// the other.
			if (info.getWeight() == 1) {
				contentView.setImageViewResource(R.id.wifi_switcher_icon, R.drawable.notif_bar_ic_wifi_switcher_on);
				contentView.setOnClickPendingIntent(R.id.wifi_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFI_SWITCHER_OFF"));
			} else {
				contentView.setImageViewResource(R.id.wifi_switcher_icon, R.drawable.notif_bar_ic_wifi_switcher_off);
				contentView.setOnClickPendingIntent(R.id.wifi_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFI_SWITCHER_ON"));
			}
		}
	}
	
	public static void bindWifySwitcherView(Context context, RemoteViews contentView) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {
			// Only an index of exactly 1 counts as on; the tap sends the opposite action.
			if (info.getIndex() == 1) {
				contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_on);
				contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_OFF"));
			} else {
				contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_off);
				contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_ON"));
			}
		}
	}
	
	/**
	 * All requests use code 0, so the action alone tells the intents apart. FLAG_CANCEL_CURRENT
	 * cancels any earlier PendingIntent for the same action, so views still holding it stop
	 * responding until rebound.
	 */
	private static PendingIntent getBroadcastIntent(Context context, String action) {
		return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
