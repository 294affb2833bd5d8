/*
 * Keeps a process-wide list of installed apps (m_allApkInfo) and answers questions about it:
 * whether a package is installed or updatable, which apps are system or non-system, and how many
 * updates are pending. init registers a broadcast receiver that keeps the list current by calling
 * insertOneApp, updateOneApp and removeOneApp as packages are added, replaced, removed or made
 * available on external storage. Every change is passed on to the registered UpdateListener
 * objects through updateNBList. A per-package ignore list is stored as a JSON array in the default
 * SharedPreferences and is checked when updates are counted or filtered. init must run first,
 * since several methods read the static mContext it sets.
 */
package com.qihoo.srouter.download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public class LocalAppUtils {

    private static final String TAG = "LocalAppUtils";

    // Same API level as the literal in init and as FROYO in isSDKVersionSupportMoveApp.
    public static final int MIN_SDK_VERSION = 8;

    // Default SharedPreferences, fetched lazily by whichever ignore-list method runs first and
    // then reused by all of them.
    private static SharedPreferences sPref;

    // Callbacks fired by updateNBList and removeOneApp; onUpdated is fired after the ignore list
    // is saved.
    public interface UpdateListener {
        public void onAdded(LocalAppInfo item);

        public void onDeleted(String resId);

        public void onReplaced(LocalAppInfo item);

        public void onUpdated();

    }

    // Value type for the MD5 cache map, written and read field by field by the two private hooks
    // below.
    public static final class SerializablePair implements Serializable {

        private static final long serialVersionUID = -8264507430994082072L;
        public Integer firstInteger;
        public String secondString;

        public SerializablePair(Integer firstInteger, String secondString) {
            this.firstInteger = firstInteger;
            this.secondString = secondString;
        }

        /**
         * The write order here must match the read order in readObject, or a reloaded cache gets
         * mismatched fields.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(firstInteger);
            out.writeObject(secondString);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            firstInteger = (Integer) in.readObject();
            secondString = (String) in.readObject();
        }
    }

    // Selects the callback in updateNBList; ENUM_IA_REMOVED has no branch there, so passing it
    // notifies nobody.
    enum ENUM_INTENT_ACTION {
        ENUM_IA_INIT, ENUM_IA_ADDED, ENUM_IA_REPLACED, ENUM_IA_REMOVED
    }

    // Values 0 and 1 are the ones getLocalAppSystemFlag stores on each LocalAppInfo; FLAG_ALL_APP
    // is used only as a selector in getAllApps.
    private final static int FLAG_NO_SYSTEM_APP = 0;
    private final static int FLAG_SYSTEM_APP = 1;
    private final static int FLAG_ALL_APP = 2;

    // Shared cache of installed apps: filled from outside this class, changed by the insert,
    // update and remove methods, and emptied by clearCache.
    final static List<LocalAppInfo> m_allApkInfo = new ArrayList<LocalAppInfo>();
    // Replaced wholesale by the map read from the cache file in loadFildMd5CacheIfNeed.
    private static HashMap<String, SerializablePair> localFileMd5Cache = new HashMap<String, SerializablePair>();

    private static Context mContext = null;
    // Set true only by updateNBList handling ENUM_IA_INIT, and reset by clearCache; several
    // lookups fall back to PackageManager while it is false.
    private static boolean mHaveInited = false;
    private static boolean haveInitedLocalFileMd5Cache = false;
    private static ArrayList<UpdateListener> arrUpdate = new ArrayList<UpdateListener>();

    // Marks a signalUpdateAll run in progress, so calls made while one is running are dropped.
    private static AsyncWorkFlow.AsyncToken mTokenUpdate = new AsyncWorkFlow.AsyncToken();

    static PackageManager pm = null;

    private final static String CACHE_FILE_PATH = "filemd5cachefile";

    private static String PREF_CANCELED_UPDATE_TIP_APPLISTS = "pref_canceled_update_tip_applists_1";

    public static boolean haveInited() {
        return mHaveInited;
    }

    // Drops installed apps that canBeUpdate rejects; apps not installed are always kept. It uses
    // the static mContext, so init must have run.
    public static ArrayList<App> filterAppByLocalCondition(ArrayList<App> sourceArrayList) {

        ArrayList<App> retain = new ArrayList<App>(sourceArrayList.size());

        for (App app : sourceArrayList) {

            if (app.bInstalled()) {
                if (!app.canBeUpdate(mContext)) {
                    continue;
                }
            }
            retain.add(app);
        }

        return retain;
    }

    // Loads the serialized MD5 map once. A missing file still counts as loaded. A read failure
    // deletes the file and leaves the flag false, so the next call finds no file, marks the cache
    // as loaded, and keeps the map as it was.
    public static void loadFildMd5CacheIfNeed() {

        if (!haveInitedLocalFileMd5Cache) {
            // The cache file lives under the app's cache directory, so mContext must be set before
            // this runs.
            String path = mContext.getCacheDir().getAbsolutePath().concat("/" + CACHE_FILE_PATH);
            ObjectInputStream in = null;

            try {
                File cacheFile = new File(path);
                if (!cacheFile.exists()) {
                    haveInitedLocalFileMd5Cache = true;
                    return;
                }
                in = new ObjectInputStream(new FileInputStream(cacheFile));
                localFileMd5Cache = (HashMap<String, SerializablePair>) in.readObject();
                haveInitedLocalFileMd5Cache = true;
            } catch (Exception e) {
                FileUtil.deleteFile(new File(path));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Only the first call registers anything; later calls are ignored because mContext is already
    // set.
    public static void init(Context ctx) {
        if (mContext == null) {
            //监听应用安装、替换、卸载广播，以及外置卡应用可用广播
            BroadcastReceiver receiver_externalAction = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // Added and replaced share the package-name parsing, then split on
                    // EXTRA_REPLACING below.
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

                        String sPackageName = intent.getDataString();
                        if (sPackageName == null) return;
                        // Strips the URI scheme, for example "package:com.example.app" gives
                        // "com.example.app"; with no colon, indexOf returns -1 and the whole
                        // string is kept.
                        sPackageName = sPackageName.substring(sPackageName.indexOf(':') + 1);
                        if (sPackageName == null || "".equals(sPackageName)) return;

                        // When this app itself was installed or replaced, its list entry is left
                        // alone and only a matching download task, if one exists, is paused.
                        if (sPackageName.equals(context.getPackageName())) {
                            DownloadResInfo dInfo = DownloadManager.getDownloadInfoByResId(sPackageName);
                            if (dInfo != null) {
                                try {
                                    // Uses ctx captured from init rather than the broadcast
                                    // context.
                                    DownloadManager.pauseTask(ctx, sPackageName, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Only a true replacement refreshes the cached entry, and only a fresh
                            // add (EXTRA_REPLACING false) inserts one. This keeps the ADDED
                            // broadcast that comes with an upgrade from inserting a duplicate.
                            if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                                updateOneApp(context, sPackageName);
                                //如果不保留安装包就删除
                                if (!isReserveDownloadFile(context)) {
                                    DownloadManager.pauseTask(context, sPackageName, true);
                                }
                            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                                insertOneApp(context, sPackageName);
                                //如果不保留安装包就删除
                                if (!isReserveDownloadFile(context)) {
                                    DownloadManager.pauseTask(context, sPackageName, true);
                                }
                            }
                        }
                    } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                        String sPackageName = intent.getDataString();
                        if (sPackageName == null) return;
                        sPackageName = sPackageName.substring(sPackageName.indexOf(':') + 1);
                        if (sPackageName == null || "".equals(sPackageName)) return;
                        // Removal is skipped for this app and for the REMOVED broadcast sent
                        // during an upgrade; the following REPLACED broadcast refreshes that entry
                        // instead.
                        if (!sPackageName.equals(context.getPackageName()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            removeOneApp(context, sPackageName);
                        }

                    }
                    /**
                     * 在外置存储卡上安装应用程序
                     */
                    else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                        // Only the first package in the changed list is refreshed; any others in
                        // the same broadcast are not looked up.
                        String[] pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                        if (pkgList != null && pkgList.length != 0) {
                            String pkgName = pkgList[0];
                            if (pkgName != null && !"".equals(pkgName)) {
                                updateOneApp(context, pkgName);
                            }
                        }
                    }

                }
            };
            // mContext is set before registering, so the receiver and later calls can rely on it.
            mContext = ctx;
            IntentFilter filter_externalAction = new IntentFilter();
            filter_externalAction.addDataScheme("package");
            filter_externalAction.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter_externalAction.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter_externalAction.addAction(Intent.ACTION_PACKAGE_REMOVED);
            mContext.registerReceiver(receiver_externalAction, filter_externalAction);

            // This action is registered on a separate filter with no data scheme, because a filter
            // with the "package" scheme would not match an intent that carries no package URI.
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                IntentFilter filter_external = new IntentFilter();
                filter_external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
                mContext.registerReceiver(receiver_externalAction, filter_external);
            }

        }
    }

    // Downloaded packages are kept unless the "delete_download_file" preference is set.
    private static boolean isReserveDownloadFile(Context context) {
        return !SuperRouterPrefs.optBoolean(context, "delete_download_file");
    }

    // Resetting mHaveInited sends the lookups that check it back to direct PackageManager queries
    // until the list is initialised again.
    public static void clearCache() {
        m_allApkInfo.clear();
        mHaveInited = false;
    }

    /**
     * 获得已安装的第三方应用程序列表
     */
    public static List<LocalAppInfo> getNoIgnoreThirdAppAllUpdateAppList(Context mContext) {
        // Before init this returns an empty list. After init, system apps are kept only when an
        // update exists and is not ignored, while non-system apps are always kept.
        List<LocalAppInfo> localApps;

        if (!haveInited()) {
            localApps = new ArrayList<LocalAppInfo>();
        } else {
            localApps = new ArrayList<LocalAppInfo>();
            List<IgnoreItem> ignoreApps = getIgnoredApps(mContext);
            for (LocalAppInfo info : m_allApkInfo) {
                if (FLAG_SYSTEM_APP == info.getFlagSystem()) {
                    if (info.canUpdate() && !bIgnoreUpdateApps(ignoreApps, info)) {
                        localApps.add(info);
                    }
                } else if (info.getFlagSystem() == FLAG_NO_SYSTEM_APP) {
                    // For a non-system app whose pending version is ignored, the app is still
                    // listed but its App is cleared on the shared cached entry, so the change is
                    // seen by every later reader.
                    if (info.canUpdate() && bIgnoreUpdateApps(ignoreApps, info)) {
                        info.setApp(null);
                    }
                    localApps.add(info);
                }
            }
        }
        return localApps;
    }

    public static List<LocalAppInfo> getAllSystemAppsList() {
        return getAllApps(FLAG_SYSTEM_APP);
    }

    public static List<LocalAppInfo> getAllNonSystemAppList() {
        return getAllApps(FLAG_NO_SYSTEM_APP);
    }

    public static List<LocalAppInfo> getAllAppList() {
        return getAllApps(FLAG_ALL_APP);
    }

    /**
     * new APK 遍历本地应用APK列表
     */
    public static LocalAppInfo getAppInfoByPackageName(String packageName) {
        // Returns the first entry with this exact package name, or null; equals is called on each
        // entry's name, so every cached entry needs a non-null package name.
        for (LocalAppInfo info : m_allApkInfo) {
            if (info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    // Before init, PackageManager decides and a NameNotFoundException means false. After init,
    // only the cached list is consulted, so a package missing from it counts as not installed.
    public static boolean isApkInstalled(String packageName) {
        boolean ret = true;
        if (!haveInited()) {
            try {
                if (mContext.getPackageManager().getPackageInfo(packageName, 0) == null)
                    ret = false;
            } catch (PackageManager.NameNotFoundException e) {
                ret = false;
            }
        } else {
            LocalAppInfo info = getAppInfoByPackageName(packageName);
            if (info == null) {
                ret = false;
            }
        }
        return ret;
    }

    public static boolean isApkCanUpdate(String packageName) {
        LocalAppInfo info = getAppInfoByPackageName(packageName);
        if (info == null)
            return false;
        return info.canUpdate();
    }

    // The PackageManager lookup runs on a new thread; case 0 is sent only when the lookup
    // succeeds, so a failed lookup leaves the list and the listeners untouched.
    public static void insertOneApp(final Context ctx, final String packageName) {
        if (packageName == null || packageName.length() == 0)
            return;

        new AsyncWorkFlow() {
            LocalAppInfo lAppInfo;

            @Override
            public void onMsg(Message msg) {
                switch (msg.what) {
                    case -1:
                        new Thread() {
                            @Override
                            public void run() {
                                lAppInfo = getInstalledApp(ctx, packageName);
                                if (lAppInfo != null) {
                                    sendEmptyMessage(0);
                                }
                            }
                        }.start();
                        break;
                    case 0:
                        // The entry is added only if the package is not already cached, but
                        // listeners get onAdded either way.
                        if (getAppInfoByPackageName(packageName) == null) {
                            m_allApkInfo.add(lAppInfo);
                        }
                        List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
                        apps.add(lAppInfo);
                        updateNBList(apps, ENUM_INTENT_ACTION.ENUM_IA_ADDED, false);
                        break;
                }

            }
        }.start();
    }

    // Runs synchronously, removes only the first matching entry, and notifies listeners only when
    // an entry was actually removed.
    public static void removeOneApp(Context ctx, String packageName) {
        if (packageName == null || packageName.length() == 0)
            return;

        boolean bFind = false;
        for (int i = 0; i < m_allApkInfo.size(); i++) {
            if (packageName.equals(m_allApkInfo.get(i).getPackageName())) {
                m_allApkInfo.remove(i);
                bFind = true;
                break;
            }
        }

        if (bFind && !arrUpdate.isEmpty()) {
            for (UpdateListener lupdate : arrUpdate) {
                lupdate.onDeleted(packageName);
            }
        }
    }

    // Works like insertOneApp, but in case 0 the first cached entry with this package is
    // overwritten in place.
    public static void updateOneApp(final Context ctx, final String packageName) {

        new AsyncWorkFlow() {

            LocalAppInfo lAppInfo;

            @Override
            public void onMsg(Message msg) {
                switch (msg.what) {
                    case -1:
                        new Thread() {
                            @Override
                            public void run() {
                                lAppInfo = getInstalledApp(ctx, packageName);
                                if (lAppInfo != null) {
                                    sendEmptyMessage(0);
                                }
                            }
                        }.start();
                        break;
                    case 0:
                        // If no entry matches, the list is unchanged but listeners still receive
                        // onReplaced with the fresh info.
                        for (int i = 0; i < m_allApkInfo.size(); i++) {
                            if (m_allApkInfo.get(i).getPackageName().equals(packageName)) {
                                m_allApkInfo.set(i, lAppInfo);
                                break;
                            }
                        }
                        List<LocalAppInfo> apps = new ArrayList<LocalAppInfo>();
                        apps.add(lAppInfo);
                        updateNBList(apps, ENUM_INTENT_ACTION.ENUM_IA_REPLACED, false);
                        break;
                }
            }
        }.start();
    }

    // A listener already present is not added again, so each listener gets each callback at most
    // once.
    public static void addUpdate(UpdateListener l) {
        if (!arrUpdate.contains(l))
            arrUpdate.add(l);
    }

    public static void removeUpdate(UpdateListener l) {
        arrUpdate.remove(l);
    }

    // Message -1 breaks out early only when the list is non-empty and no updates are pending;
    // otherwise it falls through to case 0 and cancels the token.
    public static void signalUpdateAll(final Context ctx) {
        if (mTokenUpdate.isRunning()) return;

        new AsyncWorkFlow() {
            @Override
            public void onMsg(Message msg) {

                switch (msg.what) {
                    case -1:
                        if (m_allApkInfo.size() > 0 && getUpdateAppCount(ctx) == 0) break;
                    case 0:
                        mTokenUpdate.cancel();
                }
            }
        }.start(mTokenUpdate.newHandle());
    }

    // Only installed apps are checked. A default or empty signature MD5 from App counts as
    // matching, so setSignature(false) is called; any real mismatch calls setSignature(true).
    public static void checkSign(Context context, App app) {
        if (isApkInstalled(app.getResId())) {
            String appSignatureMd5 = AppUtils.getAppSignatureMd5(mContext, app.getResId());
            String urlSignatureMd5 = app.getSignMd5();
            if ("sign_md5_default_value".equals(urlSignatureMd5) || urlSignatureMd5.equals("") ||
                    AppUtils.isSameAppSignMd5(mContext, appSignatureMd5, urlSignatureMd5)) {
                app.setSignature(false);
            } else {
                app.setSignature(true);
            }
        }
    }

    /**
     * 开启通知，有应用被添加、删除、更新时会走到这里
     *
     * @param apps ,NonSystem App
     */
    private final static void updateNBList(List<LocalAppInfo> apps, ENUM_INTENT_ACTION eType, boolean bWebInfo) {
        // Only the first element of apps is passed on, so callers send one-element lists.
        for (UpdateListener listener : arrUpdate) {
            if (listener != null) {

                if (eType == ENUM_INTENT_ACTION.ENUM_IA_REPLACED) {
                    listener.onReplaced(apps != null ? apps.get(0) : null);
                } else if (eType == ENUM_INTENT_ACTION.ENUM_IA_ADDED && !bWebInfo) {
                    listener.onAdded(apps != null ? apps.get(0) : null);
                } else if (eType == ENUM_INTENT_ACTION.ENUM_IA_ADDED && bWebInfo) {
                    listener.onReplaced(apps != null ? apps.get(0) : null);
                } else if (eType == ENUM_INTENT_ACTION.ENUM_IA_INIT) {
                    // The init flag is set inside the loop, so it becomes true only when at least
                    // one non-null listener is registered.
                    mHaveInited = true;
                    listener.onUpdated();
                }
            }
        }
    }

    /**
     * 当前应用是否忽略更新(true 忽略)
     *
     * @param lAppInfo
     * @return
     */
    private static boolean bIgnoreUpdateApps(List<IgnoreItem> data, LocalAppInfo lAppInfo) {
        // An entry with no App is never treated as ignored. Otherwise the match is on package plus
        // that App's version code; for example, ignoring version 5 does not hide an update to
        // version 6.
        return lAppInfo.getApp() != null
                ? isIgnoredApp(data, lAppInfo.getPackageName(), lAppInfo.getApp().getVersionCode()) : false;
    }

    // The ignore list is read once, outside the loop, and then each cached app that has an update
    // is counted unless that exact version is ignored.
    public static int getUpdateAppCount(Context context) {
        int nCount = 0;
        List<IgnoreItem> ignoreApps = getIgnoredApps(context);
        for (LocalAppInfo localAppInfo : m_allApkInfo) {
            if (localAppInfo != null && localAppInfo.canUpdate() && !bIgnoreUpdateApps(ignoreApps, localAppInfo)) {
                nCount += 1;
            }
        }
        return nCount;
    }

    /**
     * 获取所有应用
     *
     * @return
     */
    private static List<LocalAppInfo> getAllApps(int appType) {

        List<LocalAppInfo> localApps = new ArrayList<LocalAppInfo>();

        if (appType == FLAG_ALL_APP) {
            localApps = m_allApkInfo;
        } else {
            for (LocalAppInfo info : m_allApkInfo) {
                if (appType == info.getFlagSystem()) {
                    localApps.add(info);
                }
            }
        }
        return localApps;
    }


    // This app is always looked up fresh. Other packages come from the cache after init (matching
    // names case-insensitively, null when absent) or from PackageManager before it.
    public static LocalAppInfo getLocalApp(Context mContext, String pname) {
        if (pname.equals(mContext.getPackageName())) {
            return getInstalledApp(mContext, pname);
        } else {
            if (haveInited()) {
                for (LocalAppInfo lpapp : m_allApkInfo) {
                    if (lpapp.getPackageName().equalsIgnoreCase(pname))
                        return lpapp;
                }
            } else {
                return getInstalledApp(mContext, pname);
            }

        }
        return null;
    }

    // The PackageManager is cached in the static pm on first use. Any failure, including an
    // unknown package, yields null.
    public static LocalAppInfo getInstalledApp(Context mContext, String pname) {

        LocalAppInfo lAppInfo = null;
        try {
            if (pm == null) pm = mContext.getPackageManager();
            PackageInfo pkInfo = pm.getPackageInfo(pname, 0);
            lAppInfo = setLocalAppInfo(pm, pkInfo);

        } catch (Exception e) {
            //All Exception Not Care.
        }

        return lAppInfo;
    }

    /**
     * 根据package还有 Label 抽取本地应用程序具体信息
     */
    public static LocalAppInfo setLocalAppInfo(PackageManager packageManager, PackageInfo info) {
        LocalAppInfo lAppInfo = new LocalAppInfo();

        String title = info.applicationInfo.loadLabel(packageManager).toString();

        lAppInfo.setAppName(title);
        lAppInfo.setPackageName(info.packageName);
        lAppInfo.setVersionName(info.versionName);
        lAppInfo.setVersionCode(info.versionCode);
        lAppInfo.setPublicSourceDir(info.applicationInfo.publicSourceDir);
        lAppInfo.setFlagSystem(getLocalAppSystemFlag(info));
        lAppInfo.setFlag(info.applicationInfo.flags);

        if (lAppInfo.getPublicSourceDir() != null) {
            File file = new File(lAppInfo.getPublicSourceDir());
            if (file != null) {
                lAppInfo.setSize(file.length());
                lAppInfo.setLastModified(file.lastModified());
            }
        }
        return lAppInfo;
    }

    /**
     * 判断是否是本应用
     */
    public static boolean isMySelf(ApplicationInfo info, Context mContext) {
        return info.packageName.equals(mContext.getPackageName());
    }

    /**
     * 0:非系统应用 1：系统应用
     */
    private static int getLocalAppSystemFlag(PackageInfo info) {
        // Only 0 (non-system) or 1 (system) is ever returned, matching FLAG_NO_SYSTEM_APP and
        // FLAG_SYSTEM_APP.
        int sysFlag = 0;
        if (isSystemApp(info.applicationInfo)) {
            sysFlag = FLAG_SYSTEM_APP;
        }
        return sysFlag;
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    /**
     * 判断是否支持应用移动
     */
    public static boolean isSDKVersionSupportMoveApp() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
    }

    /**
     * 是否是绝对支持应用移动
     */
    public static boolean isStrictSupportMoveApp() {
        // Requires moving support on this API level, non-emulated external storage and a mounted
        // card; all three must hold.
        if (isSDKVersionSupportMoveApp() && !SDCardUtils.isEmulatedExternalStorage() && SDCardUtils.isSdCardMounted()) {
            return true;
        }
        return false;
    }

    // Never returns null: a missing, empty or unparsable preference yields a new empty list, so
    // callers can add to it.
    private static List<IgnoreItem> getIgnoredApps(Context ctx) {
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        String data = sPref.getString(PREF_CANCELED_UPDATE_TIP_APPLISTS, null);
        List<IgnoreItem> list = null;
        if (TextUtils.isEmpty(data)) {
            list = new ArrayList<IgnoreItem>();
        } else {
            try {
                JSONArray json = new JSONArray(data);
                list = IgnoreItem.fromJson(json);
            } catch (JSONException e) {
                list = new ArrayList<IgnoreItem>();
            }
        }
        return list;
    }

    private static boolean saveIgnoredApps(Context ctx, List<IgnoreItem> items) {
        boolean bRet = false;
        // A null list is never written and returns false, leaving the stored preference as it
        // was.
        if (items == null) return bRet;

        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        // Joins each item's JSON object text inside brackets, so two items give "[obj1,obj2]" and
        // an empty list gives "[]".
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (IgnoreItem item : items) {
            if (first) {
                first = false;
                sb.append(item.toString());
            } else {
                sb.append(",").append(item.toString());
            }
        }
        sb.append("]");
        String json = sb.toString();

        // commit writes the preference synchronously, and listeners get onUpdated only when it
        // reports success.
        bRet = sPref.edit().putString(PREF_CANCELED_UPDATE_TIP_APPLISTS, json).commit();
        if (bRet) {
            updateNBList(null, ENUM_INTENT_ACTION.ENUM_IA_INIT, false);
        }
        return bRet;
    }

    // Returns the first item whose package matches; TextUtils.equals also treats two nulls as
    // equal.
    private static IgnoreItem findIgnoreApp(Context ctx, List<IgnoreItem> data, String pkg) {

        if (data != null) {
            for (IgnoreItem item : data) {
                if (TextUtils.equals(pkg, item.pkg)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 添加忽略应用(保存本地)
     *
     * @param ctx         传入上下文
     * @param pkg         包名
     * @param versionCode 版本号
     * @return
     */
    public static boolean addIgnoredApp(Context ctx, String pkg, int versionCode) {
        if (pkg == null) {
            return false;
        }
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        List<IgnoreItem> data = getIgnoredApps(ctx);

        // An existing entry for the package is overwritten, so this method keeps at most one
        // ignored version per package. For example, adding version 6 after version 5 replaces 5.
        IgnoreItem item = findIgnoreApp(ctx, data, pkg);
        if (item != null) {
            item.pkg = pkg;
            item.versionCode = versionCode;
        } else {
            item = new IgnoreItem();
            item.pkg = pkg;
            item.versionCode = versionCode;
            data.add(item);
        }
        return saveIgnoredApps(ctx, data);
    }

    /**
     * 是否是不接受更新的应用(无论哪一个新版本)
     *
     * @param ctx 传入上下文
     * @param pkg 包名
     * @return true,不接受任何更新
     */
    public static boolean isIgnoreApp(Context ctx, String pkg) {
        boolean bRet = false;

        List<IgnoreItem> data = getIgnoredApps(ctx);
        if (data != null) {
            IgnoreItem item = findIgnoreApp(ctx, data, pkg);
            if (item != null) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 清除忽略应用
     *
     * @param ctx 传入上下文
     * @param pkg 包名
     * @return 如果成功会返回true
     */
    public static boolean clearIgnoredApp(Context ctx, String pkg) {
        boolean bRet = false;
        if (pkg == null) return bRet;

        List<IgnoreItem> data = getIgnoredApps(ctx);
        if (data != null) {
            IgnoreItem item = findIgnoreApp(ctx, data, pkg);
            if (item != null) {
                data.remove(item);
                bRet = saveIgnoredApps(ctx, data);
            }
        }
        return bRet;
    }

    /**
     * 根据包名及包对应的版本号来判断应用是否已加入忽略列表中
     *
     * @param ctx         传入上下文
     * @param pkg         包名
     * @param versionCode 版本号
     * @return true 已加入
     */
    public static boolean isIgnoredApp(Context ctx, String pkg, int versionCode) {
        boolean bRet = false;
        if (pkg == null) return bRet;

        List<IgnoreItem> data = getIgnoredApps(ctx);
        for (IgnoreItem item : data) {
            if (TextUtils.equals(pkg, item.pkg)) {
                if (versionCode != item.versionCode) {
                    continue;
                } else {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    // Same test as the public overload, but on a list the caller already read, so loops avoid
    // reparsing the preference for each app.
    private static boolean isIgnoredApp(List<IgnoreItem> data, String pkg, int versionCode) {
        boolean bRet = false;

        for (IgnoreItem item : data) {
            if (TextUtils.equals(pkg, item.pkg)) {
                if (versionCode != item.versionCode) {
                    continue;
                } else {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    // One ignore entry; toString and fromJson(JSONObject) use the same "pkg" and "versionCode"
    // keys, so saved lists parse back.
    private static class IgnoreItem {
        String pkg;
        int versionCode;

        static IgnoreItem fromJson(JSONObject json) {
            IgnoreItem item = new IgnoreItem();
            // Missing keys parse as "" and 0 through org.json's opt methods rather than throwing.
            item.pkg = json.optString("pkg");
            item.versionCode = json.optInt("versionCode");
            return item;
        }

        /**
         * A non-object element makes getJSONObject throw; getIgnoredApps then falls back to an
         * empty list.
         */
        static List<IgnoreItem> fromJson(JSONArray json) throws JSONException {
            List<IgnoreItem> items = new ArrayList<IgnoreItem>();
            final int N = json.length();
            for (int i = 0; i < N; i++) {
                items.add(fromJson(json.getJSONObject(i)));
            }
            return items;
        }

        @Override
        public String toString() {
            // Serialises one item as a JSON object; saveIgnoredApps joins these objects into the
            // stored array.
            JSONObject json = new JSONObject();
            try {
                json.put("pkg", pkg);
            } catch (JSONException e) {
                //Something bad
            }

            try {
                json.put("versionCode", versionCode);
            } catch (JSONException e) {
                //Something bad
            }

            return json.toString();
        }
    }
}
