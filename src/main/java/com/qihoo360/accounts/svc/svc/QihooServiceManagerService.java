/*
 * Serves the binder side of an account-manager interface. Each account and user-data call runs
 * enforceCallingPermission, which checks that the named package belongs to the calling uid and
 * looks up that package's entry in mPermissionMap before handing the work to AccountsModel. The
 * add, get, remove, attach and detach calls also check the stop-flag file first. Clients must call
 * authClient first: it verifies the package signature, records a local verdict, replies, and then
 * posts a message so the handler asks a remote auth service, whose listener overwrites the entry.
 * The map is loaded from a JSON file in the app's files directory at construction, and written
 * back on close and after every server verdict.
 */
package com.qihoo360.accounts.svc.svc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.IQihooAccountManager;
import com.qihoo360.accounts.IQihooAmResponse;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.core.auth.CSAuth;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.extra.AppPermissionInfo;
import com.qihoo360.accounts.extra.SignatureParser;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.qihoo360.accounts.svc.m.AccountsModel;
import com.qihoo360.accounts.utils.CertUtils;
import com.qihoo360.accounts.utils.ServiceFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder stub whose constructor is package-private, so only code in this package creates it. One
 * instance holds the permission map for every caller.
 */
class QihooServiceManagerService extends IQihooAccountManager.Stub {
    private static final String TAG = "ACCOUNT.QihooServiceManagerService";
    private final Context mContext;
    private final PackageManager mPackageManager;

    /**
     * Keyed by client package name. A missing entry means authClient never ran (error 20007), an
     * invalid marker means the package was rejected, and any other entry holds flags from the
     * signature parser or the server. The synchronized wrapper lets binder threads and the handler
     * thread write it concurrently.
     */
    private final Map<String, AppPermissionInfo> mPermissionMap;
    AccountsModel mModel;

