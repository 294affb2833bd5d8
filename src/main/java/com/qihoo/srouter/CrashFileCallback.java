/*
 * Upload callback for one saved crash file: it deletes that file only when the upload reports
 * state 0, so a failed upload leaves the file for the next attempt.
 */
package com.qihoo.srouter;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.FileUtil;

import java.io.File;

class CrashFileCallback extends ResultCallback {
    final File file;
    final CrashHandler crashHandler;


    CrashFileCallback(CrashHandler crashHandler, File file) {
        this.file = file;
        this.crashHandler = crashHandler;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void parseResponse(int state, String msg, Object response) {
        if(state == 0){
            FileUtil.deleteFile(file);
        }
    }
}
