/*
 * Runs one HTTP request per task and turns the server's reply into a typed result for a
 * ResultCallback. Subclasses supply the URL and parameters. doInBackground adds common fields,
 * encrypts them when isLocalService is true, and sends them by POST or GET through HttpExecutor.
 * It runs either on the AsyncTask pool via execute or on a plain thread via request, whose result
 * reaches onPostExecute through sHandler. onPostExecute unwraps the resp_code/content envelope,
 * decrypting local replies with the key kept from the same request, hands vdata to doPostExecute,
 * shows login, bind or ROM-upgrade prompts for some error codes, and finally calls parseResponse.
 */
package com.qihoo.srouter.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.activity.BindRouterActivity;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.comp.DialogAlert;
import com.qihoo.srouter.comp.SingletonDialogAlert;
import com.qihoo.srouter.http.HttpExecutor;
import com.qihoo.srouter.http.RequestHandle;
import com.qihoo.srouter.manager.UpgradeManager;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Base64;
import com.qihoo.srouter.util.CryptoUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ParamUtils;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.ToastHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result of doInBackground is the raw response body; a T value is only produced by
 * doPostExecute.
 */
public abstract class AbsAsyncTask<T> extends AsyncTask<String, String, String> {
    private static final String TAG = "AbsAsyncTask";
    private HttpExecutor mExecutor;
    protected Context mContext;
    protected ResultCallback<T> mCallback;

    public static final int POST = 0;
    public static final int GET = 1;
    /**
     * Set by the execute overloads before each run; request() always resets it to POST.
     */
    private int mMethod = POST;

    /**
     * Arguments used by request(); the execute overloads pass their own params instead.
     */
    private String[] mParams;
    private boolean isCompress;
    /**
     * Random AES key made in encryptData on the worker thread and reused in onPostExecute to
     * decrypt the reply, so it belongs to the latest request of this instance; it stays null when
     * the service is not local.
     */
    private byte[] key;

    public AbsAsyncTask(Context context) {
        this(context, null);
    }