    private static final int MSG_AUTH_CLIENT_BY_SERVER = 1;
    /**
     * Measured in Java chars, and used only by setUserData: a 129-char value is rejected with code
     * 20018, while a null value is never rejected.
     */
    private static final int MAX_USER_DATA_LENGTH = 128;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this service, and server checks run there rather than on a binder thread.
     * Building the service on a thread without a looper makes that constructor throw.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_AUTH_CLIENT_BY_SERVER: {
                String pkgs = (String)msg.obj;
                handleAuthClientByServer(pkgs);
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Reads the saved client list from disk synchronously before any binder call can arrive.
     */
    QihooServiceManagerService(Context context, AccountsModel model) {
        mContext = context;
        this.mModel = model;
        this.mPermissionMap = Collections.synchronizedMap(loadClientList(mContext));
        this.mPackageManager = context.getPackageManager();
    }

    /**
     * Writes the map to disk. Verdicts stored by authClient alone are only persisted here or by a
     * later server callback.
     */
    public final void close() {
        saveClientList(mContext, mPermissionMap);
    }

    @Override
    public void addAccount(Bundle options, String packageName, IQihooAmResponse response) throws RemoteException {
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }

        checkServiceStatus();

        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        final int pid = Binder.getCallingPid();
        final int uid = Binder.getCallingUid();
        final Bundle options2;
        if (options == null)
            options2 = new Bundle();
        else
            options2 = options;
        // add uid, pid and package name to options2
        options2.putInt("inner_request_uid", uid);
        options2.putInt("inner_request_pid", pid);
        options2.putString("inner_package_name", packageName);

        // Clears the binder identity so startActivity runs as this service's own uid, not the
        // caller's. NEW_TASK is needed because the start comes from a non-activity context.
        final long identityToken = clearCallingIdentity();
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (options2 != null) {
                ComponentName componentName = null;
                // getInt returns 0 when add_type is absent, so only that one exact value picks the
                // debug activity; every other value opens the built-in one.
                int addType = options2.getInt("add_type");
                if (addType == -2147418113) {
                    componentName = new ComponentName(mContext.getApplicationInfo().packageName, "com.qihoo360.accounts.core.a.DebugAddAccountActivity");
                } else {
                    componentName = new ComponentName(mContext.getApplicationInfo().packageName, "com.qihoo360.accounts.core.a.BuiltinAddAccountActivity");
                }
                intent.setComponent(componentName);
                intent.putExtras(options2);
            }
            mContext.startActivity(intent);
        } finally {
            restoreCallingIdentity(identityToken);
        }
    }

    @Override
    public QihooAccount[] getAccounts(String packageName, IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();

        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.getAccounts(packageName);
    }

    @Override
    public void removeAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();

        // Removal is the only account call here that needs the write bit (8); attach and detach
        // below need only read.
        enforceCallingPermission(packageName, Binder.getCallingUid(), 8, response);

        mModel.removeAccount(account);
    }

    @Override
    public boolean attachAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();

        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.attachAccount(account, packageName);
    }

    @Override
    public boolean detachAccount(QihooAccount account, String packageName, IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();

        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        return mModel.detachAccount(account, packageName);
    }

    @Override
    public void authClient(String packageName, IQihooAmResponse response) throws RemoteException {
        if (!isValidCallingPackage(packageName)) {
            if (response != null) {
                response.onError(10002, 20008, null);
            }
            return;
        }

        int uid = Binder.getCallingUid();
        if (android.os.Process.myUid() == uid) {
            if (response != null) {
                response.onResult(null);
            }
            return;
        }

        // inner call
        if (mContext.getPackageName().equals(packageName)) {
            if (response != null) {
                response.onResult(null);
            }
            return;
        }

        // The parser checks the package's signature against this context and yields the
        // AppPermissionInfo that is stored when verification succeeds.
        SignatureParser parser = new SignatureParser(packageName);
        boolean verifyFlag = parser.verify(mContext);
        if (verifyFlag) {
            // response right now
            if (parser.getAppPermissionInfo().hasClientPermission()) {
                AppPermissionInfo permissionInfo = mPermissionMap.get(packageName);
                // A stored entry that lacks client permission (for example an earlier server
                // denial) wins over a fresh parser pass. The caller gets an error, but a server
                // check is still queued below and may replace that entry.
                if (permissionInfo != null && !permissionInfo.hasClientPermission()) {
                    if (response != null) {
                        response.onError(10002, 20008, null);
                    }
                } else {
                    mPermissionMap.put(packageName, parser.getAppPermissionInfo());

                    if (response != null) {
                        response.onResult(null);
                    }
                }
                // then check with server
                mHandler.obtainMessage(MSG_AUTH_CLIENT_BY_SERVER, packageName).sendToTarget();
            } else {
                // Storing an invalid marker, rather than leaving no entry, makes later calls fail
                // with 20008 instead of 20007.
                AppPermissionInfo invalidPermFlag = AppPermissionInfo.createInvalidPermission(packageName);
                mPermissionMap.put(packageName, invalidPermFlag);

                if (response != null) {
                    response.onError(10002, 20008, null);
                }
            }
        } else {
            AppPermissionInfo invalidPermFlag = AppPermissionInfo.createInvalidPermission(packageName);
            mPermissionMap.put(packageName, invalidPermFlag);

            if (response != null) {
                response.onError(10002, 20008, null);
            }
        }
    }

    @Override
    public String getUserData(QihooAccount account, String key, String packageName, IQihooAmResponse response) throws RemoteException {
        String ret = null;
        enforceCallingPermission(packageName, Binder.getCallingUid(), 4, response);

        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("key is null!");
            } else {
                errorNotify(response, 10002, 20015, null);
            }
        } else {
            ret = mModel.getUserData(account, key);
        }
        return ret;
    }

    @Override
    public void setUserData(QihooAccount account, String key, String value, String packageName, IQihooAmResponse response)
            throws RemoteException {
        // Needs the write bit. When response is null, an overlong value is dropped without a
        // signal, while an empty key still throws.
        enforceCallingPermission(packageName, Binder.getCallingUid(), 8, response);

        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("key is null!");
            } else {
                errorNotify(response, 10002, 20015, null);
            }
        } else if (value != null && value.length() > MAX_USER_DATA_LENGTH) {
            if (response != null) {
                errorNotify(response, 10002, 20018, null);
            }
        } else {
            mModel.setUserData(account, key, value);
        }
    }

    /**
     * Creating the stop-flag file disables the checked calls; the IllegalStateException is thrown
     * back to the binder caller.
     */
    private final void checkServiceStatus() {
        final File flagFile = ServiceFileUtils.getStopFlagFile(mContext);
        if (flagFile != null && flagFile.exists()) {
            throw new IllegalStateException("disabled service do nothing");
        }
    }

    /**
     * The checks run in order and the first failure wins: foreign package 20008, no entry 20007,
     * invalid marker 20008, no client permission 20009, missing read 20010, missing write 20011.
     * Each sends the code to the response, if any, and then throws SecurityException, so the
     * calling method stops. rwFlag is a bit set: 4 means read, 8 means write, and 12 would require
     * both.
     */
    private final void enforceCallingPermission(String packageName, int nativeUid, int rwFlag, IQihooAmResponse response) throws RemoteException {
        // The service's own uid skips every check, including package validation.
        if (android.os.Process.myUid() == nativeUid)
            return;

        if (!isValidCallingPackage(packageName)) {
            if (response != null) {
                errorNotify(response, 10002, 20008, null);
            }
            throw new SecurityException("Not invalid package!");
        }

        // inner call
        if (mContext.getPackageName().equals(packageName)) {
            return;
        }

        AppPermissionInfo permissionInfo = mPermissionMap.get(packageName);

        if (permissionInfo == null) {
            if (response != null) {
                errorNotify(response, 10002, 20007, null);
            }
            throw new SecurityException("Must authClient before use!");
        }

        if (permissionInfo.isInvalidPermission()) {
            if (response != null) {
                errorNotify(response, 10002, 20008, null);
            }
            throw new SecurityException("Permission Deny! Not valid client app!");
        }

        if (!permissionInfo.hasClientPermission()) {
            if (response != null) {
                errorNotify(response, 10002, 20009, null);
            }
            throw new SecurityException("Permission Deny! Need client permission!");
        }

        if ((rwFlag & 4) != 0 && !permissionInfo.hasReadPermission()) {
            if (response != null) {
                errorNotify(response, 10002, 20010, null);
            }
            throw new SecurityException("Permission Deny! Need read permission!");
        }

        if ((rwFlag & 8) != 0 && !permissionInfo.hasWritePermission()) {
            if (response != null) {
                errorNotify(response, 10002, 20011, null);
            }
            throw new SecurityException("Permission Deny! Need write permission!");
        }
    }

    /**
     * Runs on the handler thread. All three auth-key parameters must be set on
     * QihooServiceController before the first authClient for a foreign package, or this throws.
     */
    private void handleAuthClientByServer(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {

            // 传入authKey
            String from = QihooServiceController.getAuthKeyFrom();
            String signKey = QihooServiceController.getAuthKeySignKey();
            String cryptKey = QihooServiceController.getAuthKeyCryptKey();
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(signKey) || TextUtils.isEmpty(cryptKey))
                throw new IllegalArgumentException("Auth Key Parameters must be set!" + "Have you called QihooServiceController.initAuthKeyParameter ?");
            ClientAuthKey mAuthKey = new ClientAuthKey(from, signKey, cryptKey);

            List<CsAuthServer> authAppList = new ArrayList<CsAuthServer>();
            CsAuthServer authApp = new CsAuthServer();
            // Only the first public key is sent. A package with no keys returns here without a
            // request, so the local verdict from authClient stays in place.
            String[] sigs = CertUtils.getPublicKeys(mContext, packageName);
            if (sigs != null && sigs.length > 0) {
                authApp.sig = sigs[0];
            } else
                return;
            // The listener compares the id echoed by the server against this hash to confirm the
            // reply belongs to this package.
            authApp.id = packageName.hashCode();
            authApp.pkg = packageName;
            try {
                PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                // If the package is no longer installed, ver stays unset and the request is still
                // sent.
                authApp.ver = Integer.toString(pkgInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            authAppList.add(authApp);
            AuthClientListener listener = new AuthClientListener(authApp);
            CSAuth csAuth = new CSAuth(mContext, mAuthKey, listener);
            String jsonString = CsAuthServer.toJson(authAppList);
            csAuth.authServer(jsonString);
        }
    }

    /**
     * Empty names are rejected. The name must exactly match one of the uid's packages. The uid is read
     * here, so this must run on the binder thread of the incoming call.
     */
    private final boolean isValidCallingPackage(String packageName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(packageName)) {
            // the package must belong to the calling uid
            int myUid = Binder.getCallingUid();
            String[] packages = mPackageManager.getPackagesForUid(myUid);
            // Example: a shared uid owning packages a and b passes for "a" or "b" and fails for
            // "c". A null result from getPackagesForUid also fails.
            if (packages != null && packages.length > 0) {
                for (int i = 0; i < packages.length; i++) {
                    if (packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Swallows RemoteException so that a dead client does not replace the SecurityException thrown
     * right after this call.
     */
    private final void errorNotify(IQihooAmResponse response, int errorType, int errorCode, String errorMessage) {
        try {
            response.onError(errorType, errorCode, errorMessage);
        } catch (RemoteException e) {
        }
    }

    // SSOClientInfo List <--> Json

    private HashMap<String, AppPermissionInfo> loadClientList(Context context) {

        // The file holds a JSON array of objects with pkg, id, flag, values and body keys. A
        // missing file gives an empty map. On an IO or JSON error, the entries parsed before the
        // error are kept.
        HashMap<String, AppPermissionInfo> clientPermissionMap = new HashMap<String, AppPermissionInfo>();

        final File jsonDataFile = new File(context.getFilesDir().getPath() + "/qihoo360_accounts_client_blacklist.dat");
        if (jsonDataFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(jsonDataFile);
                // The whole file is read with a single read of available() bytes and decoded with
                // the platform default charset, the same charset saveClientList writes with.
                int length = fis.available();

                byte[] buffers = new byte[length];
                fis.read(buffers);
                fis.close();

                String jsonStringData = new String(buffers);
                JSONArray ja = new JSONArray(jsonStringData);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObj = ja.getJSONObject(i);
                    SSOClientInfo clientInfo = SSOClientInfo.fromJsonObject(jsonObj);
                    AppPermissionInfo permissionInfo = new AppPermissionInfo(clientInfo.mId, clientInfo.mFlag, clientInfo.mValues, clientInfo.mBody);
                    clientPermissionMap.put(clientInfo.pkg, permissionInfo);
                }
            } catch (IOException e) {
                // ignore
            } catch (JSONException e) {
                // ignore
            }
        }
        return clientPermissionMap;
    }

    private void saveClientList(Context context, Map<String, AppPermissionInfo> clientPermissionMap) {
        List<SSOClientInfo> clientList = new ArrayList<SSOClientInfo>();
        // Iterating the keySet of a synchronizedMap needs the map's own lock. Entries are copied
        // under the lock, and JSON building and file writing happen after it is released.
        synchronized (clientPermissionMap) {
            Set<String> pkgs = clientPermissionMap.keySet();
            Iterator<String> it = pkgs.iterator();
            while (it.hasNext()) {
                String pkg = it.next();
                AppPermissionInfo permissionInfo = clientPermissionMap.get(pkg);
                SSOClientInfo clientInfo = new SSOClientInfo();
                clientInfo.pkg = pkg;
                clientInfo.mId = permissionInfo.getId();
                clientInfo.mFlag = permissionInfo.getFlag();
                clientInfo.mValues = permissionInfo.getValues();
                clientInfo.mBody = permissionInfo.getBody();
                clientList.add(clientInfo);
            }
        }

        JSONArray ja = new JSONArray();
        for (SSOClientInfo clientInfo : clientList) {
            JSONObject jo = clientInfo.toJsonObject();
            ja.put(jo);
        }

        final File jsonDataFile = new File(context.getFilesDir().getPath() + "/qihoo360_accounts_client_blacklist.dat");
        FileOutputStream fos = null;
        try {
            // Overwrites the previous file. Write errors are ignored, so the in-memory map stays
            // authoritative until the next save.
            fos = new FileOutputStream(jsonDataFile);
            fos.write(ja.toString().getBytes());
            fos.flush();
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Plain on-disk form of one map entry; pkg holds the map key and the other fields mirror the
     * AppPermissionInfo getters.
     */
    private static final class SSOClientInfo {
        public String pkg;
        public int mId;
        public int mFlag;
        public int mValues;
        public String mBody;

        /**
         * JSONObject.put with a null value removes the key, so a null pkg or body is left out of
         * the object, and fromJsonObject then leaves that field null.
         */
        public JSONObject toJsonObject() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("pkg", pkg);
                jo.put("id", mId);
                jo.put("flag", mFlag);
                jo.put("values", mValues);
                jo.put("body", mBody);
            } catch (JSONException e) {
                // ignore
            }
            return jo;
        }

        /**
         * Absent keys keep the defaults, 0 for ints and null for strings; a key of the wrong type
         * throws JSONException, which ends loadClientList's loop.
         */
        public static SSOClientInfo fromJsonObject(JSONObject jsonObj) throws JSONException {
            SSOClientInfo info = new SSOClientInfo();
            if (jsonObj.has("id"))
                info.mId = jsonObj.getInt("id");
            if (jsonObj.has("pkg"))
                info.pkg = jsonObj.getString("pkg");
            if (jsonObj.has("flag"))
                info.mFlag = jsonObj.getInt("flag");
            if (jsonObj.has("values"))
                info.mValues = jsonObj.getInt("values");
            if (jsonObj.has("body"))
                info.mBody = jsonObj.getString("body");
            return info;
        }
    }

    /**
     * Bound to the single request built in handleAuthClientByServer. Every verdict is written into
     * the shared map and persisted at once.
     */
    private class AuthClientListener implements CSAuth.IAuthListener {

        private CsAuthServer mAuthApp = null;

        public AuthClientListener(CsAuthServer app) {
            this.mAuthApp = app;
        }

        @Override
        public void onAuthSuccess(List<CsAuthResult> info) {
            if (info != null && info.size() > 0) {
                CsAuthResult authResult = info.get(0);
                if (mAuthApp.id == authResult.id) {
                    // 授权成功
                    AppPermissionInfo permissionInfo = new AppPermissionInfo(authResult.id, authResult.flags, authResult.values, authResult.body);
                    mPermissionMap.put(mAuthApp.pkg, permissionInfo);
                    saveClientList(mContext, mPermissionMap);
                } else {
                    // 只是黑名单呗
                    handlePermissionDeny();
                }
            } else {
                // 只是黑名单呗
                handlePermissionDeny();
            }

        }

        @Override
        public void onAuthFailed(int errorType, int errorCode, String errorMessage) {
            // keep the local authClient result
        }

        /**
         * Persists at once so the denial survives a restart even if close is never called.
         */
        private void handlePermissionDeny() {
            AppPermissionInfo invalidPermInfo = AppPermissionInfo.createInvalidPermission(mAuthApp.pkg);
            mPermissionMap.put(mAuthApp.pkg, invalidPermInfo);
            saveClientList(mContext, mPermissionMap);
        }

    }
}
