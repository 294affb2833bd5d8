/*
 * Runs router diagnosis and optimization checks as async tasks and reports each outcome through a
 * DiagnoseListener. Each start method first calls the listener's start hook, then runs a task with
 * the check id as its string parameter. The task's callback turns the JSON response into a
 * finished or fail call. Diagnosis data is read from a sub-object chosen by the check id, and for
 * some checks its figures are copied into the current RouterInfo from OnlineManager. The running
 * diagnosis and optimize tasks are kept so they can be cancelled, while a separate connectivity
 * check reports through its own callback interface.
 */
package com.qihoo.srouter.manager;

import android.content.Context;

import com.qihoo.srouter.listener.DiagnoseListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.AbsAsyncTask;
import com.qihoo.srouter.task.DiagnosisNetworkTask;
import com.qihoo.srouter.task.DiagnosisTask;
import com.qihoo.srouter.task.OptimizeTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class DiagnoseManager {
    private static final String TAG = "DiagnoseManager";
    // 外网DNS检测
    public static final int DIAGNOSIS_WAN_DNS = 1;
    // DHCP分配地址DNS劫持检测
    public static final int DIAGNOSIS_DHCP_DNS = 2;
    // 路由器DMZ主机检测
    public static final int DIAGNOSIS_DMZ = 4;
    // AP隔离检测
    public static final int DIAGNOSIS_AP_QUARANTINE = 8;
    // 路由器CPU占用
    public static final int DIAGNOSIS_CPU_USED = 16;
    // 路由器内存占用
    public static final int DIAGNOSIS_MEMORY_USED = 32;
    // 路由器系统垃圾
    public static final int DIAGNOSIS_SYSTEM_REFUSE = 64;
    // WIFI信号频道干扰
    public static final int DIAGNOSIS_CHANNEL = 128;
    // DNS服务器网速
    public static final int DIAGNOSIS_DNS_SERVER_SPEED = 512;
    // hwnat
    public static final int DIAGNOSIS_HWNAT = 1024;
    // ip表
    public static final int DIAGNOSIS_IPTABLES = 2048;
    // 短前导码
    public static final int DIAGNOSIS_SHORT_PREMABLE = 4096;

    public static final int EXCEPTION_CODE_UNKNOW = 1; // 未知异常
    public static final int EXCEPTION_CODE_CABLE_DISCONNECT = 2; // 网线未连接
    public static final int EXCEPTION_CODE_NET_CARD_ERR = 3; // 网卡异常
    public static final int EXCEPTION_CODE_NET_ERR = 4; // 互联网未接通
    public static final int EXCEPTION_CODE_PPPOE_ERR = 5; // PPPOE异常
    public static final int EXCEPTION_CODE_CANNOT_GET_IP = 6; // 无法获取IP地址
    public static final int EXCEPTION_CODE_DNS_ERR = 7;// DNS异常

    public static final int EXCEPTION_CODE_ACCOUNT_NOT_PERMITTED = 646; // 账号不允许
    public static final int EXCEPTION_CODE_ACCOUNT_DISABLE = 647; // 账号禁用
    public static final int EXCEPTION_CODE_PASSWORD_EXPIRED = 648; // 密码过期
    public static final int EXCEPTION_CODE_ACCOUNT_NOT_REMOTE_PERMISSON = 649; // 该账号来自第三方不支持远程管理
    public static final int EXCEPTION_CODE_ACCOUNT_DENIED = 691; // 账号异常

    private Context mContext;
    /**
     * Holds the diagnosis task started most recently; each new diagnosis replaces it, so only the
     * latest one can be cancelled.
     */
    private AbsAsyncTask mCurrentRunningTask;

    /**
     * Holds the optimize task started most recently; it is cancelled together with the diagnosis
     * task.
     */
    private OptimizeTask mCurrentOptimizeTask;
    /**
     * Receives every start, finish and fail call; the start methods call it directly, so it must
     * not be null.
     */
    private DiagnoseListener mListener;

    public DiagnoseManager(Context context, DiagnoseListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Builds "1" followed by id-1 zeros, e.g. id 4 gives "1000"; an id of 1 or less gives just
     * "1".
     */
    public String getStringId(int id){
        StringBuilder builder = new StringBuilder();
        builder.append(1);
        for(int i=1;i<id;i++){
            builder.append(0);
        }
        return builder.toString();
    }

    /**
     * onDiagnoseStart fires synchronously before the task is created, so the listener sees the
     * start before the result for that id.
     */
    public void startDiagnosisTask(int id, long routerId) {
        mListener.onDiagnoseStart(id,routerId);
        doDiagnosis(id,routerId);
    }

    /**
     * Null until the first diagnosis starts; afterwards it is the latest DiagnosisTask, even when
     * that task has already finished.
     */
    public AbsAsyncTask getCurrentRunningTask(){
        return mCurrentRunningTask;
    }

    /**
     * Detaches the diagnosis task's callback before cancelling it, then cancels the optimize task;
     * the references are kept, so a second call repeats the same calls.
     */
    public void cancelCurrentRunningTask(){
        if(mCurrentRunningTask!=null){
            mCurrentRunningTask.clearTaskCallback();
            mCurrentRunningTask.cancel(true);
        }
        if (mCurrentOptimizeTask != null) {
            mCurrentOptimizeTask.cancel();
        }
    }

    /**
     * Connectivity-check callback: a result carries the router's breakdown status, and a failure
     * passes whatever RouterInfo came back, which may be null.
     */
    public interface INetworkDiagnosisCallback{
        public void onNetWorkDiagnosisResult(int result,long routerId);
        public void onNetWorkDiagnosisFaild(RouterInfo routerInfo,long routerId);
    }

    /**
     * The DiagnosisNetworkTask is not stored, so cancelCurrentRunningTask cannot stop it. Success
     * needs error code 0 and a non-null RouterInfo; otherwise the failure callback gets retObj as
     * it is.
     */
    private void doNetworkDiagnosis(final INetworkDiagnosisCallback callback,final long routerId){
        DiagnosisNetworkTask task = new DiagnosisNetworkTask(mContext);
        task.execute(new ResultCallback<RouterInfo>() {
            @Override
            public void parseResponse(int errorCode, String msg, RouterInfo retObj) {
                // Logs -1 in place of the breakdown when retObj is null, so the log line itself
                // cannot throw.
                LogUtil.d(TAG, "doNetworkDiagnosis handlePostExecute, retObj = " + retObj + " retObj.getStatBreakdown() = " + (retObj==null?-1:retObj.getStatBreakdown()));
                if(errorCode == 0 && retObj!=null){
                    callback.onNetWorkDiagnosisResult(retObj.getStatBreakdown(),routerId);
                }else{
                    callback.onNetWorkDiagnosisFaild(retObj,routerId);
                }
            }
        });
    }

    private void doDiagnosis(final int id,final long routerId) {
        LogUtil.d(TAG, "doDiagnosis diagnosisId = " + id);
        doOtherDiagnosis(id, mListener,routerId);
    }

    /**
     * Unlike startDiagnosisTask, this fires no start callback before the check runs.
     */
    public void diagnosisNetworkConnection(INetworkDiagnosisCallback callback,long routerId){
        doNetworkDiagnosis(callback,routerId);
    }

    /**
     * Replaces mCurrentRunningTask and passes the id as the task's only parameter. Error code 0
     * sends the response to handleDiagnosisResult with the given listener; any other code reports
     * failure to mListener, which is that same listener when called from doDiagnosis.
     */
    private void doOtherDiagnosis(final int diagnosisId,final DiagnoseListener listener ,final long routerId) {
        mCurrentRunningTask = new DiagnosisTask(mContext);
        mCurrentRunningTask.execute(new ResultCallback<Object>() {
            @Override
            public void parseResponse(int errorCode, String msg, Object retObj) {
                LogUtil.d(TAG, "doOtherDiagnosis, retObj = " + retObj + " errCode = " + errorCode);
                if (errorCode == 0) {
                    handleDiagnosisResult(diagnosisId, retObj, listener,routerId);
                }else{
                    mListener.onDiagnoseFail(diagnosisId,routerId);
                }
            }
        }, String.valueOf(diagnosisId));
    }

    /**
     * A null raw object, a failed JSON conversion or a missing per-check sub-object each end in
     * onDiagnoseFail. Otherwise the field "r" decides the outcome: "-1" is a failure, and any
     * other value is a finished result whose abnormal flag depends on the check.
     */
    public void handleDiagnosisResult(int diagnosisId, Object retObj, DiagnoseListener listener,long routerId) {
        if (retObj == null) {
            listener.onDiagnoseFail(diagnosisId,routerId);
            return;
        }
        JSONObject vdata = JsonUtil.asJsonObject(retObj);
        if (vdata == null) {
            listener.onDiagnoseFail(diagnosisId,routerId);
            return;
        }

        JSONObject t = getDataJSONObject(diagnosisId,vdata);
        if (t == null) {
            listener.onDiagnoseFail(diagnosisId,routerId);
            return;
        }
        // RouterInfo is updated before the listener is told, so the listener already sees the new
        // figures.
        parseDiagnosisData(mContext, diagnosisId, t);
        // optString returns "" when "r" is absent, never null, so a missing "r" counts as finished
        // and abnormal, not as a failure.
        String r = t.optString("r");
        // For the WAN DNS check, both "0" and "1" mean normal; e.g. r = "2" reports abnormal.
        if(diagnosisId==1){
            if(r!=null && !r.equals("-1")){
                if(r.equals("0")||r.equals("1")){
                    listener.onDiagnoseFinished(diagnosisId,false,routerId);
                }else{
                    listener.onDiagnoseFinished(diagnosisId,true,routerId);
                }
            }else{
                listener.onDiagnoseFail(diagnosisId,routerId);
            }
        }else{
            // For every other check only "0" means normal; e.g. r = "1" here reports abnormal.
            if(r!=null && !r.equals("-1")){
                if(r.equals("0")){
                    listener.onDiagnoseFinished(diagnosisId,false,routerId);;
                }else{
                    listener.onDiagnoseFinished(diagnosisId,true,routerId);;
                }
            }else{
                listener.onDiagnoseFail(diagnosisId,routerId);
            }
        }
    }

    /**
     * Each check id is a single bit, and its key is "t" plus that bit's position: 1 gives t0, 128
     * gives t7, 512 gives t9, 4096 gives t12. An unlisted id, or a key that is absent or is not an
     * object, returns null, which the caller treats as a failure.
     */
    private JSONObject getDataJSONObject(int diagnosisId,JSONObject vdata){
        JSONObject t = null;
        switch (diagnosisId){
            case DIAGNOSIS_WAN_DNS:{
                t = vdata.optJSONObject("t0");
                break;
            }
            case DIAGNOSIS_DHCP_DNS:{
                t = vdata.optJSONObject("t1");
                break;
            }
            case DIAGNOSIS_DMZ:{
                t = vdata.optJSONObject("t2");
                break;
            }
            case DIAGNOSIS_AP_QUARANTINE:{
                t = vdata.optJSONObject("t3");
                break;
            }
            case DIAGNOSIS_CPU_USED:{
                t = vdata.optJSONObject("t4");
                break;
            }
            case DIAGNOSIS_MEMORY_USED:{
                t = vdata.optJSONObject("t5");
                break;
            }
            case DIAGNOSIS_SYSTEM_REFUSE:{
                t = vdata.optJSONObject("t6");
                break;
            }
            case DIAGNOSIS_CHANNEL:{
                t = vdata.optJSONObject("t7");
                break;
            }
            case DIAGNOSIS_DNS_SERVER_SPEED:{
                t = vdata.optJSONObject("t9");
                break;
            }
            case DIAGNOSIS_HWNAT:{
                t = vdata.optJSONObject("t10");
                break;
            }
            case DIAGNOSIS_IPTABLES:{
                t = vdata.optJSONObject("t11");
                break;
            }
            case DIAGNOSIS_SHORT_PREMABLE:{
                t = vdata.optJSONObject("t12");
                break;
            }
        }
        return t;
    }

    /**
     * Copies figures from the check's "data" object into the current RouterInfo. It changes
     * nothing when there is no current router info, when "data" is absent, or when the check is
     * not CPU, memory, system refuse or channel.
     */
    private void parseDiagnosisData(Context context, int diagnosisId, JSONObject t) {

        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        if (routerInfo == null) {
            return;
        }
        JSONObject dataJsonObject ;
        switch (diagnosisId) {
            case DIAGNOSIS_CPU_USED: {
                dataJsonObject = t.optJSONObject("data");
                if(dataJsonObject!=null){
                    // Usage is a fraction scaled to a truncated percent: 0.457 becomes 45. A
                    // missing usage gives NaN from optDouble, and casting NaN to int gives 0.
                    double val = dataJsonObject.optDouble("usage");
                    int percent = (int) (val*100);
                    routerInfo.setCpuUsage(percent);
                }
                break;
            }
            case DIAGNOSIS_MEMORY_USED: {
                dataJsonObject = t.optJSONObject("data");
                if(dataJsonObject!=null){
                    long free = dataJsonObject.optLong("free");
                    long total = dataJsonObject.optLong("total");
                    // Percent used is truncated: free 300 and total 1000 give 70. A total of 0 or
                    // less skips the division and leaves the stored value unchanged.
                    long used = total - free;
                    int percent = 0;
                    if(total>0){
                        percent = (int) (used*100.0f/total);
                        routerInfo.setMemUsage(percent);
                    }

                }
                break;
            }
            case DIAGNOSIS_SYSTEM_REFUSE: {
                dataJsonObject = t.optJSONObject("data");
                if(dataJsonObject!=null){
                    // The value is multiplied by 1024 before it is stored, e.g. 5 becomes 5120; a
                    // missing field stores 0.
                    long garbage = dataJsonObject.optLong("garbage")*1024;
                    routerInfo.setSysRefuse(garbage);
                }
                break;
            }
            case DIAGNOSIS_CHANNEL: {
                dataJsonObject = t.optJSONObject("data");
                if(dataJsonObject!=null){
                    // A missing channel field stores 0.
                    int chnl = dataJsonObject.optInt("channel");
                    routerInfo.setChannel(chnl);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * onOptimizeStart fires before the task is created, so it always comes before the outcome for
     * that id.
     */
    public void startOptimizeTask(int diagnosisId,long routerId) {
        mListener.onOptimizeStart(diagnosisId,routerId);
        doOptimize(diagnosisId,routerId);
    }


    /**
     * Replaces mCurrentOptimizeTask. The response needs error code 0 and must convert to JSON. The
     * raw object is then passed on and converted again in handleOptimizeResult, and both outcomes
     * go to mListener.
     */
    private void doOptimize(final int diagnosisId,final long routerId) {
        LogUtil.d(TAG, "doOptimize diagnosisId = " + diagnosisId);
        mCurrentOptimizeTask = new OptimizeTask(mContext);
        mCurrentOptimizeTask.execute(new ResultCallback<Object>() {
            @Override
            public void parseResponse(int errorCode, String msg, Object retObj) {
                JSONObject retData = JsonUtil.asJsonObject(retObj);
                LogUtil.d(TAG, "doOptimize, retObj = " + retObj + " errCode = " + errorCode);
                if (errorCode == 0 && retData != null) {
                    handleOptimizeResult(diagnosisId, retObj, mListener,routerId);
                }else{
                    mListener.onOptimizeFail(diagnosisId,routerId);
                }
            }
        }, String.valueOf(diagnosisId));
    }


    /**
     * Unlike diagnosis, "r" is read from the top-level object and only "1" means failure. Any
     * other value, including the empty string optString gives for a missing "r", counts as
     * finished. RouterInfo is updated first.
     */
    public void handleOptimizeResult(int diagnosisId, Object retObj, DiagnoseListener listener,long routerId) {
        if (retObj == null) {
            listener.onOptimizeFail(diagnosisId,routerId);
            return;
        }
        JSONObject vdata = JsonUtil.asJsonObject(retObj);
        if (vdata == null) {
            listener.onOptimizeFail(diagnosisId,routerId);
            return;
        } else {
            parseOptimizeData(mContext, diagnosisId, vdata);
            String r = vdata.optString("r");
            if(r.equals("1")){
                listener.onOptimizeFail(diagnosisId,routerId);
            }else{
                listener.onOptimizeFinished(diagnosisId,routerId);
            }
        }
    }

    /**
     * Passes the top-level response, so figures are read from its own "data" field.
     */
    private void parseOptimizeData(Context context, int diagnosisId, JSONObject t) {
        parseDiagnosisData(context, diagnosisId, t);
    }

    /**
     * A task that sleeps about one second, then reports error code 0 with a null message and a
     * null result if a callback is set. Given to handleDiagnosisResult, that null result becomes a
     * failure.
     */
    class TestAbsAsyncTask extends AbsAsyncTask<Object>{
        public TestAbsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return null;
        }

        @Override
        protected TreeMap<String, String> getParamMap(String... params) {
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An interrupted sleep is only printed, and the method still returns null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtil.d(TAG,"TestAbsAsyncTask onPostExecute mCallback = "+mCallback);
            if(mCallback!=null){
                mCallback.parseResponse(0,null,null);
            }
        }
    };

}
