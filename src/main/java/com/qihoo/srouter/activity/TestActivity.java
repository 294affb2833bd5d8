/*
 * Test screen that drives a file navigation bar and a download for one fixed address. onCreate
 * builds the views and asks DownloadManager for an existing download of that address. If one
 * exists, it shows that download's progress; if not, it prepares a fresh DownloadResource. Button
 * clicks and download events are handled by separate listener classes, each given this activity in
 * its constructor. updateProgress turns byte counts into the bar's percentage, and onDestroy
 * unbinds the download manager's service when an instance exists.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.FileNavigationBar;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;
import com.qihoo.srouter.download2.DownloadResource;
import com.qihoo.srouter.util.Logger;

public class TestActivity extends Activity {

    Activity activity;
    FileNavigationBar dialog;
    DownloadResource downloadTask;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        dialog = new FileNavigationBar(this, null, new TestFileClickListener(this));
        // TestDirectoryRunnable runs from this thread's message queue 100 ms after onCreate, not
        // inside it.
        new Handler().postDelayed(new TestDirectoryRunnable(this), 100);

        findViewById(R.id.fn_btn1).setOnClickListener(new TestClearListClickListener(this));
        findViewById(R.id.fn_btn2).setOnClickListener(new TestTimestampClickListener(this));


        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A non-null result means a download for this address is already known, so its resource is
        // reused and its current progress shown at once.
        DownloadInfo dri = DownloadManager.getTask("http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
        Logger.debug("DownloadService", "onCreate dri = " + dri);
        if (null != dri) {
            downloadTask = dri.info;
            updateProgress(dri);
        } else {
            downloadTask = new DownloadResource();
            downloadTask.setPackageName("http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
            downloadTask.setSavedDir("http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
        }

        DownloadManager.addListener(new TestDownloadListener(this));

        findViewById(R.id.button1).setOnClickListener(new StartDownloadClickListener(this));

        findViewById(R.id.button2).setOnClickListener(new StartDownloadSilentListener(this));

        findViewById(R.id.button3).setOnClickListener(new CancelDownloadClickListener(this));

        findViewById(R.id.button4).setOnClickListener(new StartAndStoreDownloadListener(this));

        findViewById(R.id.button5).setOnClickListener(new TestDownloadClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance is checked because it may return null, and the unbind only runs on a real
        // instance.
        if (null != DownloadManager.getInstance()) {
            DownloadManager.getInstance().unbindService();
        }
    }

    final void updateProgress(DownloadInfo dri) {
        if (null != dri) {
            Logger.debug("DownloadService", "onNotifyDataChanged info.getTotalBytes() = " + dri.getTotalBytes());
            // A total of zero or less is skipped, which avoids dividing by zero; multiplying
            // before dividing keeps precision, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25
            // percent.
            if (dri.getTotalBytes() > 0) {
                int percent = (int) (dri.getCurrentBytes() * 100 / dri.getTotalBytes());
                progressBar.setProgress(percent);
            }
        }
    }

}
