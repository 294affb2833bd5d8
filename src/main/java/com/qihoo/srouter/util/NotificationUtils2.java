package com.qihoo.srouter.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.WelcomeActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtils2 {

	/**
	 * Does nothing for a null notification or when the notification service cannot be obtained.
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
		Intent click = new Intent("com.qihoo.srouter.ACTION_NOTIFICATION_CLICK").setPackage(context.getPackageName());
		notification.setLatestEventInfo(context, title, contentText, PendingIntent.getBroadcast(context, requestCode,
				click, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return notification;
	}

	public static void collapseStatusBar(Context context) {

		try {

			// The status bar is reached by reflection on a hidden service, so any failure here is
			// logged and swallowed rather than thrown to the caller.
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
			Throwable cause = ex;
			// Unwrapping shows the exception raised inside the status bar method instead of the
			// reflection wrapper.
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

		Intent intent = new Intent(context, MainActivity.class);
		Logger.debug("NotificationUtils","isMainActivityExisted = "+ActivityUtils.isActivityRunning(context, intent));
		// Taps open MainActivity directly only while it is running; otherwise they go through
		// WelcomeActivity.
		if ( ! ActivityUtils.isActivityRunning(context, intent)) {
			intent = new Intent(context, WelcomeActivity.class);
		}
		
		intent.putExtra("EXTRA_FLAG_MAC", mac);
		intent.putExtra("EXTRA_IS_FROM_NOTIFICATION", true);

		intent.putExtra("rom_upgrade_notification_id",
				notificationId);
		// Only fromType 1, 4 and 10 add a source flag; any other value sends just the mac and
		// notification id.
		if (fromType == 1) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", true);
		} else if (fromType == 4) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", true);
		}
		else if (fromType == 10) {
			intent.putExtra("EXTRA_FLAG_IS_FROM_HEART_BLEED_NOTIFICATION", true);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is the notification id, so each call replaces only the pending intent
		// created for the same notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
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
