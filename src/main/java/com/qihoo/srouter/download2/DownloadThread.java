/*
 * Downloads one file over HTTP in byte-range windows by posting encrypted command parameters to a
 * fixed service endpoint, appending each response body to the saved path until the known total
 * size is reached. Several threads may be started for the same DownloadInfo, each with its own
 * source URL, and the DownloadThreadMonitor's tryFinish picks the first one to get a response as
 * the only thread allowed to write the final status. Control flows run → executeDownload → header
 * and status handlers → transferData. Failures are reported by throwing StopRequest, which ends
 * the download with a status, or RetryDownload, which makes run start executeDownload again. Pause
 * and cancel are polled from the shared DownloadInfo under its monitor lock between steps.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.PowerManager;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.http.HttpHelper;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.AbsAsyncTask;
import com.qihoo.srouter.upload.PatchUtil;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.CryptoUtils;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ParamUtils;
import com.qihoo.srouter.util.SDCardUtils;
import com.qihoo.srouter.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadThread extends Thread {
	/**
	 * Shared limit for the transport retries in sendRequest and the read retries in
	 * checkRetryDownload, both counted in State.mRetryCount.
	 */
	private static final int MAX_RETRY_COUNT = 10;

	/**
	 * Width of each Range request window; addRequestHeaders asks for bytes mBytesSoFar to
	 * mBytesSoFar + CHUNK, and executeDownload loops until the total is reached.
	 */
	public static long CHUNK = 4 * 1024 * 1024;

	private static final String TAG = "DownloadThread";

	private Context mContext;
	private DownloadInfo mInfo;
	private State mState;
	private DownloadService mService;

	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

	DownloadThreadMonitor mMonitor;
	/**
	 * Set once this thread's monitor.tryFinish call succeeds; only then does run write a final
	 * status or call finishDownload.
	 */
	boolean winnedRace = false;
	/**
	 * Cleared when this thread loses the race or the monitor is no longer running, so run skips
	 * onSubTaskDone for it.
	 */
	boolean continueProcess = true;

	/**
	 * When non-null, run's finally block deletes this file; mergeApp sets it to the pre-merge
	 * path.
	 */
	String deletePath = null;
	/**
	 * A fresh random key is made for every request attempt and handed to AbsAsyncTask.encryptParam
	 * along with the parameter map.
	 */
	private byte[] mKey;

	public DownloadThread(DownloadService service, Context context,
			DownloadThreadMonitor monitor, DownloadInfo info,
			String currentUrl) {
		mService = service;

		mContext = context;
		mInfo = info;
		// Building State also marks the shared DownloadInfo as STATUS_RUNNING.
		mState = new State(info, currentUrl);
		mMonitor = monitor;
	}

	/**
	 * Returns the info's user agent, or the fixed default when none is set.
	 */
	private String userAgent() {
		String userAgent = mInfo.userAgent;
		if (userAgent == null) {
			userAgent = "360baohedownload";
		}
		return userAgent;
	}

	@Override
	public void run() {
		// Background priority keeps the transfer from competing with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		boolean finished = false;
		PowerManager.WakeLock wakeLock = null;

		try {
			checkPausedOrCanceled();

			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			wakeLock.acquire();
			// A monitor that has stopped means this thread should end quietly, without reporting a
			// status or a sub-task result.
			if (!mMonitor.isRunning()) {
				continueProcess = false;
				return;
			}

			// Every RetryDownload (redirect, transport error, read error) lands here;
			// executeDownload starts again from a new InnerState, and setupDestinationFile resumes
			// from the file's current length.
			while (!finished) {
				HttpUriRequest request = null;
				try {
					executeDownload(mContext, mState);
					finished = true;
					scanDownloadFile(mContext, mInfo.getSavedPath());
				} catch (RetryDownload exc) {
					// fall through
					checkPausedOrCanceled();
				} finally {
					if (request != null) {
						request.abort();
					}
				}
			}

			// Forces the written bytes to storage before the download is marked successful.
			finalizeDestinationFile(mState);
			mState.setFinalStatus(Downloads.STATUS_SUCCESS);
		} catch (StopRequest error) {
			// Losing threads must not overwrite the status that the winner owns in the shared
			// DownloadInfo.
			if (winnedRace) {
				mState.setFinalStatus(error.mFinalStatus);
			}
		} catch (Throwable ex) {
			if (winnedRace) {
				mState.mFailedInfo = ex.toString();
				mState.setFinalStatus(Downloads.STATUS_UNKNOWN_ERROR);
			}
		} finally {
			if (wakeLock != null) {
				wakeLock.release();
			}
			closeDestination(mState);
			if (null != deletePath) {
				File file = new File(deletePath);
				file.delete();
			}
			// The winner releases the info and wakes the monitor; a thread that failed before the
			// race check reports back to the monitor with its original URL instead.
			if (winnedRace) {
				finishDownload();
			} else if (continueProcess) {
				mMonitor.onSubTaskDone(mState.mOriginalUri, this);
			}
		}
	}

	/**
	 * Asks the media scanner to rescan a whole directory through a broadcast action given as a
	 * literal string.
	 */
	public void scanDownlaodDir(Context ctx, String dir) {
		Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
		Uri uri = Uri.fromFile(new File(dir));
		scanIntent.setData(uri);
		ctx.sendBroadcast(scanIntent);
	}

	/**
	 * Broadcast after a successful download so the media scanner indexes the saved file.
	 */
	public void scanDownloadFile(Context ctx, String filePath) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		ctx.sendBroadcast(scanIntent);
	}

	/**
	 * Clears the info's started flag before waking the monitor, so that the monitor sees this
	 * download as idle.
	 */
	public void finishDownload() {
		mInfo.started.set(false);
		mMonitor.wakeUp();
	}

	/**
	 * Per-thread request data; its status accessors read and write the shared DownloadInfo, so the
	 * status is visible to every thread on that info.
	 */
	private static class State {
		public String mRequestUri;
		public String mOriginalUri;

		public String mMimeType;
		public int mRetryAfter = 0;
		public int mRedirectCount = 0;
		public int mRetryCount = 0;
		public String mFilename;
		public String exName;
		public FileOutputStream mStream;
		public String mResId;
		public DownloadInfo mInfo;
		public long getResponseDuration = -1;

		public String mFailedInfo = "";

		public State(DownloadInfo info, String currentUrl) {
			mMimeType = sanitizeMimeType(info.mimeType);
			mRequestUri = currentUrl;
			mOriginalUri = currentUrl;
			mFilename = info.getSavedPath();
			mResId = info.getResId();
			mInfo = info;
			mInfo.setStatus(Downloads.STATUS_RUNNING);
		}

		public int getFinalStatus() {
			return mInfo.getStatus();
		}

		public void setFinalStatus(int status) {
			mInfo.setStatus(status);
		}
	}

	/**
	 * Progress of one executeDownload call; it is rebuilt on each retry, so its byte count comes
	 * from the file length rather than from the earlier attempt.
	 */
	private static class InnerState {
		public long mBytesSoFar = 0;
		public String mHeaderContentLength;
		public String mHeaderContentDisposition;
		public String mHeaderContentLocation;
		public String mHeaderETag;
		public long mTotalBytes;
		public boolean mContinuingDownload = false;
		public long mBytesNotified = 0;
		public long mTimeLastNotification = 0;

		public InnerState(DownloadInfo info) {
			mTotalBytes = info.getTotalBytes();
		}
	}

	/**
	 * Carries the status the download should end with; it extends Throwable so that run can catch
	 * it ahead of general failures.
	 */
	private class StopRequest extends Throwable {
		private static final long serialVersionUID = 112687255707541002L;
		public int mFinalStatus;

		public StopRequest(int finalStatus, String message) {
			super(message);
			mFinalStatus = finalStatus;
		}

		public StopRequest(int finalStatus, String message, Throwable throwable) {
			super(message, throwable);
			mFinalStatus = finalStatus;
		}
	}

	/**
	 * Signals that run should call executeDownload again; it carries no data.
	 */
	private class RetryDownload extends Throwable {
		private static final long serialVersionUID = -8677582355312008969L;
	}

	private void executeDownload(Context context, State state)
			throws StopRequest, RetryDownload, Throwable {
		AndroidHttpClient client = null;
		HttpUriRequest request = null;
		try {
			InnerState innerState = new InnerState(mInfo);
			// Read buffer reused for every chunk, 32 KiB per read.
			byte data[] = new byte[32768];
			setupDestinationFile(state, innerState);

			// Each pass fetches one Range window with a new client and request; the previous ones
			// are aborted and closed first so connections are not leaked.
			do {
				if (request != null) {
					request.abort();
				}
				if (client != null) {
					client.close();
				}
				client = AndroidHttpClient
						.newInstance(userAgent(), mContext);
				// timeout
				HttpParams httpParams = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				// Redirects are not followed by the client, so 3xx responses reach handleRedirect,
				// which counts them and resolves the new location.
				HttpClientParams.setRedirecting(httpParams, false);

				TreeMap<String, String> paramMap = new TreeMap<String, String>();
				paramMap.put("cmd", "usb.downloadFile");
				// Sends the current request URI, which handleRedirect may have replaced, so a
				// retry after a redirect asks for the new location.
				paramMap.put("file", mState.mRequestUri);
				paramMap.put("user_mac", AppUtils.getDeviceId(mContext));
				paramMap.put("ticket", ProviderHelper.queryPref(mContext, "local_manage_token_key"));
				paramMap.put("cos", "and");
				paramMap.put("cver", AppInfo.versionName);
				mKey = CryptoUtils.randomKey().getBytes();
				AbsAsyncTask.encryptParam(paramMap, mKey);

				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(
						ParamUtils.encode2Post(paramMap), "utf-8");

				request = new HttpPost(HttpHelper.encodeUrl("http://service.example/home1/"));
				((HttpPost) request).setEntity(reqEntity);

				 LogUtil.d(TAG, "executeDownload CHUNK = " + CHUNK);
				addRequestHeaders(innerState, request);

				checkConnectivity(state);

				long startTime = System.currentTimeMillis();
				HttpResponse response = sendRequest(state, client, request);
				state.getResponseDuration = System.currentTimeMillis()
						- startTime;
				// The first thread to get any response wins for good; later threads throw a
				// StopRequest with -100, and run does not publish that status because winnedRace
				// is false.
				if (winnedRace || mMonitor.tryFinish()) {
					winnedRace = true;
				} else {
					state.getResponseDuration = 0;
					continueProcess = false;
					throw new StopRequest(-100,
							"Race condition Failed, There is one winner");
				}
				handleExceptionalStatus(state, innerState, response);
				// A 416 that got past handleExceptionalStatus means the file was already complete,
				// so the loop ends without reading a body.
				if (response.getStatusLine().getStatusCode() == 416) {
					break;
				}

				checkPausedOrCanceled();

				// Called on every window, so on a fresh download the totals are taken from each
				// response's Content-Range.
				processResponseHeaders(state, innerState, response);
				InputStream entityStream = openResponseEntity(state, response);
				transferData(context, state, innerState, data, entityStream);
			} while (innerState.mBytesSoFar < innerState.mTotalBytes);
		} finally {
			if (request != null) {
				request.abort();
			}
			if (client != null) {
				client.close();
			}
		}
	}

	/**
	 * A network status other than 1 counts as unusable and ends the download with
	 * STATUS_HTTP_DATA_ERROR.
	 */
	private void checkConnectivity(State state) throws StopRequest {
		int networkUsable = mInfo.getNetworkStatus(mContext);
		if (networkUsable != 1) {
			int status = Downloads.STATUS_HTTP_DATA_ERROR;
			state.mFailedInfo = "NETWORK_NOT_OK2";
			throw new StopRequest(status,
					mInfo.getErrorMessage(networkUsable));
		}
	}

	/**
	 * Applies a patch file to the installed app's source to build a full APK in the same
	 * directory. For example, /d/foo.patch becomes /d/merged_foo.patch.apk. A zero from
	 * PatchUtil.patch counts as success and repoints the app at the merged file. The patch path is
	 * always stored in deletePath so run removes it.
	 */
	private boolean mergeApp() {
		boolean res = false;
		App app = (App) mInfo.info;
		File file = new File(mInfo.info.getSavedPath());
		String dstPath = file.getParent() + "/merged_" + file.getName() + ".apk";
		if (PatchUtil.patch(0, app.getSavedPath(),
				app.getPublicSourceDir(mContext), dstPath) == 0) {
			res = true;

		}

		deletePath = app.getSavedPath();
		if (res) {
			app.setSavedPath(dstPath);
		}

		return res;
	}

	private void transferData(Context context, State state,
			InnerState innerState, byte[] data, InputStream entityStream)
			throws StopRequest, RetryDownload {
		// Reads until end of stream, writing each block and updating progress; pause or cancel is
		// checked between reads.
		for (;;) {
			int bytesRead = readFromResponse(state, innerState, data,
					entityStream);
			if (bytesRead == -1) {
				// A final progress update at end of stream, since reportProgress may have skipped
				// the last bytes.
				mService.updateProgress(context, state.mResId,
						(int) innerState.mBytesSoFar);
				// finished
				return;
			}
			checkPausedOrCanceled();

			writeDataToDestination(state, data, bytesRead);
			innerState.mBytesSoFar += bytesRead;

			reportProgress(context, state, innerState);
		}
	}

	/**
	 * Throttles progress updates: one is sent only after more than 4096 new bytes and more than
	 * one second since the last. The byte count is cast to int for the service.
	 */
	private void reportProgress(Context context, State state,
			InnerState innerState) {
		long now = System.currentTimeMillis();
		if (innerState.mBytesSoFar - innerState.mBytesNotified > 4096
				&& now - innerState.mTimeLastNotification > 1000L) {
			innerState.mBytesNotified = innerState.mBytesSoFar;
			innerState.mTimeLastNotification = now;
			mService.updateProgress(context, state.mResId,
					(int) innerState.mBytesSoFar);
		}
	}

	private void finalizeDestinationFile(State state) throws StopRequest {
		syncDestination(state);
	}

	/**
	 * Opens a separate append-mode stream on the file just to fsync its descriptor; failures are
	 * ignored, so success is still reported after a failed sync.
	 */
	private void syncDestination(State state) {
		FileOutputStream downloadedFileStream = null;
		try {
			downloadedFileStream = new FileOutputStream(state.mFilename, true);
			downloadedFileStream.getFD().sync();
		} catch (Exception e) {
		} finally {
			if (downloadedFileStream != null) {
				try {
					downloadedFileStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Closes and clears the lazily opened output stream; run's finally calls this on every exit
	 * path.
	 */
	private void closeDestination(State state) {
		try {
			if (state.mStream != null) {
				state.mStream.close();
				state.mStream = null;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Locks the shared info so that its status and control flag are read together; a cancelled
	 * status wins over a non-zero control value, which means paused.
	 */
	private void checkPausedOrCanceled() throws StopRequest {
		synchronized (mInfo) {
			if (mInfo.getStatus() == Downloads.STATUS_CANCELED) {
				throw new StopRequest(Downloads.STATUS_CANCELED, "download canceled");
			}
			if (mInfo.control != 0) {
				throw new StopRequest(Downloads.STATUS_PAUSED, "download paused by owner");
			}
		}
	}

	private void writeDataToDestination(State state, byte[] data, int bytesRead)
			throws StopRequest {
		try {
			// The stream is opened lazily in append mode so a resumed download continues after the
			// bytes already on disk.
			if (state.mStream == null) {
				state.mStream = new FileOutputStream(state.mFilename, true);
			}
			state.mStream.write(data, 0, bytesRead);
		} catch (IOException ex) {
			// On a write error, free space on the file's storage root decides between an
			// insufficient-space status and a general file error.
			long availableBytes = DownloadUtils
					.getAvailableBytes(DownloadUtils
							.getStorageRoot(state.mFilename));
			if (availableBytes < bytesRead) {
				throw new StopRequest(Downloads.STATUS_INSUFFICIENT_SPACE_ERROR,
						"insufficient space while writing destination file",
						ex);
			} else {
				state.mFailedInfo = "write_destfile_failed:" + ex.toString();
				throw new StopRequest(Downloads.STATUS_FILE_ERROR,
						"while writing destination file: " + ex.toString(),
						ex);
			}
		}
	}

	/**
	 * Fails when the bytes received differ from the stored Content-Length, parsed as an int; a
	 * missing length skips the check.
	 */
	private void handleEndOfStream(State state, InnerState innerState)
			throws StopRequest {
		boolean lengthMismatched = (innerState.mHeaderContentLength != null)
				&& (innerState.mBytesSoFar != Integer
						.parseInt(innerState.mHeaderContentLength));

		if (lengthMismatched) {
			state.mFailedInfo = "lengthMismatched";

			throw new StopRequest(getFinalStatusForHttpError(state),
					"closed socket before end of file");
		}
	}

	private int readFromResponse(State state, InnerState innerState,
			byte[] data, InputStream entityStream) throws StopRequest,
			RetryDownload {
		try {
			// A return of -1 means end of stream, which transferData treats as the end of the
			// current window.
			return entityStream.read(data);

		} catch (IOException ex) {
			logNetworkState();
			// checkRetryDownload always throws, so a read error becomes either a RetryDownload or
			// a StopRequest.
			checkRetryDownload(state);
			return -2;
		}
	}

	/**
	 * With a usable network, up to MAX_RETRY_COUNT retries are allowed, and the count is copied
	 * into mInfo.redirectCount; after that, or when the network is down, the download stops.
	 */
	private void checkRetryDownload(State state) throws StopRequest,
			RetryDownload {
		int networkUsable = mInfo.getNetworkStatus(mContext);
		if (networkUsable != 1) {
			int status = Downloads.STATUS_HTTP_DATA_ERROR;
			state.mFailedInfo = "NETWORK_NOT_OK1";
			throw new StopRequest(status,
					mInfo.getErrorMessage(networkUsable));
		} else {
			if (state.mRetryCount < MAX_RETRY_COUNT) {
				state.mRetryCount++;
				mInfo.redirectCount = state.mRetryCount;
				throw new RetryDownload();
			} else {
				int status = Downloads.STATUS_MAX_RETRY_COUNT;
				throw new StopRequest(status, "The maximum number of retries");
			}
		}
	}

	private InputStream openResponseEntity(State state, HttpResponse response)
			throws StopRequest {
		try {
			return response.getEntity().getContent();
		} catch (IOException ex) {
			logNetworkState();
			state.mFailedInfo = "openResponsefailed:" + ex.toString();

			throw new StopRequest(getFinalStatusForHttpError(state),
					"while getting entity: " + ex.toString(), ex);
		}
	}

	private void logNetworkState() {
	}

	private void processResponseHeaders(State state, InnerState innerState,
			HttpResponse response) throws StopRequest, RetryDownload {
		// Resumed downloads keep the size and ETag restored by setupDestinationFile instead of
		// taking them from the response.
		if (innerState.mContinuingDownload) {
			// ignore response headers on resume requests
			return;
		}

		readResponseHeaders(state, innerState, response);
		checkConnectivity(state);
	}

	/**
	 * Shows a toast and returns false when no SD card is listed or the chosen location lacks room
	 * for the info's total size.
	 */
	private static boolean checkSpaceForDownload(Context context,
			DownloadInfo mInfo) {
		boolean checkResult = false;
		ArrayList<SDCardUtils.SDCardStat> sdCardStats = SDCardUtils
				.getSDCardStats(context);
		if (sdCardStats.size() == 0) {
			ToastUtil.show2Bottom(context, R.string.setting_usb_storage_no_sdcard);
		} else {
			checkResult = isDownloadSpaceAvailable(context, mInfo);
			if (!checkResult) {
				ToastUtil.show2Bottom(context, R.string.myfile_loading_download_no_space);
			}
		}
		return checkResult;
	}

	/**
	 * The storage preferences choose the check: with no path or type -1, internal storage is
	 * checked; type 2 compares against SD free space; any other type also falls back to internal
	 * storage.
	 */
	private static boolean isDownloadSpaceAvailable(Context context,
			DownloadInfo mInfo) {
		boolean hasSpace = false;
		String pathPackage = SuperRouterPrefs.optString(context,
				"pref_usb_storage_location");
		int locationType = SuperRouterPrefs.optInt(context,
				"pref_usb_storage_location_type", 0);
		long fileSize = mInfo.getTotalBytes();
		if (TextUtils.isEmpty(pathPackage) || locationType == -1) {
			hasSpace = FileUtil.isInternalStorageAvailable(context, fileSize);
		} else if (locationType == 2) {
			hasSpace = fileSize < SDCardUtils.getSDFreeSize();
		} else {
			hasSpace = FileUtil.isInternalStorageAvailable(context, fileSize);
		}
		return hasSpace;
	}

	private void readResponseHeaders(State state, InnerState innerState,
			HttpResponse response) throws StopRequest {
		Header header = response.getFirstHeader("Content-Disposition");
		if (header != null) {
			innerState.mHeaderContentDisposition = header.getValue();
		}
		header = response.getFirstHeader("Content-Location");
		if (header != null) {
			innerState.mHeaderContentLocation = header.getValue();
		}
		// A MIME type already known from the DownloadInfo is kept over the response's
		// Content-Type.
		if (state.mMimeType == null) {
			header = response.getFirstHeader("Content-Type");
			if (header != null) {
				state.mMimeType = sanitizeMimeType(header.getValue());
			}
		}
		header = response.getFirstHeader("ETag");
		if (header != null) {
			innerState.mHeaderETag = header.getValue();
		}
		String headerTransferEncoding = null;
		header = response.getFirstHeader("Transfer-Encoding");
		if (header != null) {
			headerTransferEncoding = header.getValue();
		}

		header = response.getFirstHeader("Content-Range");
		if (null != header) {
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				// Takes the part after the last slash as the full size, e.g. "bytes
				// 0-4194304/10000000" gives 10000000; a value that does not parse is ignored.
				value = value.substring(value.lastIndexOf("/") + 1);
				try {
					innerState.mTotalBytes = Long.parseLong(value);
					innerState.mHeaderContentLength = value;
					mInfo.setTotalBytes(innerState.mTotalBytes);
				} catch (Exception e) {
				}
			}
		}

		// Content-Length is used only when no Content-Range gave a size and the body is not
		// transfer-encoded, since a range response's length covers only the window.
		if (headerTransferEncoding == null
				&& innerState.mTotalBytes <= 0) {
			header = response.getFirstHeader("Content-Length");
			if (header != null) {
				innerState.mHeaderContentLength = header.getValue();
				innerState.mTotalBytes = Long
						.parseLong(innerState.mHeaderContentLength);
				mInfo.setTotalBytes(innerState.mTotalBytes);
			}
		}

		// A known length or chunked encoding is enough; otherwise the download fails unless the
		// info allows no integrity check.
		boolean noSizeInfo = innerState.mHeaderContentLength == null
				&& (headerTransferEncoding == null || !headerTransferEncoding
						.equalsIgnoreCase("chunked"));

		if (!mInfo.noIntegrity && noSizeInfo) {
			state.mFailedInfo = "unknow_size_download";
			throw new StopRequest(Downloads.STATUS_HTTP_DATA_ERROR,
					"can't know size of download, giving up");
		}
	}

	private void handleExceptionalStatus(State state, InnerState innerState,
			HttpResponse response) throws StopRequest, RetryDownload {
		int statusCode = response.getStatusLine().getStatusCode();
		// Only 200, 206, or a 416 on an already complete file are accepted; any other code ends in
		// a thrown StopRequest or RetryDownload.
		if (statusCode != 200
				&& statusCode != 206
				&& !(statusCode == 416 && innerState.mBytesSoFar >= innerState.mTotalBytes)) {

			// handleServiceUnavailable always throws; when numFailed has reached MAX_RETRIES the
			// 503 falls to handleOtherStatus instead.
			if (statusCode == 503) {
				if (mInfo.numFailed < Downloads.MAX_RETRIES) {
					handleServiceUnavailable(state, response);
				}
			}

			if (statusCode == 301
					|| statusCode == 302
					|| statusCode == 303
					|| statusCode == 307) {
				// handleRedirect throws unless there is no Location header, in which case
				// handleOtherStatus decides the status.
				handleRedirect(state, response, statusCode);
			}

			handleOtherStatus(state, innerState, statusCode);
		}

	}

	/**
	 * Always throws: error codes keep their HTTP value, unresolved 3xx codes become
	 * STATUS_UNHANDLED_REDIRECT, a 200 on a resumed download becomes STATUS_CANNOT_RESUME, and
	 * anything else becomes STATUS_UNHANDLED_HTTP_CODE.
	 */
	private void handleOtherStatus(State state, InnerState innerState,
			int statusCode) throws StopRequest {
		int finalStatus;
		if (Downloads.isStatusError(statusCode)) {
			finalStatus = statusCode;
		} else if (statusCode >= 300 && statusCode < 400) {
			finalStatus = Downloads.STATUS_UNHANDLED_REDIRECT;
		} else if (innerState.mContinuingDownload
				&& statusCode == 200) {
			finalStatus = Downloads.STATUS_CANNOT_RESUME;
		} else {
			finalStatus = Downloads.STATUS_UNHANDLED_HTTP_CODE;
		}
		throw new StopRequest(finalStatus, "http error " + statusCode);
	}

	private void handleRedirect(State state, HttpResponse response,
			int statusCode) throws StopRequest, RetryDownload {
		// The limit is checked before the count is increased, so at most MAX_REDIRECTS redirects
		// are followed.
		if (state.mRedirectCount >= Downloads.MAX_REDIRECTS) {
			throw new StopRequest(Downloads.STATUS_TOO_MANY_REDIRECTS,
					"too many redirects");
		}
		Header header = response.getFirstHeader("Location");
		if (header == null) {
			return;
		}

		String newUri = null;
		String rawLocation = header.getValue().toString();

		// Resolves Location against the info's download path, so relative locations work; spaces
		// are escaped as %20 before parsing.
		try {
			URI rawUri = new URI(mInfo.getDownloadPath());
			URI newUriObj = new URI(
					rawLocation.replaceAll(" ", "%20"));
			newUri = rawUri.resolve(newUriObj).toString();
		} catch (Exception e) {
			newUri = null;
		}

		// Second try: rereads the Location bytes as UTF-8 in case the header held UTF-8 decoded as
		// ISO-8859-1.
		if (newUri == null) {
			try {
				byte[] buffer = rawLocation.getBytes("ISO-8859-1");
				String decodedString = new String(buffer, "utf-8");

				URI rawUri = new URI(mInfo.getDownloadPath());
				URI newUriObj = new URI(decodedString.replaceAll(
						" ", "%20"));
				newUri = rawUri.resolve(newUriObj).toString();
			} catch (Exception e) {
				newUri = null;
			}
		}

		// Third try: the reverse reinterpretation, UTF-8 bytes read as ISO-8859-1.
		if (newUri == null) {
			try {
				byte[] buffer = rawLocation.getBytes("utf-8");
				String decodedString = new String(buffer, "ISO-8859-1");
				URI rawUri = new URI(mInfo.getDownloadPath());
				URI newUriObj = new URI(decodedString.replaceAll(
						" ", "%20"));
				newUri = rawUri.resolve(newUriObj).toString();

			} catch (Exception e) {
				newUri = null;
			}
		}

		if (newUri == null) {
			state.mFailedInfo = "resolve_redirect_URI_failed";
			throw new StopRequest(Downloads.STATUS_HTTP_DATA_ERROR,
					"Couldn't resolve redirect URI");
		}

		state.mRedirectCount++;
		state.mRequestUri = newUri;
		// The retry restarts executeDownload, which sends the new URI in the "file" parameter.
		throw new RetryDownload();
	}

	private void handleServiceUnavailable(State state, HttpResponse response)
			throws StopRequest {
		// Retry-After is clamped to the MIN/MAX range, given 0 to 30 random extra seconds and
		// turned into milliseconds; for example, a clamped 60 plus a random 12 gives 72000.
		// Negative values become 0 and unparsable ones are ignored.
		Header header = response.getFirstHeader("Retry-After");
		if (header != null) {
			try {
				state.mRetryAfter = Integer.parseInt(header.getValue());
				if (state.mRetryAfter < 0) {
					state.mRetryAfter = 0;
				} else {
					if (state.mRetryAfter < Downloads.MIN_RETRY_AFTER) {
						state.mRetryAfter = Downloads.MIN_RETRY_AFTER;
					} else if (state.mRetryAfter > Downloads.MAX_RETRY_AFTER) {
						state.mRetryAfter = Downloads.MAX_RETRY_AFTER;
					}
					state.mRetryAfter += DownloadUtils.random
							.nextInt(31);
					state.mRetryAfter *= 1000;
				}
			} catch (NumberFormatException ex) {
			}
		}
		// Always stops the download, whether or not a retry delay was recorded.
		throw new StopRequest(Downloads.STATUS_SERVICE_UNAVAILABLE,
				"got 503 Service Unavailable, not retry");
	}

	private HttpResponse sendRequest(State state, AndroidHttpClient client,
			HttpUriRequest request) throws StopRequest, RetryDownload {
		try {
			// An IllegalArgumentException from the request ends the download at once, while an
			// IOException may be retried.
			return client.execute(request);
		} catch (IllegalArgumentException ex) {
			state.mFailedInfo = "illegalargument:" + ex.toString();

			throw new StopRequest(Downloads.STATUS_HTTP_DATA_ERROR,
					"while trying to execute request: " + ex.toString(), ex);
		} catch (IOException ex) {
			logNetworkState();

			// Transport errors are retried only by the race winner; a thread that has not won yet
			// fails right away, and run reports it to the monitor.
			if (state.mRetryCount < MAX_RETRY_COUNT && winnedRace) {
				state.mRetryCount++;
				throw new RetryDownload();
			}

			state.mFailedInfo = "retry_too_many_time:" + ex.toString();
			int status = getFinalStatusForHttpError(state);

			throw new StopRequest(status, "while trying to execute request: "
					+ ex.toString(), ex);
		}
	}

	/**
	 * Always returns STATUS_HTTP_DATA_ERROR, whatever the network availability query finds.
	 */
	private int getFinalStatusForHttpError(State state) {
		DownloadUtils.isNetworkAvailable(mContext);
		return Downloads.STATUS_HTTP_DATA_ERROR;
	}

	private void setupDestinationFile(State state, InnerState innerState)
			throws StopRequest {
		// An empty saved path skips all setup; writeDataToDestination will then try to open that
		// same path.
		if (!TextUtils.isEmpty(state.mFilename)) {
			File file = new File(state.mFilename);
			if (file.exists()) {

				long fileLength = file.length();
				if (fileLength == 0) {
					// The download hadn't actually started, we can restart from
					// scratch
					file.delete();
					try {
						file.createNewFile();
					} catch (Exception e) {
						throw new StopRequest(Downloads.STATUS_FILE_ERROR,
								"1 create new file faild "
										+ file.getAbsolutePath() + " "
										+ e.toString(), e);
					}
				} else {
					// A non-empty file is treated as a partial download: the next Range starts at
					// its length, and the stored total and ETag are restored.
					innerState.mBytesSoFar = fileLength;
					if (mInfo.getTotalBytes() != -1) {
						innerState.mHeaderContentLength = Long
								.toString(mInfo.getTotalBytes());
					}
					innerState.mHeaderETag = mInfo.eTag;
					innerState.mContinuingDownload = true;
				}
			} else {
				try {
					file.createNewFile();
				} catch (Exception e) {
					throw new StopRequest(Downloads.STATUS_FILE_ERROR,
							"2 create new file faild " + file.getAbsolutePath()
									+ " " + e.toString(), e);
				}
			}
		}
	}

	private void addRequestHeaders(InnerState innerState,
			HttpUriRequest request) {
		// If-Match makes the server refuse the range if the resource has changed since the stored
		// ETag.
		if (innerState.mHeaderETag != null) {
			request.addHeader("If-Match", innerState.mHeaderETag);
		}
		// For example, mBytesSoFar 0 gives "bytes=0-4194304". HTTP ranges include both ends, so
		// each window asks for one byte more than CHUNK.
		long endRange = innerState.mBytesSoFar + CHUNK;
		request.addHeader("Range", "bytes=" + innerState.mBytesSoFar + "-"
				+ endRange);
		 LogUtil.d(TAG, "addRequestHeaders Range : bytes=" + innerState.mBytesSoFar
				+ "-" + endRange + " mTotalBytes = " + innerState.mTotalBytes);
	}

	/**
	 * Lower-cases the type and drops any parameters, e.g. " Text/HTML; charset=UTF-8" becomes
	 * "text/html"; a null input is caught as a NullPointerException and gives null.
	 */
	static String sanitizeMimeType(String mimeType) {
		try {
			mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
			final int semicolonIndex = mimeType.indexOf(';');
			if (semicolonIndex != -1) {
				mimeType = mimeType.substring(0, semicolonIndex);
			}
			return mimeType;
		} catch (NullPointerException npe) {
			return null;
		}
	}
}
