/*
 * Runs one HTTP request to the router or the remote service on an AsyncTask and turns the JSON
 * reply into a callback. doRequest builds the params from the subclass, adds the client fields
 * and, for local-service tasks only, replaces them with an AES-encrypted body whose key is sent
 * RSA-encrypted. handleResponse later decrypts the local reply with that same key, which is kept
 * in a field between the two steps. It then reacts to ticket, account and ROM error codes before
 * handing the code, message and parsed data to the callback. execute() runs it through AsyncTask
 * once; request() runs it on a RequestThread and may run again.
 */
package com.qihoo.srouter.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.http.HttpExecutor;
import com.qihoo.srouter.http.RequestHandle;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.SingletonAlertDialog;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.util.CryptoUtils;
import com.qihoo.srouter.util.Base64;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ParamUtils;
import com.qihoo.srouter.util.RsaHelper;
import com.qihoo.srouter.util.ToastHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the url and params, and may override parseResponse to turn the reply's vdata
 * into a model; the base version returns null, so the callback then receives null data.
 */
public abstract class BaseUrlTask extends AsyncTask<String, String, String> {

    protected Context context;
    protected ResultCallback callback;

    /**
     * Created from the context in the constructor; request() gives it a kept-alive client when it
     * has none.
     */
    HttpExecutor httpExecutor;

    // 0 sends the params as the request body, any other value appends them to the url
    private int requestMethod = 0;

    private String[] params;

    /**
     * Built once per task instance and handed the task itself.
     */
    final ResultHandler2 resultHandler = new ResultHandler2(this);

