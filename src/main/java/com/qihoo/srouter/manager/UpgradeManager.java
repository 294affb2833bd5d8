/*
 * Checks for new app and router firmware versions through query tasks whose results arrive in
 * callbacks, and reports each outcome through Handler messages whose arg1 is 1 when an update
 * exists and 0 otherwise. The interactive app check shows its own loading dialog, toasts and
 * update dialog. The firmware checks only post messages and leave what to show to the handler's
 * owner. Confirming an app update leads from download to a signature check to an install prompt. A
 * once-a-day limit on the automatic app check is kept as a timestamp in shared preferences, which
 * needCheckUpgrade reads and checkUpgrade writes.
 */
package com.qihoo.srouter.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.DialogAlert;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.download.DownloadCandidate;
import com.qihoo.srouter.download.DownloadManager;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.http.HttpExecutor;
import com.qihoo.srouter.http.HttpRes;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CheckAppUpdateInfoTask;
import com.qihoo.srouter.task.QueryAppUpdateInfoTask;
import com.qihoo.srouter.task.QueryRomUpdateInfoTask;
import com.qihoo.srouter.task.RouterUpgradeTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpgradeManager {

	static final String TAG = "UpgradeManager";
	/**
	 * Minimum gap between automatic app checks: 24 * 3600 * 1000 = 86,400,000 ms.
	 */
	private static final long UPDATE_CHECK_INTERVAL = 24 * 3600 * 1000; // 24 小时

	private Context mContext = null;

	/**
	 * Stops checkUpgrade from starting a second check while one is flagged as running; volatile so
	 * a write on one thread is seen by the others.
	 */
	private volatile boolean mCheckingUpgrade = false;

	public UpgradeManager(Context cxt) {
		mContext = cxt;
	}

	/**
	 * silent check upgrade
	 * @param handler
	 * @param msgWhat
	 */
	public void checkUpgradeSilence(final Handler handler, final int msgWhat) {
		// Reports only whether an app update exists: arg1 is 1 when the reply has a non-empty
		// "url", and 0 otherwise, including on errors, so every callback outcome ends in one
		// message.
		final QueryAppUpdateInfoTask queryAppUpdateInfoTask = new QueryAppUpdateInfoTask(mContext);
		queryAppUpdateInfoTask.execute(new TaskCallback<JSONObject>() {
			@Override
			public void handlePostExecute(int errCode, String errMsg, JSONObject retObj) {
				if(errCode == 0 && retObj != null) {
					String downloadUrl = retObj.optString("url");
					if(!TextUtils.isEmpty(downloadUrl)) {
						handler.obtainMessage(msgWhat, 1, 0).sendToTarget();
						return;
					}
				}
				handler.obtainMessage(msgWhat, 0, 0).sendToTarget();
			}
		});
	}

	/**
	 * Automatic check: runs only when needCheckUpgrade allows it and no check is flagged as
	 * running, and shows the update dialog only on success with a non-empty "url"; failures stay
	 * silent.
	 */
	public void checkUpgrade() {

		if(needCheckUpgrade() && !mCheckingUpgrade) {
			mCheckingUpgrade = true;
			CheckAppUpdateInfoTask task = new CheckAppUpdateInfoTask(mContext, new TaskCallback<JSONObject>() {
				@Override
				public void handlePostExecute(int errCode, String errMsg, JSONObject retObj) {
					if(errCode == 0 && retObj != null) {
						String downloadUrl = retObj.optString("url");
						if(!TextUtils.isEmpty(downloadUrl)) {
							String upgradeLog = retObj.optString("notice");
							String versionName = retObj.optString("version_name");
							showUpgradeDialog(downloadUrl, versionName, upgradeLog);
						}
					}
				}
			});
			task.execute();
			// The flag is cleared and the timestamp stored as soon as execute returns, not in the
			// callback, so the next 24-hour window counts from when the check was launched.
			mCheckingUpgrade = false;
			SuperRouterPrefs.putLong(mContext, "pref_app_last_check_upgrade", System.currentTimeMillis());
		}
	}

	/**
	 * Returns true only when a network is connected and the stored check time is more than 24
	 * hours old; a stored time in the future (negative diff) also counts as due. With nothing
	 * stored, the default 0 makes diff the current epoch time in milliseconds, far above the
	 * interval, so the first check is always due.
	 */
	public boolean needCheckUpgrade() {
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			return false;
		}
		long lastCheckTime = SuperRouterPrefs.optLong(mContext, "pref_app_last_check_upgrade", 0);
		long nowTime = System.currentTimeMillis();
		long diff = nowTime - lastCheckTime;
		if(diff < 0 || diff > UPDATE_CHECK_INTERVAL) {
			return true;
		}
		return false;
	}

	/**
	 * @param handler
	 * @param msgWhat
	 */
	public void checkUpgrade(final Handler handler, final int msgWhat) {

		// Without a network only a toast is shown, and the handler gets no message.
		if(!NetworkUtils.isNetworkConnected(mContext)) {
			ToastUtil.show2Bottom(mContext, R.string.network_not_available);
		} else {
			final QueryAppUpdateInfoTask queryAppUpdateInfoTask = new QueryAppUpdateInfoTask(mContext);
			// The loading dialog can be cancelled, and cancelling it cancels the query;
			// handlePostExecute then checks isCancelled, so a cancelled check shows nothing.
			final LoadingDialog loading = LoadingDialog.create(mContext);
			loading.setCancelable(true);
			loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					queryAppUpdateInfoTask.cancel(true);
				}
			});

			queryAppUpdateInfoTask.execute(new TaskCallback<JSONObject>() {
				@Override
				public void handlePreExecute() {
					super.handlePreExecute();
					// The spinner appears when the task reports that it is starting, and
					// handlePostExecute dismisses it first whatever the result.
					loading.show();
				}

				@Override
				public void handlePostExecute(int errCode, String errMsg, JSONObject retObj) {
					loading.dismiss();

					if(!queryAppUpdateInfoTask.isCancelled()) {
						if(errCode == 0) {
							if(retObj != null) {
								String downloadUrl = retObj.optString("url");
								if(!TextUtils.isEmpty(downloadUrl)) {
									String upgradeLog = retObj.optString("notice");
									String versionName = retObj.optString("version_name");

									showUpgradeDialog(downloadUrl, versionName, upgradeLog);
									// The handler is told only when an update is found; the
									// already-newest and error branches only show a toast.
									handler.obtainMessage(msgWhat, 1, 0).sendToTarget();
								} else {
									ToastUtil.show2Bottom(mContext, R.string.upgrade_is_newest);
								}
							} else {
								ToastUtil.show2Bottom(mContext, R.string.upgrade_is_newest);
							}
						} else {
							// Prefers the server's error text and falls back to the generic
							// upgrade-error string when that text is empty.
							if(!TextUtils.isEmpty(errMsg)) {
								ToastUtil.show2Bottom(mContext, errMsg);
							} else {
								ToastUtil.show2Bottom(mContext, mContext.getString(R.string.upgrade_app_exception));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The message body is the detail string followed by the version name, a newline and the notice
	 * text. Confirming starts doDownloadApk with the given URL; the second listener is empty.
	 */
	public void showUpgradeDialog(final String newApkdownloadUrl, String versionName, String log) {
		DialogAlert.showAlert(mContext, mContext.getString(R.string.upgrade_app_dialog_title),
				mContext.getString(R.string.upgrade_app_dialog_detail) + versionName + "\n" + log,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//提交下载应用任务
						doDownloadApk(newApkdownloadUrl);
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * silent check rom upgrade
	 * @param handler
	 * @param msgWhat
	 */
	public void checkRomUpgradeSilence(final Handler handler, final int msgWhat) {
		// Firmware version of checkUpgradeSilence: an "is_update" of 1 or 2 counts as available
		// and passes the whole reply as msg.obj. Any other value, a missing field (optInt gives 0)
		// or an error posts arg1 0 with no object.
		final QueryRomUpdateInfoTask queryRomUpdateInfoTask = new QueryRomUpdateInfoTask(mContext);
		queryRomUpdateInfoTask.execute(new TaskCallback<JSONObject>() {
			@Override
			public void handlePostExecute(int errCode, String errMsg, JSONObject retObj) {
				if(errCode == 0 && retObj != null) {
					int isUpdate = retObj.optInt("is_update");
					if(isUpdate == 1 || isUpdate == 2) {
						handler.obtainMessage(msgWhat, 1, 0, retObj).sendToTarget();
						return;
					}
				}

				handler.obtainMessage(msgWhat, 0, 0).sendToTarget();
			}
		});
	}

	/**
	 * Unlike the silent check, every outcome of a task that was not cancelled posts a message,
	 * including the no-network case. arg1 1 carries the reply JSON as obj, and arg1 0 carries a
	 * String for the user as obj, so the receiver can tell the type of obj from arg1.
	 */
	public void checkRomUpgrade(final Handler handler,final int msgWhat) {
		if(!NetworkUtils.isNetworkConnected(mContext)) {
			handler.obtainMessage(msgWhat, 0 , 0, mContext.getResources().getString(R.string.network_not_available)).sendToTarget();
		} else {
			final QueryRomUpdateInfoTask queryRomUpdateInfoTask = new QueryRomUpdateInfoTask(mContext);

			queryRomUpdateInfoTask.execute(new TaskCallback<JSONObject>() {
				@Override
				public void handlePreExecute() {
					super.handlePreExecute();
				}

				@Override
				public void handlePostExecute(int errCode, String errMsg, JSONObject retObj) {
					if (!queryRomUpdateInfoTask.isCancelled()) {
						if (errCode == 0) {
							if (retObj != null) {
								int isNeedUpdate = retObj.optInt("is_update");
								String uri = retObj.optString("uri");
								String md5 = retObj.optString("md5");
								String version = retObj.optString("version");

								// is_update 0 means the firmware is current and obj is the
								// newest-firmware tip; 1 and 2 both mean an update is available;
								// any other number gives the generic firmware error string.
								if(isNeedUpdate == 0) {
									//no update,will not show dialog
									handler.obtainMessage(msgWhat, 0, 0, getNewestRomTips(mContext)).sendToTarget();

								} else if(isNeedUpdate == 1 || isNeedUpdate == 2) {
									//alert need to update
									handler.obtainMessage(msgWhat, 1, 0, retObj).sendToTarget();
								} else {
									handler.obtainMessage(msgWhat, 0, 0, mContext.getResources().getString(R.string.upgrade_rom_exception)).sendToTarget();
								}
							} else {
								handler.obtainMessage(msgWhat, 0, 0, getNewestRomTips(mContext)).sendToTarget();
							}
						} else {
							// Error text is chosen in this order: the server message, then the
							// HTTP I/O string for code -513, then the generic firmware error.
							if (!TextUtils.isEmpty(errMsg)) {
								handler.obtainMessage(msgWhat, 0, 0, errMsg).sendToTarget();
							} else {
								// -513: http io error
								if(errCode == -513) {
									handler.obtainMessage(msgWhat, 0, 0, HttpRes.getString(HttpRes.string.http_io_exception)).sendToTarget();
								} else {
									handler.obtainMessage(msgWhat, 0, 0, mContext.getResources().getString(R.string.upgrade_rom_exception)).sendToTarget();
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Builds the up-to-date text. With a known firmware version such as 1.2, the result is "sOS
	 * 1.2", a newline, then the newest-firmware string; without one, it is that string alone.
	 */
	private String getNewestRomTips(Context context) {
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
		String tips = null;
		if (routerInfo != null && !TextUtils.isEmpty(routerInfo.getRomVersion())) {
			tips = "sOS " + routerInfo.getRomVersion() + "\n" +
					mContext.getResources().getString(R.string.rom_upgrade_is_newest);
		} else {
			tips = mContext.getResources().getString(R.string.rom_upgrade_is_newest);
		}

		return tips;
	}

	private void showRomUpgradeDialog(String routerId, String uri, String md5, String version) {

	}

	/**
	 * 执行路由升级流程
	 */
	public void doRouterUpgrade(final Handler handler,final int msgWhat,
								String routerId, String uri, String url, String md5, String version) {
		LogUtil.d(TAG, "routerId = " + routerId + ", uri = " + uri + ", url = " + url + ", md5 = " + md5 + ", version = " + version);

		// Passes all identifiers to the upgrade task. On success the handler gets arg1 1; on
		// failure it gets arg1 0 with the task's error code in arg2, so the receiver can tell
		// failure causes apart.
		final RouterUpgradeTask task = new RouterUpgradeTask(mContext, routerId, uri, url, md5, version);
		task.execute(new TaskCallback<Object>() {
			@Override
			public void handlePreExecute() {
			}
			@Override
			public void handlePostExecute(int errCode, String errMsg, Object retObj) {
				LogUtil.d(TAG, "RouterUpgradeTask errCode " + errCode + " retObj " + retObj);
				if (errCode == 0) {
					LogUtil.d(TAG, "router upgrade result: " + retObj);
					handler.obtainMessage(msgWhat, 1, 0).sendToTarget();
				} else {
					handler.obtainMessage(msgWhat, 0, errCode).sendToTarget();
				}
			}

		});
	}

	public void doDownloadApk(String newApkdownloadUrl) {
		// Every app download goes to this one fixed file name in the upgrade cache directory, so
		// any leftover from an earlier download is deleted first.
		final String targetApkFullName = CacheConstants.getUpgradeDownloadPath(mContext) + "SuperRouter_temp.apk";

		LogUtil.d(TAG, "upgrade file path = " + targetApkFullName);
		File file = new File(targetApkFullName);
		if (file.exists()) {
			file.delete();
		}

		DownloadCandidate downloadCandidate = new DownloadCandidate(mContext.getString(R.string.app_upgrade_notification)
				, targetApkFullName, newApkdownloadUrl, null, null, null, 1);
		downloadCandidate.setId(4097);
		DownloadManager downloadManager = new DownloadManager(mContext, downloadCandidate
				, new DownloadManager.DownloadStatusListener() {

			@Override
			public void onStarted(DownloadCandidate task) {

			}

			@Override
			public void onPackageInstalled(String pkgName) {

			}

			@Override
			public void onFinish(DownloadCandidate task) {
				// A finished file goes on to the install prompt only if its package name and
				// signing certificates match the running app; otherwise the file is deleted and no
				// prompt appears.
				if (!isSignedAsThisApp(task.getTargetPath())) {
					LogUtil.d(TAG, "downloaded apk signature does not match: " + task.getTargetPath());
					new File(task.getTargetPath()).delete();
					return;
				}
				// Sets mode 775 on the file and its parent directories before the installer is
				// offered the file.
				AppUtils.chmodWithParents("775", targetApkFullName);
				showInstallConfirmDialog(mContext, task.getTargetPath());
			}

			@Override
			public void onError(DownloadCandidate task, int errorCode) {

			}

		});
		downloadManager.start();
	}

	/**
	 * Returns false for an archive that cannot be read, missing signatures, a different package
	 * name or any exception. Otherwise it compares the two signature arrays as sets, so order does
	 * not matter but each certificate must appear on both sides.
	 */
	private boolean isSignedAsThisApp(String apkFullPath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFullPath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !mContext.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo selfInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (selfInfo == null || selfInfo.signatures == null || selfInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(selfInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void showInstallConfirmDialog(final Context context, final String apkFullName) {

		DialogAlert.showAlert(context, context.getString(R.string.upgrade_apk_install_title),
				context.getString(R.string.upgrade_apk_install_detail), true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the system package installer with a file URI and the APK MIME
						// type; NEW_TASK is added because the context passed in need not be an
						// Activity.
						final Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(Uri.fromFile(new File(apkFullName)), "application/vnd.android.package-archive");
						context.startActivity(installIntent);
						LogUtil.d(TAG, "showInstallConfirmDialog: apkPath=" + apkFullName);
					}
				}
		, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Looks up a fixed package name. Returns true only when that package is installed and its
	 * reported name matches, ignoring case; returns false when the lookup throws
	 * NameNotFoundException.
	 */
	public boolean isSuperRouterInstalled() {
		PackageManager pm = mContext.getPackageManager();
		boolean installed = false;
		try {
			PackageInfo packageInfo = pm.getPackageInfo("com.alipay.android.app", 0);
			if (packageInfo != null) {
				installed = "com.alipay.android.app".equalsIgnoreCase(packageInfo.packageName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * Copies an asset byte for byte to the target path through a 2048-byte buffer, replacing any
	 * existing file. Returns true only when every read and write succeeds, and closes both streams
	 * in finally whether or not the copy worked.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String targetApkFullName) {
		boolean isCopySuccess = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File f = new File(targetApkFullName);
			f.delete();
			f.createNewFile();
			fos = new FileOutputStream(f);
			byte[] buf = new byte[2048];
			int len = 0;
			// read returns -1 at the end of the stream; the > 0 test also stops on a read of zero
			// bytes.
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			isCopySuccess = true;
		} catch (IOException e) {
			isCopySuccess = false;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isCopySuccess;
	}

	/**
	 * Reads the package info of an APK file without installing it, asking for meta-data;
	 * PackageManager returns null when the file cannot be parsed.
	 */
	public static PackageInfo getApkMetaData(Context context, String apkFullPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo =
				pm.getPackageArchiveInfo(apkFullPath
						, PackageManager.GET_META_DATA);
		return packageInfo;
	}

	/**
	 * Sends the package's version name, or null when no package info is given. Returns "updateUrl"
	 * from the reply's "content" object only when its "needUpdate" is true. A missing reply,
	 * missing content or any exception yields null, including the one getString throws when
	 * updateUrl is absent.
	 */
	public String checkNewUpdate(PackageInfo packageInfo) {
		String url = null;
		try {
			JSONObject retJSONObj = sendCheckNewUpdate(packageInfo != null ? packageInfo.versionName : null);
			if (retJSONObj != null) {
				retJSONObj = retJSONObj.optJSONObject("content");
				if (retJSONObj != null
						&& retJSONObj.optBoolean("needUpdate", false)) {
					url = retJSONObj.getString("updateUrl");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 获取支付宝订单字符串
	 */
	public String getAlipayOrderStr(String inParamsJson) {
		return sendHttpRequest(inParamsJson);
	}

	public JSONObject sendCheckNewUpdate(String versionName) {
		return null;
	}

	public JSONObject sendRequest(String content) {
		return null;
	}

	public String sendHttpRequest(String inParamsJson) {
		return null;
	}

	/**
	 * Downloads synchronously with a 120-second socket timeout, then parses the download client's
	 * returned string as JSON. An empty result, a reply that is not JSON or any other exception
	 * makes the method return false.
	 */
	public boolean downloadApkFromNet(Context context, String strurl, String filename) {
		boolean bRet = false;
		try {
			HttpExecutor client = HttpExecutor.newInstance(mContext);
			client.setSoTimeout(120000);
			String result = client.download(strurl, filename);
			LogUtil.d(TAG, "http download result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject retJson = new JSONObject(result);
				// A reply without "resp_code" throws here and ends as false.
				int errorCode = retJson.getInt("resp_code");
				if (errorCode == 0) {
					String content = retJson.optString("content");
					// Success requires resp_code 0 and a content of "success", compared without
					// regard to case.
					if (!TextUtils.isEmpty(result) && "success".equalsIgnoreCase(content)) {
						bRet = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

}
