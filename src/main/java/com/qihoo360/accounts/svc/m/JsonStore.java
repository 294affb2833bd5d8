/*
 * Saves a list of JsonAccount objects as a DES-encrypted JSON array in a private app file, and
 * reads it back. loadAccounts and storeAccounts both first fill the shared static key through
 * buildKey. They then pass the data through JSON conversion, DesUtil encryption or decryption, and
 * file I/O. Writes go to a temporary file, which replaces the data file only after a write and
 * close that both succeed. Both directions pass the installed-package list to each account. On
 * load, accounts for which getPackages() is not positive are dropped.
 */
package com.qihoo360.accounts.svc.m;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo.srouter.util.Md5Util;
import com.qihoo360.accounts.utils.DesUtil;
import com.qihoo360.accounts.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonStore {
    private static final String TAG = "ACCOUNT.JsonStore";

    /**
     * DES key shared by every call. buildKey fills it once per process, and later calls reuse it.
     */
    private static String sKey = null;

    /**
     * Appends decoded accounts to the caller's list without clearing it. A missing file, failed
     * decryption, unparsable text or empty array leaves the list unchanged.
     */
    public static void loadAccounts(Context context, ArrayList<JsonAccount> accounts) {
        buildKey(context);
        String str = fromFile(context);
        if (!TextUtils.isEmpty(str)) {
            str = DesUtil.decryptDES(str, sKey);
            if (!TextUtils.isEmpty(str)) {
                JSONArray ja = null;
                try {
                    // A parse failure is swallowed, so ja stays null and nothing is loaded.
                    ja = new JSONArray(str);
                } catch (Throwable e) {
                }
                if ((ja != null) && (ja.length() > 0)) {
                    List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
                    fromJSON(accounts, infos, ja);
                }
            }
        }
    }

    public static final void storeAccounts(Context context, ArrayList<JsonAccount> accounts) {
        buildKey(context);
        JSONArray ja = toJSON(context, accounts);
        // An empty JSONArray still serializes to "[]", which is not empty, so an empty account
        // list is still encrypted and stored.
        String str = ja.toString();
        if (!TextUtils.isEmpty(str)) {
            str = DesUtil.encryptDES(str, sKey);
            if (!TextUtils.isEmpty(str)) {
                toFile(context, str);
            }
        }
    }

    /**
     * Writes to a temporary name first, so a failed write leaves the existing data file alone.
     * Only when both the write and the close succeed is the old file deleted and the temporary
     * file renamed into its place.
     */
    private static final void toFile(Context context, String str) {
        String tempName = "qihoo360_accounts_db.new";
        File fNew = new File(context.getFilesDir().getPath() + "/" + tempName);
        if (fNew.exists()) {
            fNew.delete();
        }
        context.deleteFile(tempName);
        OutputStream os = null;
        boolean written = false;
        try {
            os = context.openFileOutput(tempName, Context.MODE_PRIVATE);
            os.write(str.getBytes("UTF-8"));
            written = true;
        } catch (Throwable e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {
                    // If close throws, the temporary file is not promoted over the data file.
                    written = false;
                }
            }
        }
        if (written && fNew.exists()) {
            File f = new File(context.getFilesDir().getPath() + "/qihoo360_accounts_db.dat");
            if (f.exists()) {
                f.delete();
            }
            fNew.renameTo(f);
        }
    }

    /**
     * Returns the whole data file as UTF-8 text. Returns null when neither the data file nor the
     * temporary file exists, or when reading throws.
     */
    private static final String fromFile(Context context) {
        String s = null;
        // 首先判断文件是否存在，不存在则返回null
        File f = new File(context.getFilesDir().getPath() + "/qihoo360_accounts_db.dat");
        if (!f.exists()) {
            File f1 = new File(context.getFilesDir().getPath() + "/qihoo360_accounts_db.new");
            if (!f1.exists()) {
                return s;
            }
        }
        InputStream is = null;
        // 定义一个StringWriter对象，用来装载从输入流通道获取得到的数据
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            is = context.openFileInput("qihoo360_accounts_db.dat");
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            // read()返回实际读取的字符数，如果已到达流的末尾，则返回-1
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            s = writer.toString();
        } catch (Throwable e) {
        }
        if (is != null) {
            try {
                is.close();
            } catch (Throwable e) {
            }
        }
        return s;
    }

    private static final JSONArray toJSON(Context context, ArrayList<JsonAccount> accounts) {
        JSONArray ja = new JSONArray();
        if (accounts != null) {
            List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < accounts.size(); i++) {
                JsonAccount acc = accounts.get(i);
                ja.put(acc.buildJSON(infos));
            }
        }
        return ja;
    }

    private static final void fromJSON(ArrayList<JsonAccount> accounts, List<PackageInfo> infos, JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo != null) {
                JsonAccount acc = new JsonAccount(infos, jo);
                // Only accounts whose getPackages() is positive, after being built against the
                // installed packages, are kept.
                if (acc.getPackages() > 0) {
                    accounts.add(acc);
                }
            }
        }
    }

    /**
     * The key is the first 8 hex characters of the MD5 of the device id concatenated with the app
     * uid. For example, device id "abc" and uid 10050 hash the string "abc10050". A fixed fallback
     * is used when the hash text is shorter than 8 characters. The key is built only while sKey is
     * empty, so later calls keep the first result.
     */
    private static final void buildKey(Context context) {
        if (TextUtils.isEmpty(sKey)) {
            String devID = DeviceUtils.getDeviceId(context);
            int uid = context.getApplicationInfo().uid;
            String md5 = Md5Util.md5HexText(devID + uid);
            if (md5.length() >= 8) {
                sKey = md5.substring(0, 8);
            } else {
                sKey = "qihoo360";
            }
        }
    }
}
