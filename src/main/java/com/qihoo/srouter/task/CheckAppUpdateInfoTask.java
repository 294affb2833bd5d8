/*
 * Asks the server for the latest app version on a background thread and reports back to a
 * TaskCallback through a Handler. execute() first queues PRE_EXECUTE, then a worker thread builds
 * the URL and parameters, makes the HTTP call, unpacks the two-level JSON reply and posts
 * POST_EXECUTE carrying an UpgradeResult. getUrl, getParamMap and doPostExecute are protected
 * hooks that a subclass can override to change the target, the parameters or the result
 * conversion.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.http.HttpExecutor;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ParamUtils;
import com.qihoo.srouter.util.AppUtils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 检查应用更新信息任务
 */
public class CheckAppUpdateInfoTask {

    private static final String TAG = "CheckAppUpdateInfoTask";

    public static final int POST = 0;
    public static final int GET = 1;

    private Context mContext;
    private int mMethod = POST;
    private HttpExecutor mExecutor;
    private TaskCallback<JSONObject> mCallback;

    private static final int PRE_EXECUTE = 1;
    private static final int PROGRESS_UPDATE = 2;
    private static final int POST_EXECUTE = 3;

    private boolean isCompress;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this task, and callbacks run on that thread; construct the task on a thread that
     * has a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no callback set, every message is dropped silently.
            if (mCallback == null) {
                return;
            }
            switch (msg.what) {
                case PRE_EXECUTE:
                    mCallback.handlePreExecute();
                    break;
                case PROGRESS_UPDATE:
                    String progress = (String) msg.obj;
                    mCallback.handleProgressUpdate(progress);
                    break;
                case POST_EXECUTE:
                    UpgradeResult result = (UpgradeResult) msg.obj;
                    mCallback.handlePostExecute(result.errorCode, result.errorMsg, result.retJSON);
                    break;
            }
        }

    };

    /**
     * Bundles the three result values into one object, because a Message carries a single obj.
     */
    private static class UpgradeResult {
        public int errorCode;
        public String errorMsg;
        public JSONObject retJSON;
    }

    public CheckAppUpdateInfoTask(Context context, TaskCallback<JSONObject> callback) {
        mContext = context;
        mCallback = callback;
        mExecutor = HttpExecutor.newInstance(mContext);
    }

    /**
     * 是否要压缩数据
     *
     * @param isCompress true为要压缩,反之不用压缩
     */
    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }

    public void execute() {
        // Sent before the worker thread starts, so handlePreExecute is queued ahead of the result
        // message.
        Message.obtain(mHandler, PRE_EXECUTE).sendToTarget();
        new Thread() {

            @Override
            public void run() {
                String url = getUrl();
                if (TextUtils.isEmpty(url)) {
                    // This throws on the worker thread, so no POST_EXECUTE message follows in that
                    // case.
                    throw new IllegalArgumentException("The 'url' must not be null");
                }

                TreeMap<String, String> paramMap = getParamMap();

                if (paramMap == null) {
                    paramMap = new TreeMap<String, String>();
                }
                // These fixed keys are put after getParamMap runs, so they replace any same-named
                // keys a subclass returns.
                paramMap.put("cos", "and");
                paramMap.put("cver", AppInfo.versionName); // app版本号
                if (isCompress) {
                    paramMap.put("compress", "1");
                }

                LogUtil.d(TAG, "doInBackground http url = " + url);
                String result = null;
                // mMethod chooses between a POST with encoded form parameters and a GET with a
                // query string.
                if (mMethod == POST) {
                    result = mExecutor.post(url, ParamUtils.encode2Post(paramMap));
                } else {
                    result = mExecutor.get(ParamUtils.encode2Get(url, paramMap));
                }

                LogUtil.d(TAG, "doInBackground result = " + url);
                int stCode = -1;
                String stMsg = null;
                JSONObject retJSON = null;
                JSONObject retJson = JsonUtil.parseJsonObject(result);

                LogUtil.d(TAG, "onPostExecute retJson = " + retJson);
                // Outer envelope: resp_code defaults to -1 when missing, and content is read only
                // when resp_code is 0.
                if (retJson != null) {
                    stCode = retJson.optInt("resp_code", -1);
                    stMsg = retJson.optString("resp_msg");
                    if (stCode == 0) {
                        JSONObject content = retJson.optJSONObject("content");
                        retJSON =  content;
                    }
                }
                int errCode = -1;
                String errMsg = null;
                Object vdata = null;
                // Inner layer: errcode, errdesc and vdata come from content. Without content,
                // errCode stays -1 and errMsg stays null.
                if (retJSON != null) {
                    errCode = retJSON.optInt("errcode", -1);
                    errMsg = retJSON.optString("errdesc");
                    vdata = retJSON.opt("vdata");
                }
                JSONObject data = doPostExecute(stCode, stMsg, vdata);
                // On an envelope failure, the envelope's message replaces errdesc. For example,
                // {"resp_code":3,"resp_msg":"busy"} gives errorCode -1 and errorMsg "busy".
                // {"resp_code":0,"content":{"errcode":0,"vdata":{...}}} gives errorCode 0, with
                // vdata converted by doPostExecute.
                if (stCode != 0) {
                    errMsg = stMsg;
                }
                UpgradeResult upgradeResult = new UpgradeResult();
                upgradeResult.errorCode = errCode;
                upgradeResult.errorMsg = errMsg;
                upgradeResult.retJSON = data;
                Message.obtain(mHandler, POST_EXECUTE, upgradeResult)
                        .sendToTarget();
            }

        }.start();
    }

    /**
     * Joins the fixed base address with the "system/getLatestApp" path.
     */
    protected String getUrl() {
        String url = "https://api.router.example:80/";
        StringBuilder urlBuilder = new StringBuilder();
        StringBuilder urlSuffix = new StringBuilder();
        urlSuffix.append("system/getLatestApp");
        return urlBuilder.append(url).append(urlSuffix.toString()).toString();
    }

    protected TreeMap<String, String> getParamMap() {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // Reports the installed app's version code as cur_version_code.
        paramMap.put("cur_version_code", String.valueOf(AppUtils.getVersionCode(mContext)));
        return paramMap;
    }

    /**
     * Converts vdata to a JSONObject through JsonUtil; a subclass may override this to reshape the
     * result.
     */
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        return JsonUtil.asJsonObject(vdataObj);
    }

}
