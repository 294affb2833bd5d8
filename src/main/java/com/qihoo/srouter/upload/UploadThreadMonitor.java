/*
 * Coordinates one upload attempt for a resource. startUpload claims the resource's active-thread
 * flag, starts an UploadThread on the base server URL, then polls once a second until the worker
 * reports a main-URL failure through reportRequestFailed, claims success through winCondition, or
 * four seconds pass. On success it blocks on lock until mHasActiveThread is cleared and
 * monitorCanExit wakes it. Worker-side calls synchronize on the monitor itself, while completion
 * waiting uses the separate lock object.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadThreadMonitor {

    String TAG = "UploadThreadMonitor";
    long mStartTime;
    boolean mFinalFailed = false;
    boolean mHaveWinner = false;
    volatile boolean mMainThreadFailed = false;
    AtomicInteger mFailedThreadNum = new AtomicInteger();
    int totalThreadNum = 1;
    /**
     * Used only by waitDownloadThreadComplete and monitorCanExit, kept apart from the monitor's
     * own lock that guards the winner and failure state.
     */
    Object lock = new Object();

    private UploadService mService;
    Context mContext;
    UploadThread failedWorker;
    UploadResInfo mInfo;
    String mMainThreadUrl;

    public UploadThreadMonitor(UploadService service, Context context, UploadResInfo info) {
        mService = service;
        mContext = context;
        mInfo = info;
        mInfo.lastDownloadStartTime = System.currentTimeMillis();
        mMainThreadUrl = mInfo.mBaseRes.mUploadServerUrl;
    }

    public void startUpload(Context context) {

        // getAndSet makes only a caller that finds the flag false start a worker; a call while an
        // upload is active returns at once.
        if (!mInfo.mHasActiveThread.getAndSet(true)) {

            UploadThread mainWorker = new UploadThread(mService, mContext, this, mInfo,
                    mMainThreadUrl);
            mainWorker.start();

            mStartTime = System.currentTimeMillis();

            while ((mMainThreadFailed == false) && (mHaveWinner == false)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                // 3700 + 300 = 4000 ms, so with one-second sleeps the loop gives up after about
                // four checks.
                if (System.currentTimeMillis() - mStartTime >= 3700 + 300) {
                    break;
                }
            }

            // reportRequestFailed stores failedWorker before the volatile write to
            // mMainThreadFailed, so the worker is visible here once the flag is seen.
            if (mMainThreadFailed) {// mainthread failed
                mInfo.setStatus(491);
                failedWorker.downloadCompleted();
                failedWorker = null;

            } else if (mHaveWinner) { // a thread succeeded
                waitDownloadThreadComplete();
            } else {// no thread succeeded within 4s
                mInfo.setStatus(491);
                // The timeout path clears the flag itself so a later startUpload call can start a
                // new worker.
                mInfo.mHasActiveThread.set(false);
                mService.notifyStatusChangeByUploadThread(context, mInfo.getResId(), true);

                return;
            }
        }
    }

    private void waitDownloadThreadComplete() {
        synchronized (lock) {
            // The flag, not the wakeup, decides when to return; a wakeup that finds the flag still
            // set goes back to waiting.
            while (mInfo.mHasActiveThread.get() == true) {
                try {
                    lock.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    public void monitorCanExit() {
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从服务器获取其他url链接，目前不用
     *
     * @return urllist
     */

    private ArrayList<String> fetchOtherUrls() {
        // Any exception returns whatever was collected so far, possibly an empty list.
        ArrayList<String> urlList = new ArrayList<String>();

        try {
            String baseUrl = "https://appstore.example/AppStore/getAllDownloadurl";
            baseUrl += "?apkid=" + mInfo.getApkId();
            baseUrl += "&market_id=" + mInfo.getMarketId();

            URL url = new URL(baseUrl);

            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            // Expects the whole JSON reply on one line; each element of its data array adds its
            // downurl to the list.
            String urlResult = buffer.readLine();

            JSONArray urlArray = new JSONObject(urlResult).getJSONArray("data");

            int size = urlArray.length();
            for (int index = 0; index < size; index++) {
                JSONObject jsonObj = (JSONObject) urlArray.get(index);
                String urlString = jsonObj.getString("downurl");
                urlList.add(urlString);
            }

            in.close();
            urlConn.disconnect();

            return urlList;

        } catch (Exception e) {
            return urlList;
        }
    }

    public Boolean continueProcess() {
        synchronized (this) {
            if (mHaveWinner)
                return false;
            else
                return true;
        }
    }

    /**
     * The first caller sets mHaveWinner and gets true; every later caller gets false, so only one
     * worker can claim success.
     */
    public Boolean winCondition() {
        synchronized (this) {
            if (mHaveWinner)
                return false;
            else {
                this.mHaveWinner = true;
                notify();
                return true;
            }
        }
    }

    public void reportRequestFailed(String downloadUrl, UploadThread worker) {
        // Only a failure on the main URL ends the poll loop in startUpload; every report, from any
        // URL, increments the failure counter.
        if (mMainThreadUrl.equalsIgnoreCase(downloadUrl)) {
            failedWorker = worker;
            mMainThreadFailed = true;
        }

        synchronized (this) {
            mFailedThreadNum.incrementAndGet();
            notify();
        }
    }

}
