/*
 * Shows the crash toast on a fresh thread that prepares and runs its own Looper, because a Toast
 * needs one; the loop runs until the process dies.
 */
package com.qihoo.srouter;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

    final CrashHandler crashHandler ;
    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "程序出错了!", Toast.LENGTH_LONG).show();
        Looper.loop();
    }

};
