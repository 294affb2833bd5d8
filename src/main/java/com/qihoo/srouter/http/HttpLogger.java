/*
 * Writes messages to the Android log at one tag and priority, and reports whether that pair is
 * currently enabled.
 */
package com.qihoo.srouter.http;

import android.util.Log;

class HttpLogger {
    private String tag;
    private int level;

    final boolean isLoggable() {
        return Log.isLoggable(tag, level);
    }

    final void log(String msg) {
        Log.println(level, tag, msg);
    }
};
