/*
 * Runs one DownloadThread per manager and turns the integer messages that thread sends to
 * mDownloadThreadHandler into progress-notification updates, toasts and listener callbacks. Each
 * constructor or setNewDownloadCandidate builds the thread and an ongoing notification; start()
 * launches the thread and registers the manager in a static list. Messages 3, 4 and 6 (success,
 * error, cancel) cancel the notification and unregister the manager. While downloading, message 2
 * and ProgressMonitor schedule each other once a second to redraw the progress bar. The static
 * list, guarded by sSyncObject, and the static intent request-code counter are shared by every
 * instance.
 */
package com.qihoo.srouter.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 下载进度通知工具.<br>
 * 启动下载线程, 根据下载线程发来的消息发送、更新或清理notification,
 * 并回调下载状态监听器<br>
 * 注意:<br>
 * 1.相同的notifyId的notify之前有冲突
 */
public class DownloadManager {
	public static final String TAG = "Download";
	/**
	 * Holds managers between start() and their success, error or cancel message; every access
	 * locks sSyncObject.
	 */
	private static List<DownloadManager> sDownloadManagers = new ArrayList<DownloadManager>();
	private static Object sSyncObject = new Object();

	private static final long REFRESH_PROGRESS_INTERVAL = 1000; // 每隔一秒更新一次进度
	/**
	 * Progress values from the thread are drawn against this maximum, so a value of 50 shows a
	 * half-filled bar.
	 */
	private static final int MAX_PROGRESS = 100;
	private Notification mNotification;
	private int mNotificationId;
	private Context mContext;
	private DownloadCandidate mCandidate;
	private String mDownloadTitle;
	private DownloadTask downloadInfo;
	private DownloadThread task = null;
	private DownloadStatusListener mDownloadStatusListener;

	private ProgressMonitor mMonitor = new ProgressMonitor();
	/**
	 * Dispatches on msg.what: 1 started, 2 progress tick, 3 success, 4 error, 5 only clear the
	 * notification, 6 cancelled.
	 */
	private Handler mDownloadThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 开始下载
				case 1:
					mNotification.contentView.setProgressBar(
							R.id.file_downloading_progress,
							MAX_PROGRESS, task.getDownloadProgress(), false);
					NotificationUtils.showNotification(mContext, mNotificationId,
							mNotification);
					ToastUtil.show2Top(mContext, R.string.download_download_start);

					// Any pending tick is removed before a new one is queued, so a repeated start
					// message cannot run two refresh loops at once.
					if (mDownloadThreadHandler.hasMessages(2)) {
						mDownloadThreadHandler.removeMessages(2);
					}
					mDownloadThreadHandler.sendEmptyMessageDelayed(
							2,
							REFRESH_PROGRESS_INTERVAL);
					break;

				// 下载中
				case 2:
					// Posting mMonitor continues the loop, because the monitor queues the next
					// tick after one second.
					mDownloadThreadHandler.post(mMonitor);

					// Only listeners implementing the progress sub-interface get per-tick
					// callbacks; plain listeners see only start, finish and error.
					if (mDownloadStatusListener != null && mDownloadStatusListener instanceof DownloadStatusWithProgressListener) {
						((DownloadStatusWithProgressListener) mDownloadStatusListener).onProgress(mCandidate, task.getDownloadProgress());
					}
					break;

				// 下载失败
				case 4: {
					dismissProgress();

					removeTask(DownloadManager.this);
					// The error code travels in the message's Bundle under "errorNo"; if the key
					// is absent, getInt yields 0.
					int errorNo = msg.getData().getInt("errorNo");
					if (mDownloadStatusListener != null) {
						mDownloadStatusListener.onError(mCandidate, errorNo);
					}
				}
					break;

				// 下载取消
				case 6:
					removeTask(DownloadManager.this);
					dismissProgress();
					if (mDownloadStatusListener != null) {
						if (mDownloadStatusListener instanceof DownloadStatusWithProgressListener) {
							((DownloadStatusWithProgressListener) mDownloadStatusListener).onCancel(mCandidate);
						}
					}
					break;

				// 下载成功
				case 3:
					dismissProgress();

					removeTask(DownloadManager.this);
					ToastUtil.show2Top(mContext, R.string.download_download_finish);

					if (mDownloadStatusListener != null) {
						mDownloadStatusListener.onFinish(mCandidate);
					}
					break;

