/*
 * Upload counterpart of the download test screen, using the same layout with its own title text.
 * onCreate asks UploadManager for an upload task for one fixed path and shows its progress, or
 * builds a new TaskInfo with that local path. Upload events and the five buttons are handled by
 * separate listener classes, each given this activity. updateProgress converts byte counts to a
 * percentage, and onDestroy unbinds UploadManager's instance when there is one.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.upload.TaskInfo;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadTask;
import com.qihoo.srouter.util.Logger;

public class UploadTestActivity extends Activity {

    Activity activity;
    TaskInfo uploadTask;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        ((TextView) findViewById(R.id.title)).setText("上传测试");
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        UploadTask di = UploadManager.getTask("http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
        Logger.debug("UploadTestActivity", "onCreate dri = " + di);
        // A found task supplies its info and current progress; otherwise only the local path is
        // set on the new TaskInfo.
        if (null != di) {
            uploadTask = di.info;
            updateProgress(di);
        } else {
            uploadTask = new TaskInfo();
            uploadTask.setLocalPath("http://dlsw.baidu.com/sw-search-sp/soft/50/15945/baofeng5.37.0529.1111.1401354034.exe");
        }

        UploadManager.addListener(new UploadTestListener(this));

        findViewById(R.id.button1).setOnClickListener(new UploadClickListener(this));

        findViewById(R.id.button2).setOnClickListener(new UploadDownloadClickListener(this));

        findViewById(R.id.button3).setOnClickListener(new UploadDefaultUrlListener(this));

        findViewById(R.id.button4).setOnClickListener(new UploadBothListener(this));

        findViewById(R.id.button5).setOnClickListener(new UploadFirstListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance is checked for null so unbind only runs on an existing instance.
        if (null != UploadManager.getInstance()) {
            UploadManager.getInstance().unbind();
        }
    }

    final void updateProgress(UploadTask task) {
        if (null != task) {
            Logger.debug("UploadTestActivity", "onNotifyDataChanged info.getTotalBytes() = " + task.getTotalBytes());
            // Skipped when the total is not positive, so there is no division by zero; e.g. 300 of
            // 1200 bytes gives 30000 / 1200 = 25 percent.
            if (task.getTotalBytes() > 0) {
                int percent = (int) (task.getCurrentBytes() * 100 / task.getTotalBytes());
                progressBar.setProgress(percent);
            }
        }
    }

}
