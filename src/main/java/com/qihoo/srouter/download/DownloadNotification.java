/*
 * Ties one DownloadCandidate to a DownloadThread and an ongoing status-bar notification. The
 * constructor gives the DownloadThread this object's DownloadHandler, whose messages drive the
 * notification, toasts and listener callbacks. NotificationUpdater and the handler share this
 * object's notification, context, id and downloader fields. start launches the thread, adds this
 * object to a static active list guarded by LOCK, and reports onStart; the handler removes it
 * again on finish, error or cancel.
 */
package com.qihoo.srouter.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadNotification {
	private static int maxProgress = 100;
	/**
	 * Raw list of running DownloadNotification objects; it is read and changed only inside
	 * synchronized(LOCK).
	 */
	private static List activeTasks = new ArrayList();
	private static int activeCount = 0;
	private static Object LOCK = new Object();
	
	Notification notification;
	int notificationId;
	Context context;
	
	DownloadCandidate candidate;
	DownloadCallback listener;

	private String title;
	
	DownloadThread downloader = null;
	/**
	 * Field initializers run before the constructor body, so the DownloadThread built below
	 * already receives a ready handler.
	 */
	NotificationUpdater updater = new NotificationUpdater(this);
	Handler handler = new DownloadHandler(this);
	private DownloadTask task;
	
	public DownloadNotification(Context context,
			DownloadCandidate candidate, DownloadCallback listener) {
		super();
		this.context = context;
		this.candidate = candidate;
		this.listener = listener;
		this.title = candidate.getTitle();
		
		this.downloader = new DownloadThread(context, new File(candidate.getTargetPath()), candidate.getDownloadUrl(), 
			candidate.getChecksum(), this.handler, candidate.creatDownloadStrategy());
		task = this.downloader.getDownloadInfo();
		// Narrows the candidate's long id to an int; an unset id gives notification id -1.
		this.notificationId = (int)candidate.getId();

		this.notification = new Notification(android.R.drawable.stat_sys_download, this.title, System.currentTimeMillis());
		this.notification.contentView = new RemoteViews(context.getPackageName(), R.layout.file_downloading);
		this.notification.contentView.setCharSequence(R.id.file_downloading_message, "setText", this.title);
		// The ongoing flag keeps the notification from being dismissed by the user until
		// cancelNotification removes it.
		this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
		this.notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Removes both the queued updater and any pending message 2 before cancelling, so the
	 * one-second loop cannot show the notification again afterwards.
	 */
	final void cancelNotification() {
		this.handler.removeCallbacks(this.updater);
		this.handler.removeMessages(2);
		NotificationUtils.cancelNotification(this.context, this.notificationId);
	}

	/**
	 * Launches the download, records this object in the shared active list, then reports onStart
	 * if a listener was given.
	 */
	public void start() {
		this.downloader.start();
		register(this);
		if (listener != null) {
			listener.onStart(candidate);
		}
	}
	
	protected void register(DownloadNotification task) {
		synchronized(LOCK) {
			activeTasks.add(task);
		}
	}
	
	/**
	 * Removing an object that is not in the list leaves the list unchanged, so repeated unregister
	 * calls from the handler do nothing extra.
	 */
	protected void unregister(DownloadNotification task) {
		synchronized(LOCK) {
			activeTasks.remove(task);
			
			if (activeTasks.size() == 0) {
			}
		}
	}
}