    public AbsAsyncTask(Context context, ResultCallback<T> callback) {
        mContext = context;
        mCallback = callback;
        mExecutor = HttpExecutor.newInstance(context);
    }

    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }

    protected abstract String getUrl();

    protected abstract TreeMap<String, String> getParamMap(String... params);

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // A missing URL throws on the worker thread before anything is sent.
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("The 'url' must not be null");
        }
        // A null map from the subclass becomes an empty map so the common fields below can still
        // be added.
        TreeMap<String, String> paramMap = getParamMap(params);
        if (paramMap == null) {
            paramMap = new TreeMap<String, String>();
        }
        // Common fields are added before encryption, so for local services they end up inside the
        // encrypted data rather than in clear text.
        paramMap.put("cos", "and");
        paramMap.put("cver", AppInfo.versionName);
        if (isCompress) {
            paramMap.put("compress", "1");
        }
        encryptData(paramMap);
        LogUtil.d(TAG, "doInBackground http url = " + url);
        // The reply body is returned unparsed; all interpretation happens in onPostExecute.
        String json = mMethod == POST ? mExecutor.post(url, ParamUtils.encode2Post(paramMap)) : mExecutor.get(ParamUtils.encode2Get(url, paramMap));
        return json;
    }

    /**
     * Subclasses return true when the request goes to the router directly; it switches both
     * request encryption and reply decryption.
     */
    protected boolean isLocalService() {
        return false;
    }

    /**
     * Must run before the request is sent, because it replaces the parameter map in place and
     * stores the key that onPostExecute later needs.
     */
    protected void encryptData(TreeMap<String, String> paramMap) {
        if (isLocalService()) {
            key = CryptoUtils.randomKey().getBytes();
            encryptParam(paramMap, key);
        }
    }

    /**
     * Packs all parameters into one JSON object, AES-encrypts it with key, and encrypts the key
     * itself with RSAUtil, so the map ends up holding only data and key. For example {cmd=x,
     * cos=and} becomes {data=aes text, key=base64 of the RSA-encrypted key}. On any failure the
     * map is left empty, so the request goes out with no parameters.
     */
    public static void encryptParam(TreeMap<String, String> paramMap, byte[] key) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            String jsonString = json.toString();
            String dataParam = CryptoUtils.encryptAes(key, jsonString);
            String keyParam = Base64.encodeToString(RSAUtil.encrypt(key), 0);
            // Cleared only after both ciphertexts exist; a failure before this point reaches the
            // catch, which then empties the map.
            paramMap.clear();
            paramMap.put("data", dataParam);
            paramMap.put("key", keyParam);
            LogUtil.d(TAG, "encrypt params data : " + dataParam);
            LogUtil.d(TAG, "encrypt params key : " + keyParam);
        } catch (Exception e) {
            paramMap.clear();
            LogUtil.d(TAG, "encrypt params exception", e);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtil.d(TAG, "onPostExecute original http request = " + result);
        // A cancelled task delivers nothing to the callback and triggers no prompts.
        if (!isCancelled()) {
            // A value of -1 in stCode or errCode means no usable code was found in the reply.
            int stCode = -1;
            String stMsg = null;
            Object vdataObj = null;
            JSONObject retJson = JsonUtil.parseJsonObject(result);
            if (retJson != null) {
                // A reply that is not JSON leaves retJson null, so both codes stay -1.
                stCode = retJson.optInt("resp_code", -1);
                stMsg = retJson.optString("resp_msg");
                if (stCode == 0) {
                    if (isLocalService()) {
                        String content = retJson.optString("content");
                        if (content != null) {
                            // When the router answers with this fixed notice text instead of
                            // ciphertext, the reply is replaced by {errcode: 999999}, so the
                            // callback sees errCode 999999 and no vdata.
                            if (content.contains("路由器开启了防蹭网功能")) {
                                try {
                                    retJson = new JSONObject();
                                    retJson.put("errcode", 999999);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Local content is an AES string encrypted with the key sent in
                                // this request; a failed decrypt or parse leaves retJson null and
                                // errCode -1.
                                retJson = JsonUtil.parseJsonObject(CryptoUtils.decryptAes(key, content));
                            }
                        } else {
                            retJson = null;
                        }

                    } else {
                        // Remote replies carry content as a nested JSON object holding errcode,
                        // errdesc and vdata.
                        retJson = retJson.optJSONObject("content");
                    }
                } else {
                    retJson = null;
                }
            }
            LogUtil.d(TAG, "onPostExecute isLocalService = " + isLocalService() + " retJson = " +
                    retJson);
            int errCode = -1;
            String errMsg = null;
            if (retJson != null) {
                errCode = retJson.optInt("errcode", -1);
                errMsg = retJson.optString("errdesc");
                vdataObj = retJson.opt("vdata");
            }

            // doPostExecute runs for every non-cancelled reply, including errors, and receives
            // null vdata when nothing was parsed.
            T retData = doPostExecute(stCode, stMsg, vdataObj);
            // With a non-zero envelope code there is no inner object, so errCode stays -1 and the
            // callback gets the envelope message.
            if (stCode != 0) {
                errMsg = stMsg;
            }
            //默认把这个票据置为有效
            OnlineManager.setOnlineMode(mContext, true);
            // Local and remote replies map different codes to prompts. Locally, -1021 (only while
            // on the router's Wi-Fi) asks to rebind and marks the ticket offline, and -1009 or
            // -516 show the ROM dialog. Remotely, -1007 asks to log in and marks offline, and
            // -1004 or -516 show the ROM dialog.
            if (isLocalService()) {
                if (errCode == -1021 && NetworkUtils.isLoginRouterWifiAvailable(mContext)) {
                    if (isNeedToShowErrorDialog()) {
                        showBindRouter();
                    }
                    //如果是因为这个-1021出错的则置为票据无效
                    OnlineManager.setOnlineMode(mContext, false);
                } else if (errCode == -1009 || errCode == -516) {
                    showRomUpgrade(null);
                }

            } else if (errCode == -1007) {
                showLogin();
                OnlineManager.setOnlineMode(mContext, false);
            } else if (errCode == -1004 || errCode == -516) {
                showRomUpgrade(null);
            }

            // For -502 the callback waits until a ROM upgrade check finishes. The checkUpdate
            // request itself is the exception: it gets the code directly so its caller can handle
            // it.
            if (errCode == -502) {
                if (this instanceof AbsLocalRemoteAsyncTask && ((AbsLocalRemoteAsyncTask) this)
                        .getUrlSuffix().equals("system/checkUpdate")) {
                    //这里是检查更新的请求
                    if (mCallback != null) {
                        mCallback.parseResponse(errCode, errMsg, retData);
                    }
                } else {
                    //这里是任务中带的这个错误码
                    showRomUpgrade(errCode, errMsg, retData);
                }
            } else {
                if (mCallback != null) {
                    mCallback.parseResponse(errCode, errMsg, retData);
                }
            }
        }
    }

    /**
     * Starts an asynchronous ROM check and forwards the original result to the callback only once
     * the check replies, whether or not an upgrade is found.
     */
    private void showRomUpgrade(final int errCode, final String errMsg, final T retData) {
        final UpgradeManager upgradeManager = new UpgradeManager(mContext);
        upgradeManager.checkRomUpgrade(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ROM_CHECK_UPGRADE) {
                    // arg1 == 1 marks an available upgrade, whose JSON is handed to the upgrade
                    // dialog.
                    if (msg.arg1 == 1) {
                        final String json = ((JSONObject) msg.obj).toString();
                        showRomUpgrade(json);
                    }
                    if (AbsAsyncTask.this.mCallback != null) {
                        AbsAsyncTask.this.mCallback.parseResponse(errCode, errMsg, retData);
                    }
                }
            }
        }, 2);
    }

    /**
     * Shows a forced-upgrade dialog whose confirm button starts the upgrade with json, which is
     * null when called from the error-code paths. Without an Activity context a toast is shown
     * instead.
     */
    private void showRomUpgrade(final String json) {
        if (mContext instanceof Activity) {
            DialogAlert.showAlert(mContext, R.string.upgrade_force_rom_title,
                    R.string.upgrade_force_rom_content, new View
                            .OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppUtils.startUpgrade(mContext, json);
                        }
                    }, null);
        } else {
            ToastHelper.showBottomToast(mContext, R.string.upgrade_force_rom_toast_content);
        }
    }

    /**
     * Asks the user to bind the router again after the local ticket is rejected; confirming opens
     * BindRouterActivity as a new task.
     */
    private void showBindRouter() {
        if (mContext instanceof Activity) {
            SingletonDialogAlert.showAlert(mContext.getApplicationContext(), R.string.local_request_ticket_not_valid_title,
                    R.string.local_request_ticket_not_valid_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startNewTask(mContext, BindRouterActivity.class);
                        }
                    }, null);
        } else {
            ToastHelper.showBottomToast(mContext, R.string.local_request_ticket_not_valid);
        }
    }

    /**
     * Login prompt for a rejected remote account; the extra tells LoginActivity the device was on
     * the router's Wi-Fi when the user confirmed.
     */
    private void showLogin() {
        if (mContext instanceof Activity) {
            SingletonDialogAlert.showAlert(mContext.getApplicationContext(), R.string.local_request_ticket_not_valid_title,
                    R.string.remote_request_account_not_valid, new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            if (NetworkUtils.isLoginRouterWifiAvailable(mContext)) {
                                intent.putExtra("login_from_main", true);
                            }
                            ActivityUtils.startIntentNewTask(mContext, intent);
                        }
                    }, null);
        } else {
            ToastHelper.showBottomToast(mContext, R.string.remote_request_account_not_valid);
        }
    }

    /**
     * Hook for subclasses to turn vdata into T. The base version only logs and returns null, so
     * parseResponse gets null data unless this is overridden.
     */
    protected T doPostExecute(int stCode, String stMsg, Object vdataObj) {
        if (vdataObj != null) {
            LogUtil.d(TAG, "retData = " + vdataObj + ",stCode = " + stCode);
        }
        return null;
    }

    /**
     * These overloads set the method and callback before handing params to AsyncTask.execute,
     * which lets each task instance run only once.
     */
    public void execute(int method, String... params) {
        mMethod = method;
        super.execute(params);
    }

    public void execute(ResultCallback<T> callback, String... params) {
        mMethod = POST;
        mCallback = callback;
        super.execute(params);
    }

    public void execute(int method, ResultCallback<T> callback, String... params) {
        mMethod = method;
        mCallback = callback;
        super.execute(params);
    }

    public void setTaskCallback(ResultCallback<T> callback) {
        mCallback = callback;
    }

    public void clearTaskCallback() {
        mCallback = null;
    }

    public HttpExecutor getHttpExecutor() {
        return mExecutor;
    }

    protected Context getContext() {
        return mContext;
    }

    protected ResultCallback<T> getCallback() {
        return mCallback;
    }

    public AbsAsyncTask<T> setParams(String... params) {
        mParams = params;
        return this;
    }

    /**
     * Alternative to execute: it runs doInBackground on a new plain thread and posts the result to
     * sHandler. On this path onPreExecute and onStart are never called, and the same instance can
     * be requested again.
     */
    public void request(ResultCallback<T> callback, String... params) {
        mCallback = callback;
        mParams = params;
        request();
    }

    public void request(ResultCallback<T> callback) {
        mCallback = callback;
        request();
    }

    public void request() {
        mMethod = POST;
        // The HTTP client may have been released by destory, so it is recreated here before the
        // request.
        if (mExecutor.getHttpClient() == null) {
            mExecutor.setHttpClient(RequestHandle.create(null, mContext));
        }
        doRequest(mParams);
    }

    private void doRequest(final String... params) {
        new Thread() {
            @Override
            public void run() {
                String result = doInBackground(params);
                // Posts the result to the thread that created this task, where onPostExecute then
                // runs.
                sHandler.obtainMessage(MESSAGE_POST_RESULT, result).sendToTarget();
            }
        }.start();
    }

    /**
     * Closes and drops the HTTP client off the calling thread; a later request() creates a new
     * one.
     */
    public void destory() {
        new Thread() {
            @Override
            public void run() {
                RequestHandle httpClient = mExecutor.getHttpClient();
                if (httpClient != null) {
                    httpClient.close();
                    mExecutor.setHttpClient(null);
                }
            }
        }.start();
    }

    /**
     * Delivers request() results on the creating thread; other message codes are ignored.
     */
    private class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    onPostExecute(result);
                    break;
            }
        }
    }

    protected boolean isNeedToShowErrorDialog() {
        return false;
    }

    /**
     * Handler() binds to the looper of the thread constructing the task, so tasks must be created
     * on a thread with a looper, such as the main thread.
     */
    private final InternalHandler sHandler = new InternalHandler();
    private static final int MESSAGE_POST_RESULT = 0x1;
    //路由器版本号
    private static final int MSG_ROM_CHECK_UPGRADE = 2;
}