				// 只清理进度通知
				case 5:
					dismissProgress();
					break;
			}

		}
	};

	/**
	 * The candidate's id, truncated to int, becomes the notification id, so two candidates with
	 * the same id share one notification.
	 */
	public DownloadManager(Context context, DownloadCandidate candidate, DownloadStatusListener listener) {
		mContext = context;
		mCandidate = candidate;
		mDownloadStatusListener = listener;
		mDownloadTitle = candidate.getTitle();

		task = new DownloadThread(context,
				new File(candidate.getTargetPath()),
				candidate.getDownloadUrl(), candidate.getChecksum(),
				mDownloadThreadHandler, candidate.creatDownloadStrategy());

		downloadInfo = task.getDownloadInfo();
		mNotificationId = (int) candidate.getId();
		mNotification = new Notification(android.R.drawable.stat_sys_download,
				mDownloadTitle, System.currentTimeMillis());
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.file_downloading);
		mNotification.contentView.setCharSequence(
				R.id.file_downloading_message, "setText", mDownloadTitle);
		// The ongoing flag keeps the user from swiping the notification away; only dismissProgress
		// removes it.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		// A blank Intent with request code 0 is the default tap action until setNotificationIntent
		// replaces it.
		mNotification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 进度监听器.
	 * 更新notification中的进度, 并在一秒后再次发出刷新消息
	 */
	private class ProgressMonitor implements Runnable {

		@Override
		public void run() {
			// Redraws the bar from the thread's current progress and re-shows the notification
			// under the same id, which updates it in place.
			mNotification.contentView.setProgressBar(R.id.file_downloading_progress, MAX_PROGRESS, task.getDownloadProgress(), false);

			NotificationUtils.showNotification(mContext, mNotificationId,
					mNotification);

			// Queues the next tick, and the tick posts this runnable again, giving a refresh each
			// REFRESH_PROGRESS_INTERVAL until dismissProgress removes both.
			mDownloadThreadHandler.sendEmptyMessageDelayed(2, REFRESH_PROGRESS_INTERVAL);
		}
	}

	/**
	 * 收尾工作
	 */
	private void dismissProgress() {
		// Both the posted runnable and the queued tick must go; removing only one would let the
		// loop re-show the cancelled notification.
		mDownloadThreadHandler.removeCallbacks(mMonitor);
		mDownloadThreadHandler.removeMessages(2);
		NotificationUtils.cancelNotification(mContext, mNotificationId);
	}

	public DownloadManager(Context context, String downloadProgresssTitle,
			File targetFile, String downloadUrl, String fileChecksum,
			DownloadRequestStrategy strategy, DownloadStatusListener listener) {
		mContext = context;
		mDownloadStatusListener = listener;
		mDownloadTitle = downloadProgresssTitle;
		task = new DownloadThread(context, targetFile, downloadUrl, fileChecksum, mDownloadThreadHandler, strategy);
		downloadInfo = task.getDownloadInfo();
		// Without a candidate there is no id, so a random value in [0, Integer.MAX_VALUE) is used.
		// mCandidate stays null, and listeners receive null.
		mNotificationId = (int) (Math.random() * Integer.MAX_VALUE);
		mNotification = new Notification(android.R.drawable.stat_sys_download,
				downloadProgresssTitle, System.currentTimeMillis());
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.file_downloading);
		mNotification.contentView.setCharSequence(
				R.id.file_downloading_message, "setText",
				downloadProgresssTitle);
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 设置一个新的下载目标. 将会替换原来的下载抽象
	 *
	 * @param context
	 * @param downloadCandiate
	 */
	public void setNewDownloadCandidate(Context context, DownloadCandidate downloadCandiate) {
		// Replaces the thread, notification and id; the previous thread is not stopped or
		// cancelled here.
		mCandidate = downloadCandiate;
		mDownloadTitle = downloadCandiate.getTitle();

		task = new DownloadThread(context,
				new File(downloadCandiate.getTargetPath()),
				downloadCandiate.getDownloadUrl(),
				downloadCandiate.getChecksum(), mDownloadThreadHandler,
				downloadCandiate.creatDownloadStrategy());
		downloadInfo = task.getDownloadInfo();
		mNotificationId = (int) downloadCandiate.getId();
		mNotification = new Notification(android.R.drawable.stat_sys_download,
				mDownloadTitle, System.currentTimeMillis());
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.file_downloading);
		mNotification.contentView.setCharSequence(
				R.id.file_downloading_message, "setText", mDownloadTitle);
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void start() {
		task.start();
		// Registration happens after the thread starts, so getDownloadingManager lists this
		// manager only once start() has been called.
		addTask(this);

		if (mDownloadStatusListener != null)
			mDownloadStatusListener.onStarted(mCandidate);
	}

	public void cancelDownload() {
		task.cancelDownload();
	}

	public long getDownloadFileLengh() {
		// Reads the thread's live DownloadTask rather than the downloadInfo field, so the value
		// follows whichever thread is current.
		return task.getDownloadInfo().mTargetFileSize;
	}

	public long getDownloadFileBytesSoFar() {
		return task.getDownloadInfo().mTargetFileBytesSoFar;
	}

	public int getProgress() {
		return task.getDownloadProgress();
	}

	public String getTitle() {
		return mDownloadTitle;
	}

	public boolean isDownloadFinished() {
		// The state is NEW before start(), so this is false until the thread has actually run and
		// exited.
		return task.getState() == Thread.State.TERMINATED;
	}

	public DownloadCandidate getDownloadCandidate() {
		return mCandidate;
	}

	/**
	 * 设置notification的intent. 一旦调用，将覆盖掉原来的intent设置
	 *
	 * @param intent
	 */
	public void setNotificationIntent(Intent intent) {
		// With a candidate, the request code is its id, and a notification keyed by the previous
		// positive index is cancelled first.
		if (mCandidate != null) {
			if (mIntentIndex > 0) {
				NotificationUtils.cancelNotification(mContext, mIntentIndex);
			}
			mIntentIndex = (int) mCandidate.getId();
		} else {
			// Without a candidate, the shared counter advances and wraps: from 99 it becomes 100,
			// which is reset to 0, so codes cycle through 0 to 99.
			mIntentIndex ++;

			if (mIntentIndex >= mIntentMaxIndex) {
				mIntentIndex = 0;
			}
		}


		// FLAG_UPDATE_CURRENT swaps the extras of an existing PendingIntent with the same request
		// code instead of creating a new one.
		mNotification.contentIntent = PendingIntent.getActivity(mContext, mIntentIndex, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * 设置notification的intent. 一旦调用，将覆盖掉原来的intent设置
	 * @param act
	 */
	public void setNotificationIntent(Class<?> act) {
		final Intent i;

		if (act != null) {
			i = new Intent(mContext, act);
		} else {
			i = new Intent();
		}

		// SINGLE_TOP reuses the target activity when it is already on top instead of stacking
		// another copy.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		setNotificationIntent(i);
	}
	private static int mIntentMaxIndex = 100;
	private static int mIntentIndex = 0;

	/**
	 * 立即刷新notification中的下载进度
	 */
	public void refreshNitification() {
		// Posts the same runnable as the tick loop, so besides redrawing now it also queues
		// another tick one second later.
		mDownloadThreadHandler.post(mMonitor);
	}

	protected void addTask(DownloadManager task) {
		synchronized (sSyncObject) {
			sDownloadManagers.add(task);
		}
	}

	protected void removeTask(DownloadManager task) {
		synchronized (sSyncObject) {
			sDownloadManagers.remove(task);
			sDownloadManagers.size();
		}
	}

	public static List<DownloadManager> getDownloadingManager() {
		synchronized (sSyncObject) {
			return sDownloadManagers;
		}
	}


	/**
	 * 下载回调监听器
	 *
	 */
	public interface DownloadStatusListener {

		/**
		 * 下载完成 回调
		 *
		 * @param candidate
		 */
		void onFinish(DownloadCandidate candidate);

		/**
		 * 下载出错 回调
		 *
		 * @param candidate
		 */
		void onError(DownloadCandidate candidate, int errorNo);

		/**
		 * 软件包安装 回调
		 *
		 * @param apkPath
		 */
		void onPackageInstalled(String apkPath);

		void onStarted(DownloadCandidate candidate);
	}

	/**
	 * 包含下载进度信息的下载回调
	 *
	 */
	public interface DownloadStatusWithProgressListener extends
			DownloadStatusListener {

		/**
		 * 下载进度 回调
		 *
		 * @param downloadCandidate
		 */
		void onProgress(DownloadCandidate downloadCandidate, int progress);


		/**
		 * 取消下载 回调
		 *
		 * @param downloadCandidate
		 */
		void onCancel(DownloadCandidate downloadCandidate);
	}
}
