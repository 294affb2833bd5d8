/*
 * Coordinates app and router firmware updates. App checks run quietly at most once a day through
 * checkUpgrade, or on demand through checkUpgradeNow and checkUpgradeAsync; their callbacks post
 * to the caller's Handler or show the upgrade dialog. The dialog leads to downloadApk, whose
 * download callback then offers the install dialog. The ROM methods start CheckUpdateTask or
 * UpdateRomTask and report through Handler messages, and the package-visible context lets the
 * listener classes show toasts and dialogs.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.download.DownloadCandidate;
import com.qihoo.srouter.download.DownloadNotification;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.AppUpdateChecker;
import com.qihoo.srouter.task.CheckUpdateTask;
import com.qihoo.srouter.task.LatestAppTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.UpdateRomTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.io.File;

public class UpgradeManager {
	Context context = null;
	private volatile boolean checkingUpgrade = false;
	public UpgradeManager(Context context){
		this.context =  context;
	}
	
	/**
	 * Posts arg1 1 when a newer app is offered, without a dialog and without checking the network
	 * first.
	 */
	public void checkUpgradeAsync(Handler handler, int what) {
		ResultCallback listener = new UpgradeCheckCallback(this, handler, what);
		new LatestAppTask(context).execute(listener, new String[0]);
	}
	
	/**
	 * Skips the check when one is not yet due or one is marked running. The time is saved after
	 * the check starts, so the next automatic check waits another day.
	 */
	public void checkUpgrade() {

		if (!needsUpgradeCheck() || checkingUpgrade) {
			return;
		}
		
		checkingUpgrade = true;
		new AppUpdateChecker(context, new UpgradeInfoCallback(this)).checkUpdate();
		checkingUpgrade = false;
		RouterPrefs.saveFlagLong(context, "pref_app_last_check_upgrade", System.currentTimeMillis());
	}
	
	/**
	 * True only with a network and when more than 86,400,000 ms (one day) has passed since the
	 * saved time, or the clock is behind it. With nothing saved, the default 0 makes the first
	 * check due.
	 */
	public boolean needsUpgradeCheck() {
		
		boolean ret = false;
		// 如果没网络，直接返回
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			return ret;
		}
		
		long lastCheck = RouterPrefs.loadFlagLong(context, "pref_app_last_check_upgrade", 0);
		long cur = System.currentTimeMillis();
		if (cur - lastCheck < 0 || (cur - lastCheck) > 86400000L) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Without a network only a toast is shown and the handler gets no message. Otherwise the
	 * loading dialog is cancelable, so the user can stop the task through CancelDialogListener.
	 */
	public void checkUpgradeNow(final Handler handler, final int what) {
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			ToastHelper.showBottomToast(context, R.string.network_not_available);
		} else {
			final LatestAppTask task = new LatestAppTask(context);
			final LoadingDialog dialog = LoadingDialog.create(context);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new CancelDialogListener(this, task));
			ResultCallback listener = new UpgradeCheckCallback2(this, dialog, task, handler, what);
			task.execute(listener, new String[0]);
		}
	}
	
	public void showUpgradeDialog(final String url, final String newVername, final String notice){
		AlertDialogHelper.showConfirm(context,
				context.getString(R.string.upgrade_app_dialog_title), 
				context.getString(R.string.upgrade_app_dialog_detail) + newVername + "\n" + notice,
				new UrlClickListener(this, url),
				new NoOpClickListener(this));
	}
	
	public void checkRomUpgrade(Handler handler, int what) {
		ResultCallback listener = new UpdateCheckCallback(this, handler, what);
		new CheckUpdateTask(context).execute(listener, new String[0]);
	}
	
	/**
	 * Without a network the handler still gets a message, with arg1 0 and the error text as obj.
	 */
	public void checkRomUpgradeNow(Handler handler, int what) {
		
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			handler.obtainMessage(what, 0, 0, 
					context.getResources().getString(R.string.network_not_available))
					.sendToTarget();
		} else {
			CheckUpdateTask task = new CheckUpdateTask(context);
			ResultCallback listener = new RomUpgradeTask(this, task, handler, what);
			task.execute(listener, new String[0]);
		}
	}
	
	/**
	 * Adds the router name before the text when the current RouterInfo has one. The resource is
	 * read through the manager's own context, not the argument.
	 */
	String getUpgradeNoticeText(Context context) {
		StringBuilder sb = new StringBuilder();
		
		RouterInfo upgradeInfo = OnlineManager.getCurrentRouterInfo(context);
		if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.getRouterName())) {
			sb.append(this.context.getResources().getString(R.string.rom_upgrade_is_newest));
		} else {
			sb.append("sOS ")
				.append(upgradeInfo.getRouterName())
				.append("\n")
				.append(this.context.getResources().getString(R.string.rom_upgrade_is_newest));
		}
		
		return sb.toString();
	}
	
	public void requestUpgrade(final Handler handler, final int what,
			final String routerid, final String uri, final String url, 
			final String md5, final String version) {
		Logger.debug("UpgradeManager", "routerId = " + routerid + ", uri = " + uri
				+ ", url = " + url + ", md5 = " + md5 + ", version = " + version);
		UpdateRomTask task = new UpdateRomTask(context, routerid, uri, url, md5, version);
		ResultCallback listener = new RouterUpgradeTask(this, handler, what);
		task.execute(listener, new String[0]);
	}
	
	public void downloadApk(String url) {
		// Uses a fixed file name and deletes any older copy first, so each download starts from no
		// file.
		String path = CacheConstants.getUpgradeDownloadPath(context) + "SuperRouter_temp.apk";
		Logger.debug("UpgradeManager", "upgrade file path = " + path);
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		DownloadCandidate c = new DownloadCandidate(context.getString(R.string.app_upgrade_notification),
						path, url, null, null, null, 1);
		c.setId(4097);
		new DownloadNotification(context, c, new ApkDownloadCallback(this, path)).start();
	}

	/**
	 * ApkDownloadCallback passes the manager's own context here.
	 */
	public void showInstallDialog(Context context, String path){
		AlertDialogHelper.showConfirm(context, 
				context.getString(R.string.upgrade_apk_install_title), 
				context.getString(R.string.upgrade_apk_install_detail), true,
				new InstallClickListener(this, path, context),
				new EmptyClickListener(this));
	}
}