    /**
     * Runs on the background thread, so the subclass's getUrl and buildParams also run off the
     * main thread.
     */
    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResponse(s);
    }

    /**
     * Reached through publishProgress; each update calls the callback's onStart again rather than
     * reporting the values.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        onProgress(values);
    }

    protected abstract TreeMap buildParams(String... params);

    protected abstract String getUrl();

    /**
     * The callback given here is replaced by the one passed to execute() or request().
     */
    public BaseUrlTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        httpExecutor = HttpExecutor.newInstance(context);
    }

    public BaseUrlTask(Context context) {
        this(context, null);
    }

    /**
     * When set, doRequest adds "compress"="1" to every request of this task.
     */
    private boolean compress;

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    // A silent task shows no dialog or toast for an invalid ticket or account or an old ROM; the
    // online mode is still updated.
    private boolean silent;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Only the AsyncTask path calls this; request() on a RequestThread does not go through
     * onPreExecute.
     */
    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    protected String doRequest(String... params) {
        String url = getUrl();

        // The exception is thrown on the background thread, so it surfaces from the AsyncTask
        // rather than from execute().
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("The 'url' must not be null");
        }

        TreeMap map = buildParams(params);

        // A subclass may return null; the request then still carries the client fields added
        // below.
        if (map == null) {
            map = new TreeMap();
        }

        // Added before encryption, so for local tasks these fields travel inside the encrypted
        // data rather than as plain params.
        map.put("cos", "and");
        map.put("cver", AppInfo.versionName);

        if (compress) {
            map.put("compress", "1");
        }

        // Must run after every param has been put: for a local service it clears the map and
        // leaves only "data" and "key".
        encryptParams(map);

        Logger.debug("AbsAsyncTask", "doInBackground http url = " + url);

        String ret;
        // Both execute() and request() reset requestMethod to 0 before running, so these calls
        // send a POST body.
        if (requestMethod == 0) {
            ret = httpExecutor.post(url, ParamUtils.encode2Post(map));
        } else {
            ret = httpExecutor.get(ParamUtils.encode2Get(url, map));
        }
        return ret;
    }

    protected void onProgress(String... values) {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * For example {"resp_code":0,"content":{"errcode":0,"errdesc":"ok","vdata":{...}}} from the
     * remote service gives errcode 0, message "ok" and whatever parseResponse makes of vdata; a
     * non-zero resp_code leaves errcode at -1 and keeps resp_msg as the message.
     */
    protected void handleResponse(String response) {
        Logger.debug("AbsAsyncTask", "onPostExecute original http request = " + response);
        // A cancelled AsyncTask gets no callback and changes no online mode.
        if (!isCancelled()) {
            JSONObject top = JsonUtil.parseJsonObject(response);
            String stDesc = null;
            Object retData = null;

            // Stays -1 when the body is not a JSON object, which the code below then treats like
            // any unknown error.
            int stCode = -1;

            if (top != null) {
                stCode = top.optInt("resp_code", -1);
                stDesc = top.optString("resp_msg");

                // Only a zero resp_code lets the inner "content" be read; anything else drops
                // straight to the error path with top null.
                if (stCode == 0) {
                    if (isLocalService()) {
                        // local responses carry the AES-encrypted payload as a string
                        String aesEncrypt = top.optString("content");

                        if(aesEncrypt != null) {
                            // The router replies with a plain-text notice, not ciphertext, when
                            // its anti-freeloader protection blocks this client; it is mapped to
                            // errcode 999999 so that no decryption is attempted.
                            if(aesEncrypt.contains("路由器开启了防蹭网功能")) {
                                top = new JSONObject();
                                try {
                                    top.put("errcode", 999999);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Uses the key generated by encryptParams for this task's request,
                                // so the reply must be read by the same instance that sent it.
                                String aesDecrypt = CryptoUtils.decryptAes(key, aesEncrypt);
                                top = JsonUtil.parseJsonObject(aesDecrypt);
                            }
                        } else {
                            top = null;
                        }
                    } else {
                        // Remote replies carry "content" as a plain JSON object rather than an
                        // encrypted string.
                        top = top.optJSONObject("content");
                    }
                } else {
                    top = null;
                }
            }

            Logger.debug("AbsAsyncTask", "onPostExecute isLocalService = " + isLocalService() + " retJson = " + top);

            int errcode = -1;
            String errdesc = null;

            if (top != null) {
                errcode = top.optInt("errcode", -1);
                errdesc = top.optString("errdesc");
                retData = top.opt("vdata");
            }

            // The hook sees the transport-level code and resp_msg, not errcode or errdesc; its
            // result replaces the raw vdata.
            retData = parseResponse(stCode, stDesc, retData);

            // On a successful transport the callback receives the inner errdesc instead of
            // resp_msg.
            if(stCode == 0) {
                stDesc = errdesc;
            }

            // Set online first, so that only the ticket and account failures below switch the app
            // to offline mode.
            OnlineManager.setOnlineMode(context, true);

            if (isLocalService()) {
                // A local ticket error counts only while the phone is on the router's Wi-Fi; the
                // dialog also needs a task that opts in through needsTicketCheck.
                if (errcode == -1021 && NetworkUtils.isLoginRouterWifiAvailable(context)) {
                    if(needsTicketCheck() && !silent) {
                        showTicketInvalidDialog();
                    }
                    OnlineManager.setOnlineMode(context, false);
                } else if ((errcode == -1009 || errcode == -516) && !silent) {
                    handleJsonResult(null);
                }
            } else {
                // Remote account failure always marks the app offline, even for a silent task that
                // shows no dialog.
                if (errcode == -1007) {
                    if (!silent) {
                        showAccountInvalidDialog();
                    }
                    OnlineManager.setOnlineMode(context, false);
                } else if ((errcode == -1004 || errcode == -516) && !silent) {
                    handleJsonResult(null);
                }
            }

            // Error -502 sends the reply through the ROM upgrade check instead of the callback,
            // except for the update check itself, which has to see -502 directly; the silent flag
            // does not suppress it.
            if (errcode == -502 && !(this instanceof RouterTask &&  ((RouterTask) this).getApiPath().equals("system/checkUpdate"))) {
                forceRomUpgrade(errcode, stDesc, retData);
            } else if (callback != null) {
                callback.parseResponse(errcode, stDesc, retData);
            }
        }
    }

    /**
     * The ResultHandler carries the original code, message and data to whatever runs once the
     * upgrade check is done.
     */
    private void forceRomUpgrade(int stcode, String stdesc, Object retData) {
        new UpgradeManager(context).checkRomUpgradeNow(new ResultHandler(this, stcode, stdesc, retData), 2);
    }

    /**
     * Offers the forced ROM upgrade; the text is the ROM check's JSON, handed on to the upgrade
     * screen (null when there is none).
     */
    void handleJsonResult(String dialog_error_content) {
        if (context instanceof Activity) {
            AlertDialogHelper.showConfirmRes(context, R.string.upgrade_force_rom_title,
                    R.string.upgrade_force_rom_content,
                    new UrlClickListener(this, dialog_error_content), null);
        } else {
            ToastHelper.showBottomToast(context, R.string.upgrade_force_rom_toast_content);
        }
    }

    /**
     * The dialog is built on the application context through SingletonAlertDialog; outside an
     * Activity only a toast is shown.
     */
    private void showTicketInvalidDialog() {
        if (context instanceof Activity) {
            SingletonAlertDialog.showConfirm(context.getApplicationContext(), R.string.local_request_ticket_not_valid_title,
                    R.string.local_request_ticket_not_valid_content,
                    new BindRouterClickListener(this), null);
        } else {
            ToastHelper.showBottomToast(context, R.string.local_request_ticket_not_valid);
        }
    }

    /**
     * Reuses the ticket dialog's title with the account message, and its confirm button leads to
     * login.
     */
    private void showAccountInvalidDialog() {
        if (context instanceof Activity) {
            SingletonAlertDialog.showConfirm(context.getApplicationContext(), R.string.local_request_ticket_not_valid_title,
                    R.string.remote_request_account_not_valid,
                    new LoginClickListener(this), null);
        } else {
            ToastHelper.showBottomToast(context, R.string.remote_request_account_not_valid);
        }
    }

    /**
     * Runs through AsyncTask, whose instances can be executed only once. A blocking request (one
     * the router holds open until it has an answer) runs on the thread pool, so that it does not
     * hold up the other tasks queued on AsyncTask's serial executor.
     */
    public void execute(ResultCallback callback, String... params) {
        requestMethod = 0;
        this.callback = callback;
        if (isBlocking()) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    /**
     * Drops the callback, so a request still running reports to no one.
     */
    public void cancel() {
        this.callback = null;
    }

    /**
     * Off by default, so a local ticket error only changes the online mode.
     */
    protected boolean needsTicketCheck() {
        return false;
    }

    /**
     * When true, execute() runs on THREAD_POOL_EXECUTOR instead of the serial executor.
     */
    protected boolean isBlocking() {
        return false;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Decides both whether params are encrypted and how the reply's "content" is read; the two
     * must agree.
     */
    protected boolean isLocalService() {
        return false;
    }

    /**
     * Fresh for each local request and read back in handleResponse to decrypt the reply.
     */
    private byte[] key;

    protected void encryptParams(TreeMap map) {

        if (isLocalService()) {

            key = CryptoUtils.randomKey().getBytes();

            encryptParams(map, key);

        }

    }

    /**
     * Serialises every param into one JSON string, AES-encrypts it with the key, RSA-encrypts the
     * key itself and Base64-encodes that; the map then holds only "data" and "key".
     */
    public static void encryptParams(TreeMap map, byte[] key) {

        try {

            // Keys are cast to String, so a map with other key types fails here, before the map is
            // touched.
            JSONObject json = new JSONObject();
            for (Object obj : map.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                json.put((String) entry.getKey(), entry.getValue());
            }

            String data = json.toString();

            String data_enc = CryptoUtils.encryptAes(key, data);
            byte[] rsa = RsaHelper.encrypt(key);
            String key_enc = Base64.encodeToString(rsa, 0);

            // Cleared only after both encryptions succeed; on an exception before this point the
            // map keeps its plain params.
            map.clear();
            map.put("data", data_enc);
            map.put("key", key_enc);

            Logger.debug("AbsAsyncTask", "before encrypt params data : " + data);
            Logger.debug("AbsAsyncTask", "encrypt params data : " + data_enc);
            Logger.debug("AbsAsyncTask", "encrypt params key : " + key_enc);

        } catch (Exception e) {
            // The error is logged and not rethrown, so doRequest goes on to send whatever the map
            // holds.
            Logger.error("AbsAsyncTask", "encrypt params exception", e);
        }

    }

    /**
     * Base hook: logs non-null vdata and returns null; subclasses call it first and build their
     * own result.
     */
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {

        if (retJson != null)
            Logger.debug("AbsAsyncTask", "retData = " + retJson + ",stCode = " + stcode);

        return null;

    }

    /**
     * Stores the params used by request(); execute() ignores them. Returns this for chaining.
     */
    public BaseUrlTask setParams(String ... params){
        this.params = params;
        return this;
    }

    /**
     * Stores the params as well, so a later request() without params reuses them.
     */
    public void request(ResultCallback callback, String... params){

        this.callback = callback;
        this.params = params;

        request();

    }

    public void request(ResultCallback callback){

        this.callback = callback;

        request();

    }

    /**
     * Alternative to execute(): runs on a RequestThread with the stored params instead of
     * AsyncTask, and may run again. Creates the kept-alive HTTP client on first use if none is set.
     */
    public void request() {
        requestMethod = 0;
        // Only sets a client when none is present, so a client kept from an earlier request is
        // reused.
        if(httpExecutor.getHttpClient() == null) {
            httpExecutor.setHttpClient(RequestHandle.create(null, context));
        }
        startRequest(params);
    }

    /**
     * Each call starts a new thread, so this path can run the same task more than once, unlike
     * execute().
     */
    private void startRequest(String... params) {

        new RequestThread(this, params).start();

    }

    /**
     * Aborts the request running on the kept-alive client and drops that client.
     */
    public void abort() {

        new CallbackReleaseThread(this).start();

    }

}
