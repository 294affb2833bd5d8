/*
 * Coordinates the download of one DownloadInfo across several DownloadThread workers. download
 * starts a thread on the task's own path and waits up to about four seconds for it. If that thread
 * has not reported and no worker has claimed the finish, it fetches mirror urls and starts one
 * more thread per url. Workers call onSubTaskDone when they end and tryFinish to claim the finish.
 * download waits on this object until every counted thread has reported or one has finished, and
 * afterwards parks on lock until task.started turns false.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadThreadMonitor {
    long startTime;
    DownloadInfo task;
    String taskName;
    /**
     * Volatile because worker threads set it in onSubTaskDone while download reads it.
     */
    volatile DownloadThread activeThread;
    private DownloadService service;
    String tag = "DownloadThreadMonitor";
    boolean paused = false;
    boolean finished = false;
    volatile boolean mainDone = false;
    /**
     * Counts the workers that have reported through onSubTaskDone; download compares it with
     * expectedCount.
     */
    AtomicInteger completedCount = new AtomicInteger();
    /**
     * Starts at 1 for the thread on the task's own path and grows by one for each mirror thread
     * that starts.
     */
    int expectedCount = 1;
    Context context;

    public DownloadThreadMonitor(DownloadService service, Context context, DownloadInfo task) {
        this.service = service;
        this.context = context;
        this.task = task;
        this.task.lastUpdateTime = System.currentTimeMillis();
        taskName = this.task.getDownloadPath();
    }

    public void download(Context context) {
        // getAndSet lets only one call start the work while started is true; any other call
        // returns at once.
        if (!task.started.getAndSet(true)) { //单独起一个线程下载
            new DownloadThread(service, this.context, this, task, taskName).start();
            startTime = System.currentTimeMillis();
            //主线程下载 ：4秒内没下载完，就多线程下载
            while (!mainDone && !finished && System.currentTimeMillis() - startTime < 4000) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            if (mainDone) { //主url下载完成
                task.setStatus(Downloads.STATUS_UNKNOWN_ERROR);
                // onSubTaskDone sets activeThread before mainDone, and both fields are volatile,
                // so activeThread is not null once mainDone is seen.
                activeThread.finishDownload();
                activeThread = null;
                return;
            }

            if (finished) {
                waitWhilePaused();
                return;
            }

            // The list is empty for a router file, a direct-download App or when the lookup fails,
            // leaving only the main thread counted.
            List urls = fetchMirrorUrls();
            String url;
            Iterator it = urls.iterator();
            while (it.hasNext()) { //多线程下载
                url = (String) it.next();
                try {
                    new DownloadThread(service, this.context, this, task, url).start();
                    // The count is raised only after start() returns, so a thread whose start
                    // threw is not waited for.
                    ++expectedCount;
                } catch (Exception e) {
                }
            }

            //所有线程（任务数）
            synchronized (this) {
                // Each onSubTaskDone and tryFinish calls notify on this object, and the loop
                // re-checks its condition after every wake-up.
                while (completedCount.get() != expectedCount && !finished) {
                    try {
                        wait();
                    } catch (Exception e) {
                    }
                }
            }
            // Every counted thread reported and none claimed the finish. The last main-path thread
            // wraps the task up if one reported. Otherwise started is cleared, so a later download
            // call can run again, and a status update is posted.
            if (completedCount.get() == expectedCount) {
                task.setStatus(Downloads.STATUS_UNKNOWN_ERROR);
                if (activeThread != null) {
                    activeThread.finishDownload();
                } else {
                    task.started.set(false);
                    service.updateStatus(context, task.getKey(), true);
                }
            } else {
                waitWhilePaused();
            }
        }
    }

    private void waitWhilePaused() {
        synchronized (lock) {
            // wakeUp only notifies. Whoever clears task.started must also call wakeUp, or this
            // thread is never woken to re-check.
            while (task.started.get()) { //暂停下载
                try {
                    lock.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Declared after its first use, which is fine because instance initializers run at
     * construction, before any method.
     */
    Object lock = new Object();

    public void wakeUp() {
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns one url per data[i].downurl. A network, parse or missing-key error ends the lookup
     * and returns whatever was collected before it.
     */
    private ArrayList fetchMirrorUrls() {
        ArrayList urls = new ArrayList();
        // Mirrors are the app market's: a router file (no App) is fetched from its own url only.
        if (task.info instanceof App && !((App) task.info).isDirectDownload()) {
            try {
                // The query carries the task's resource id and market id.
                String u = "https://downloads.example/AppStore/getAllDownloadurl?apkid=" + task.getResId() + "&market_id" + "=" + task.getMarketId();
                URL url = new URL(u);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream response = connection.getInputStream();
                InputStreamReader mInputStreamReader = new InputStreamReader(response);
                // Only the first line of the response is parsed, so the whole JSON must arrive on
                // one line.
                String json = new BufferedReader(mInputStreamReader).readLine();
                JSONObject jsonObj = new JSONObject(json);
                JSONArray array = jsonObj.getJSONArray("data");
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    jsonObj = (JSONObject) array.get(i);
                    urls.add(jsonObj.getString("downurl"));
                }
                mInputStreamReader.close();
                connection.disconnect();
            } catch (Exception e) {
            }
        }
        return urls;
    }

    public Boolean isRunning() {
        synchronized (this) {
            return !finished;
        }
    }

    /**
     * Only the first caller gets true; later callers get false. This makes exactly one worker win
     * the finish, and notify wakes download's wait.
     */
    public Boolean tryFinish() {
        synchronized (this) {
            if (finished) return false;
            finished = true;
            notify();
            return true;
        }
    }

    public void onSubTaskDone(String url, DownloadThread thread) {
        // The url is compared with taskName, the task's download path, ignoring case. Only the
        // main-path thread sets activeThread and mainDone, and it does so before being counted.
        if (taskName.equalsIgnoreCase(url)) {
            activeThread = thread;
            mainDone = true;
        }
        synchronized (this) {
            completedCount.incrementAndGet();
            notify();
        }
    }
}
