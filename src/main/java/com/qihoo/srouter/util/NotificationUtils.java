/*
 * Builds and updates the app's ongoing status-bar notification and posts one-off notifications.
 * The send methods broadcast app-specific actions, some with extras, for a receiver to refresh the
 * switcher view. The bind methods fill a RemoteViews from OnlineManager's current router info.
 * They choose icons and attach broadcast PendingIntents whose action is the opposite of the shown
 * state, so each tap toggles it. createNotification, showNotification and cancelNotification
 * handle posting. showAppNotification builds a notification that opens an activity, with extras
 * telling it which kind of notification launched it.
 */
package com.qihoo.srouter.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.WelcomeActivity;
import com.qihoo.srouter.model.RouterInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtils {
	
	public static void sendRemoveSwitcherBroadcast(Context context) {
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
	
	/**
	 * Both flags travel as int extras under their own keys on the part-refresh action.
	 */
	public static void sendPartRefreshBroadcast(Context context, int wifiSwitcherFlag, int wifySwitcherFlag) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
		intent.putExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", wifiSwitcherFlag);
		intent.putExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", wifySwitcherFlag);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The countdown and a long token travel together as extras of the guest-mode countdown
	 * broadcast.
	 */
	public static void sendGuestCountDownBroadcast(Context context, int guestCountDown, long token) {
		Intent intent = new Intent("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
		intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN", guestCountDown);
		intent.putExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", token);
		context.sendBroadcast(intent);
	}
	
	/**
	 * mode is passed on as the guest countdown, so a value above zero shows guest mode as on.
	 */
	public static RemoteViews createDeviceNotifyViews(Context context, int mode) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.new_device_notify_view);
		updateAllViews(context, contentView, mode);
		return contentView;
	}
	
	public static Notification createNotification(Context context) {
		Notification notification = new Notification(R.drawable.ic_sr_logo_small, "", System.currentTimeMillis());
		// Tapping the notification body sends the same click action that bindIconClick attaches to
		// the icon.
		notification.contentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		// FLAG_FOREGROUND_SERVICE marks the notification as ongoing, so the user cannot clear it.
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_HIGH_PRIORITY;
		return notification;
	}
	
	/**
	 * guestMode is the guest countdown handed to bindGuestModeView.
	 */
	public static void updateAllViews(Context context, RemoteViews contentView, int guestMode) {
		bindIconClick(context, contentView);
		bindNewDeviceView(context, contentView);
		bindGuestModeView(context, contentView, guestMode);
		bindWifiSwitcherView(context, contentView);
		bindWifySwitcherView(context, contentView);
	}
	
	/**
	 * Rebinds only the parts read from the current router info, leaving the icon click and
	 * guest-mode views as last set.
	 */
	public static void updateSwitcherViews(Context context, RemoteViews contentView) {
		bindNewDeviceView(context, contentView);
		bindWifiSwitcherView(context, contentView);
		bindWifySwitcherView(context, contentView);
	}
	
	private static void bindIconClick(Context context, RemoteViews contentView) {
		contentView.setOnClickPendingIntent(R.id.icon, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_NOTIFICATION_CLICK"));
	}
	
	/**
	 * Leaves the views untouched when there is no current router info. getClientCount supplies the
	 * number shown as new devices. A click target is bound only when it is above zero.
	 */
	public static void bindNewDeviceView(Context context, RemoteViews contentView) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {
			int newDeviceNum = info.getClientCount();
			if (newDeviceNum > 0) {
				contentView.setOnClickPendingIntent(R.id.new_device_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_NEW_DEVICE_ON_CLICK"));
			}
			// The text is set even when the count is 0, so the label shows zero new devices while
			// no tap target is bound.
			contentView.setCharSequence(R.id.new_device, "setText", context.getString(R.string.notification_switcher_new_device, newDeviceNum));
		}
	}
	
	/**
	 * A countdown of 30 shows the on icon with "30" and binds the turn-off action. Zero or a
	 * negative value shows the off icon, clears the number and binds the turn-on action.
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
		// With no current router info, the Wi-Fi icon and its tap target keep whatever was bound
		// before.
		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {
			// Only a 2.4G status of exactly 1 counts as on; each state binds the action that toggles to
			// the other.
			if (info.getWifiStatus() == 1) {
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
			// Only a wifly status of exactly 1 counts as on; the tap sends the opposite action.
			if (info.getWiflyStatus() == 1) {
				contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_on);
				contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_OFF"));
			} else {
				contentView.setImageViewResource(R.id.wify_switcher_icon, R.drawable.notif_bar_ic_wify_off);
				contentView.setOnClickPendingIntent(R.id.wify_switcher_layout, getBroadcastIntent(context, "com.qihoo.srouter.ACTION_WIFY_SWITCHER_ON"));
			}
		}
	}
	
	/**
	 * Every intent here uses request code 0 with FLAG_CANCEL_CURRENT, so creating one cancels the
	 * earlier pending intent with the same action. Only views bound by the latest call keep a
	 * working target.
	 */
	private static PendingIntent getBroadcastIntent(Context context, String action) {
		return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * A null notification or an unavailable notification manager makes this a no-op; posting again
	 * with the same id replaces the shown notification.
	 */
	public static void showNotification(Context context,int notifyId, Notification notification) {
		if(notification != null){
			
			NotificationManager nm = getNotificationManager(context);
			if (nm != null) {
				nm.notify(notifyId, notification);
			}
		}
	}

	/**
	 * A tap opens the app, as the app's own notification does (NotificationClickReceiver).
	 */
	public static Notification createOpenAppNotification(Context context, int icon, String title,
			String contentText, int requestCode, int flags) {
		Notification notification = new Notification(icon, title, System.currentTimeMillis());
		notification.flags = flags;
		// Setting the package keeps the click broadcast inside this app, and requestCode keeps
		// pending intents from different callers apart.
		Intent click = new Intent("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK").setPackage(context.getPackageName());
		notification.setLatestEventInfo(context, title, contentText, PendingIntent.getBroadcast(context, requestCode,
				click, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return notification;
	}

	public static void collapseStatusBar(Context context) {

		try {

			// "statusbar" is a hidden system service, so its methods are reached through
			// reflection rather than a public API.
			Object mode = context.getSystemService("statusbar");
			Method collapse;

			// the hidden status bar API is called "collapse" up to API 16 and "collapsePanels" after that
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = mode.getClass().getMethod("collapse");
			} else {
				collapse = mode.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(mode);

		} catch (Exception ex) {
			// Reflection wraps failures thrown by the invoked method, so the target exception is
			// logged in place of the wrapper.
			Throwable cause = ex;
			if (ex instanceof InvocationTargetException) {
				cause = ((InvocationTargetException) ex).getTargetException();
			}
			Logger.warning("NotificationUtils", "collapseStatusBar ", cause);
		}
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Cancelling an id that is not showing, or lacking a notification manager, does nothing.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager nm = getNotificationManager(context);
		if (nm != null) {
			nm.cancel(notificationId);
		}
	}
	
	
	public static void showAppNotification(Context context, String title,
			String contentText, int notificationId, String mac, int fromType,
			boolean zhendong) {
		Notification newDeviceNotification = new Notification(
				R.drawable.ic_sr_logo_small, contentText,
				System.currentTimeMillis());

		// An already running MainActivity is targeted; otherwise WelcomeActivity is launched
		// instead. The running check is made twice, once just for the log line.
		Intent intent = new Intent(context, MainActivity.class);
		Logger.debug("NotificationUtils","isMainActivityExisted = "+ActivityUtils.isActivityRunning(context, intent));
		if ( ! ActivityUtils.isActivityRunning(context, intent)) {
			intent = new Intent(context, WelcomeActivity.class);
		}
		
		intent.putExtra("EXTRA_FLAG_MAC", mac);
		intent.putExtra("EXTRA_IS_FROM_NOTIFICATION", true);

		// The notification id reaches the activity under this extra.
		intent.putExtra("rom_upgrade_notification_id",
				notificationId);
		// fromType 1, 4 and 10 each add one marker flag; any other value adds none.
		if (fromType == 1) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", true);
		} else if (fromType == 4) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", true);
		}
		else if (fromType == 10) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_HEART_BLEED_NOTIFICATION", true);
		}

		// NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
		// removes activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is the notification id, so each call replaces only the pending intent
		// created for the same notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Auto-cancel dismisses the notification once it is tapped.
		newDeviceNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Sound and vibration defaults are applied only when zhendong is false.
		if (!zhendong) {
			newDeviceNotification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
		}
		newDeviceNotification.setLatestEventInfo(context, title, contentText,
				pendingIntent);
		showNotification(context, notificationId, newDeviceNotification);
	}
	

}
