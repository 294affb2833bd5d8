/*
 * Static wrappers around android.util.Log, each gated by a constant level flag. As set, DEBUG is
 * false, so every flag is false and every call does nothing. The f methods, when enabled, write to
 * logcat, or on devices older than Gingerbread append lines to trace.txt on external storage,
 * using the level letters mapped in the static block.
 */
package com.qihoo.srouter.util;

import android.os.Build;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {
    public static final boolean DEBUG = false;
    /**
     * Each level is on only when both DEBUG and its own literal are true; DBG_F is the only level
     * whose literal is true.
     */
    public static final boolean DBG_V = DEBUG && false;
    public static final boolean DBG_D = DEBUG && false;
    public static final boolean DBG_I = DEBUG && false;
    public static final boolean DBG_W = DEBUG && false;
    public static final boolean DBG_E = DEBUG && false;
    public static final boolean DBG_F = DEBUG && true;
    private static SparseArray<String> sDBGLevels = null;
    static {
        // The letter map is built only when file logging can happen, so sDBGLevels stays null in
        // every other case.
        if (DBG_F && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            sDBGLevels = new SparseArray<String>();
            sDBGLevels.put(Log.VERBOSE, "V");
            sDBGLevels.put(Log.DEBUG, "D");
            sDBGLevels.put(Log.INFO, "I");
            sDBGLevels.put(Log.WARN, "W");
            sDBGLevels.put(Log.ERROR, "E");
        }
    }

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        if (DBG_V) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (DBG_V) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (DBG_D) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DBG_D) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (DBG_I) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DBG_I) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (DBG_W) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DBG_W) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (DBG_W) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (DBG_E) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DBG_E) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Logs at DEBUG priority, which appears as "D" in the file.
     */
    public static synchronized void f(String tag, String msg) {
        if (DBG_F) {
            f(Log.DEBUG, tag, msg);
        }
    }

    /**
     * The static synchronized methods share the class lock, so concurrent callers write whole
     * lines one at a time.
     */
    public static synchronized void f(int priority, String tag, String msg) {
        if (DBG_F) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                toFile(priority, tag, msg);
            } else {
                Log.println(priority, tag, msg);
            }
        }
    }
    
    /**
     * Opens the file, writes one line and closes the file on each call. The line is an RFC 2445
     * timestamp, a space, the level letter, "/", the tag, a space, the message and CRLF, encoded
     * as UTF-8.
     */
    private static synchronized void toFile(int priority, String tag, String msg){
        FileOutputStream os = getDBGOutputStream();
        if (os != null) {
            try {
                Time t = new Time();
                t.setToNow();
                os.write((t.format2445() + " " +
                        sDBGLevels.get(priority) + "/" +
                        tag + " " + msg + "\r\n").getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns null when external storage is not mounted or the file cannot be opened. The file is
     * opened in append mode, so earlier lines are kept.
     */
    private static FileOutputStream getDBGOutputStream(){
        FileOutputStream os = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            File file = new File(Environment.getExternalStorageDirectory(), "trace.txt");
            try {
                os = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return os;
    }
}
