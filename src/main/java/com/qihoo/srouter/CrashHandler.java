/*
 * Process-wide crash handler that replaces the default uncaught-exception handler, turns each
 * crash into a JSON report saved as a private .cr file, and later uploads the saved reports. init
 * must run first: it stores the context every other step uses and keeps the previous handler to
 * pass crashes on to. On a crash, buildCrashReport gathers version data, a trimmed stack trace and
 * device data, and saveCrashInfoToFile writes them out. sendSavedCrashReports lists the .cr files,
 * reads each one and hands its text to an upload task whose CrashFileCallback deletes the file
 * once the upload succeeds.
 */
package com.qihoo.srouter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.srouter.task.AddAppLogTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.IoUtils;
import com.qihoo.srouter.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance, without any locking.
     */
    private static CrashHandler instance;
    private boolean debugMode = false;
    /**
     * Handler that was installed before init; crashes this class does not claim as handled are
     * passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run once before any crash or upload. A second call would save this handler as its own
     * default, and passing a crash on would then recurse.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns debugMode. With debug off, the report is saved and the crash
        // goes to the previous handler. With debug on, or with no previous handler, the process is
        // killed after the pause.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //让程序继续运行3秒再退出
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Reports whether the crash counts as fully handled here, which is just the debugMode flag; a
     * null throwable saves no report.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return debugMode;
        }
        if (debugMode) {
            //使用Toast提示出错
            new CrashToastThread(this).start();
        }

        buildCrashReport(ex);

        if (debugMode) {
            Logger.info("CrashHandler", ex.getMessage());
        }

        return debugMode;
    }

    public void sendSavedCrashReports() {
        uploadCrashFiles(context);
    }

    /**
     * Names are sorted by a TreeSet, so crash-<millis>.cr files upload oldest first while the
     * millisecond counts have equal length; crash-99.cr would sort after crash-100.cr.
     */
    private void uploadCrashFiles(Context context) {
        String[] files = listCrashFiles(context);

        // list returns null when the directory cannot be read, so both null and an empty array
        // skip the upload.
        if (files != null && files.length > 0) {
            TreeSet sortedFiles = new TreeSet();
            sortedFiles.addAll(Arrays.asList(files));
            Iterator iterator = sortedFiles.iterator();
            while (iterator.hasNext()) {
                String fname = (String) iterator.next();
                File file = new File(context.getFilesDir(), fname);
                uploadCrashFile(file);
            }
        }
    }

    /**
     * Reads the file as UTF-8, one character at a time, while the reader reports ready. A read
     * error keeps what was read so far. An empty result uploads nothing and leaves the file in
     * place.
     */
    private void uploadCrashFile(File file){
        StringBuilder buffer = new StringBuilder();
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("utf-8")));
            while(reader.ready()){
                buffer.append((char)reader.read());
            }
            reader.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(buffer.toString()) == false) {

            uploadCrashContent(file, buffer.toString());

        }
    }

    /**
     * Each file gets its own task and callback, so the callback knows which file to delete on
     * success.
     */
    private void uploadCrashContent(final File file, final String content) {
        AddAppLogTask task = new AddAppLogTask(context);
        CrashFileCallback callback = new CrashFileCallback(this, file);
        task.execute(callback, content);
    }

    private String[] listCrashFiles(Context context) {
        CrashFileFilter filter = new CrashFileFilter(this);
        return context.getFilesDir().list(filter);
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfoToFile(String crashInfo) {
        String fileName = "";
        try {
            // The timestamped name gives the sort order used when uploading; MODE_PRIVATE keeps
            // the file in the app's own files directory.
            fileName = "crash-" + System.currentTimeMillis() + ".cr";
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            IoUtils.writeString(crashInfo, fos);
            fos.close();
            Log.d("CrashHandler", "saveCrashInfoToFile, fileName = " + fileName);
            return;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing report file..." + fileName, e);
        }
    }


    /**
     * Builds a JSON report with versionName (the getAppId value, or "not set" when it is null),
     * versionCode and stacktrace, then saves it. Any throwable along the way is caught and logged,
     * so reporting cannot raise a second crash inside the handler.
     */
    public void buildCrashReport(Throwable ex) {
        if (ex == null) return;

        try {
            JSONObject json = new JSONObject();
            String versionName;

            if (AppUtils.getAppId(context) == null)
                versionName = "not set";
            else
                versionName = AppUtils.getAppId(context);

            int versionCode = AppUtils.getVersionCode(context);
            putIfNotNull(json, "versionName", versionName);
            putIfNotNull(json, "versionCode", String.valueOf(versionCode));

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // Prints the exception's trace, then prints each cause's trace again in turn, walking
            // getCause until it is null.
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            printWriter.close();
            String stacktrace = result.toString();
            Log.e("CrashHandler", "Unexpected exception caught in handler: " + stacktrace);
            StringBuilder sb;
            // Only the first 1024 characters of the trace are kept.
            if(stacktrace.length() > 1024){
                sb = new StringBuilder(stacktrace.substring(0, 1024));
            }else{
                sb = new StringBuilder(stacktrace);
            }
            //如果裁剪后堆栈信息中没有 “at com.qihoo.srouter” ，则寻找最近的，增加到末尾
            if(sb.indexOf("at com.qihoo.srouter") < 0){
                int index = stacktrace.indexOf("at com.qihoo.srouter");
                if(index < 0) {
                    index = stacktrace.indexOf("at com.qihoo.srouter");
                }
                // Example: a 3000-character trace whose first app frame starts at offset 1500
                // keeps characters 0 to 1023. It then appends the text from the newline before
                // offset 1500 up to the next newline, so the report carries one app frame whenever
                // the full trace has one.
                if(index >= 0){
                    int start = stacktrace.lastIndexOf("\n", index);
                    if(start < 0){
                        start = 0;
                    }
                    // When a preceding newline exists, start points at that newline, so the
                    // appended line begins with it and an empty line appears before it in the
                    // report.
                    int end = stacktrace.indexOf("\n", index+"at com.qihoo.srouter".length());
                    if(end <0){
                        end = stacktrace.length();
                    }
                    String firstCRStackTraceLine = stacktrace.substring(start, end);
                    sb.append("\n").append(firstCRStackTraceLine);
                }
            }
            // Device data goes inside the stacktrace text, not under its own key; if building it
            // failed, the text null is appended.
            sb.append("\n").append(getDeviceInfoJson(context));
            putIfNotNull(json, "stacktrace", sb.toString());
            saveCrashInfoToFile(json.toString());

        } catch (Throwable df) {
            Log.e("CrashHandler", "Error while retrieving stack trace", df);
        }
    }

    /**
     * Adds the key only when the value is non-null.
     */
    private static void putIfNotNull(JSONObject json, String key, Object value) throws JSONException {
        if (value != null)
            json.put(key, value);
    }
    
    /**
     * Returns the SDK level, model and manufacturer as a JSON string, or null if building it
     * throws.
     */
    private static String getDeviceInfoJson(Context context){
        String deviceInfo = null;
        try {
            JSONObject json = new JSONObject();
            putIfNotNull(json, "androidVersion", String.valueOf(DeviceInfo.sdkInt));
            putIfNotNull(json, "devicemodel", DeviceInfo.model);
            putIfNotNull(json, "devicemanufacturer", DeviceInfo.manufacturer);
            deviceInfo = json.toString();
        } catch (Throwable throwable){
        }
        return deviceInfo;
    }

}
