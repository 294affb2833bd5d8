/*
 * Builds the home screen's network panel from the view_net_speed layout and keeps it in step with
 * the current router reported by OnlineManager. notifyNewRouterInfo compares the router's MAC with
 * the last one shown. It then refreshes the ISP name and NetSpeedView in place, resets them for a
 * different router, or switches to exception tips when the router reports a non-zero breakdown
 * code. A MessageListener registered while the views are built receives pushed JSON and hands
 * new-device notices to the UI thread. The host forwards onStart, onStop, onResume and onDestroy,
 * and onDestroy unregisters that listener.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.DeviceListActivity;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.manager.DiagnoseManager;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the device-count row and the speed-test button, told apart by comparing
 * the clicked view with the stored references.
 */
public class HomeNetSpeedView implements View.OnClickListener {
        private static final String TAG = "HomeNetSpeedView";

        private NetSpeedView mNetSpeedView;
        private Activity mActivity;
        private View mRootView;

        private ExceptionTipsView mExceptionTipsView;

        private View mDeviceListView;
        private TextView mDeviceCountView;
        private TextView mISPName;
        private View mSpeedDetectionBtn;
        /**
         * MAC of the router whose data is shown; stays null until notifyNewRouterInfo takes a
         * reset path, and is never updated while the router is in breakdown.
         */
        private String mRouterId;

        /** 绑定的路由器状态 */
        private Mode mMode = new Mode();

        /**
         * Views must exist before notifyNewRouterInfo runs, because it writes to the ISP label and
         * calls into NetSpeedView.
         */
        public HomeNetSpeedView(Activity activity, LayoutInflater inflater, ViewGroup container) {
            mActivity = activity;
            buidViews(inflater,container);
            notifyNewRouterInfo();
        }

        /**
         * Maps a DiagnoseManager breakdown code to its tips screen; any code not listed falls
         * through to the unknown-error screen.
         */
        private void showExceptionMode(int errType) {
            switch(errType){
                case DiagnoseManager.EXCEPTION_CODE_CABLE_DISCONNECT:
                    showCableDisconnectErrMode();
                    break;

                case DiagnoseManager.EXCEPTION_CODE_NET_CARD_ERR:
                    showNetworkCardErrMode();
                    break;

                case DiagnoseManager.EXCEPTION_CODE_CANNOT_GET_IP:
                    showIPConflictErrMode();
                    break;

                case DiagnoseManager.EXCEPTION_CODE_DNS_ERR:
                    showDNSInvalidErrMode();
                    break;

                case DiagnoseManager.EXCEPTION_CODE_ACCOUNT_DENIED:
                    showArrearageErrMode();
                    break;

                default:
                    showUnknowErrMode();
                    break;
            }
        }

        public void notifyNewDevice(String pushMsg){
        }

        /**
         * Records whether the exception tips are on screen; notifyNewRouterInfo reads
         * isExceptionMode to detect recovery once the breakdown code returns to 0.
         */
        class Mode{
            public static final int MODE_NORMAL = 0; //正常
            public static final int MODE_EXCEPTION = 1; //异常
            public static final int MODE_OFFLINE = 2; //离线

            private int mMode = MODE_NORMAL;

            public void setNormalMode(){
                mMode = MODE_NORMAL;
            }

            public boolean isNormalMode(){
                return mMode == MODE_NORMAL;
            }

            public void setExceptionMode(){
                mMode = MODE_EXCEPTION;
            }

            public boolean isExceptionMode(){
                return mMode == MODE_EXCEPTION;
            }

            public void setOfflineMode(){
                mMode = MODE_OFFLINE;
            }

            public boolean isOfflineMode(){
                return mMode == MODE_OFFLINE;
            }
        }

        /**
         * Re-reads the stored push message on every resume, so a notice saved while the page was
         * hidden is still passed to notifyNewDevice.
         */
        public void onResume() {
            checkNewDevice();
        }

        /**
         * 检查是否有新设备要提醒
         */
        public void checkNewDevice(){
            String pushMsg = RouterApplication.getNewDevicePushMsg(mActivity);
            notifyNewDevice(pushMsg);
        }

        private void buidViews(LayoutInflater inflater,ViewGroup container) {
            mRootView = inflater.inflate(R.layout.view_net_speed, container, false);
            mDeviceListView = findViewById(R.id.device_count_layout);
            mDeviceCountView = (TextView)mDeviceListView.findViewById(R.id.device_count);
            mDeviceListView.setOnClickListener(this);

            // 顶部的网络流量/费用 信息
            mNetSpeedView = new NetSpeedView(mActivity,mRootView);

            // 网络速度检测
            mSpeedDetectionBtn = findViewById(R.id.speed_detection_btn);
            mSpeedDetectionBtn.setOnClickListener(this);

            // ISP名称
            mISPName  = (TextView)findViewById(R.id.isp_name);

            // 路由器状态异常界面
            mExceptionTipsView = new ExceptionTipsView(mActivity,mRootView);

            // Paired with removeListener in onDestroy; the same mServiceCallback instance must be
            // passed to both.
            OnlineManager.addListener(mActivity, mServiceCallback);
        }

        private void initData() {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(mActivity);
            if(routerInfo != null){
                // Rewrites the label only when it is empty or differs ignoring case, so a stored
                // "UNICOM" against a new "Unicom" leaves the text untouched.
                if(TextUtils.isEmpty(mISPName.getText()) || ! mISPName.getText().toString().equalsIgnoreCase(routerInfo.getISP())){
                    mISPName.setText(routerInfo.getISP());
                }
            }
        }

        public void onPageScrolled(){
            if(mNetSpeedView!=null){
                mNetSpeedView.onPageScrolled();
            }
        }

        /**
         * Clearing the label first makes initData's empty check true, so the current ISP is always
         * written again before the speed view resets.
         */
        private void reset(){
            mISPName.setText("");

            initData();

            mNetSpeedView.reset();
        }

        public void onStart() {
            mNetSpeedView.onStart();
        }

        public void onStop() {
            mNetSpeedView.onStop();
        }

        public void onDestroy() {
            OnlineManager.removeListener(mActivity, mServiceCallback);
            mNetSpeedView.onDestory();
        }

        protected View findViewById(int id) {
            return mRootView.findViewById(id);
        }

        public View getRootView(){
            return mRootView;
        }

        private MessageListener mServiceCallback = new MessageListener(){
        @Override
            public void onMessage(String str) {
                LogUtil.d(TAG, "The arrived message : " + str);

                JSONObject jsonObject = null;
                int tMsgType = -1;
                String tMsgData = null;
                // If the text is not valid JSON, jsonObject stays null and the message is dropped
                // below; a missing "type" gives 0 from optInt, and a missing "data" gives an empty
                // string.
                try {
                    jsonObject = new JSONObject(str);
                    tMsgType = jsonObject.optInt("type");
                        tMsgData = jsonObject.optString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(jsonObject != null){
                    LogUtil.d(TAG, "The arrived message type: " + tMsgType);
                    // 处理新设备提示
                    final String msgData = tMsgData;
                    // Type 1 is the new-device notice; it is posted with runOnUiThread so any view
                    // work in notifyNewDevice runs on the main thread.
                    if(tMsgType==1){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyNewDevice(msgData);
                            }
                        });
                    }
                }
            }
        };

        public void notifyDeviceCountChanged(int deviceCount){
            // The count is formatted into the home_device_count string and parsed as HTML, so
            // markup in that resource is rendered in the label.
            mDeviceCountView.setText(Html.fromHtml(mActivity.getString(R.string.home_device_count,deviceCount)));
        }

        /**
         * Picks one of four outcomes: breakdown, recovery, refresh of the same or absent router,
         * or full reset for a new router.
         */
        public void notifyNewRouterInfo(){
            String newRouterId = null;
            RouterInfo ri = OnlineManager.getCurrentRouterInfo(mActivity);
            if(ri != null){
                newRouterId = ri.getMac();
            }

            LogUtil.d(TAG ,"notifyNewRouterInfo mRouterId = " + mRouterId +" newRouterId = "+newRouterId );
            if(ri != null){
                LogUtil.d(TAG ,"notifyNewRouterInfo getSsid = " + ri.getSsid() +" ri.getStatBreakdown() = "+ri.getStatBreakdown() + " ri.getOnline() "+ri.getOnline());
                // A non-zero breakdown code takes over the panel: the speed loop stops, data is
                // refreshed once, and the early return keeps mRouterId unchanged.
                if(ri.getStatBreakdown() != 0){
                    mMode.setExceptionMode();
                    showExceptionMode(ri.getStatBreakdown());
                    mNetSpeedView.stopLoop();
                    initData();
                    mNetSpeedView.initData();
                    return;
                }else{
                    // 恢复正常
                    if(mMode.isExceptionMode()){
                        mMode.setNormalMode();
                        mExceptionTipsView.hideExceptionTips();
                        reset();
                        mRouterId = newRouterId;
                        return;
                    }
                }
            }

            // Neither MAC known, as when no router has been found yet, so the panel refreshes in
            // place without reset.
            if(TextUtils.isEmpty(mRouterId) && TextUtils.isEmpty(newRouterId)){
                initData();
                mNetSpeedView.initDataIfNeed();
            }else if(!TextUtils.isEmpty(mRouterId) && TextUtils.isEmpty(newRouterId)){
                // 未连接上WiFi
                initData();
                mNetSpeedView.initDataIfNeed();
            }else if((!TextUtils.isEmpty(mRouterId) || TextUtils.isEmpty(newRouterId)) && mRouterId.equalsIgnoreCase(newRouterId)){
                // 同一台路由
                initData();
                mNetSpeedView.initDataIfNeed();

            }else{
                // 新的路由
                reset();
                mRouterId = newRouterId;
            }
        }

        @Override
        public void onClick(View v) {
            if(v==mDeviceListView){
                // In experience mode the device list is not opened; a toast is shown at the bottom
                // instead.
                if(SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")){
                    // toast 提示
                    ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
                }else{
                    ActivityUtils.startNewTask(mActivity, DeviceListActivity.class);
                }
            }else if(v == mSpeedDetectionBtn){
                // A new SpeedTestView is created per tap, and its measured speed is handed to
                // NetSpeedView as the highest speed.
                SpeedTestView speedTestView = new SpeedTestView(mActivity);
                speedTestView.setOnSpeedTestListener(new SpeedTestView.OnSpeedTestListener() {
                    @Override
                    public void onSpeedTestResult(long speed) {
                        mNetSpeedView.notifiyHighestNetSpeed(speed);
                    }
                });
                speedTestView.show(v);
            }
        }

        private View.OnClickListener mNoConnectWifiOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startNewTask(mActivity,ConnectWifiActivity.class);
            }
        };

        /**
         * 路由器离线状态
         */
        private void showRouterOfflineMode(){
        }

        /**
         * 未连接上WIFI状态
         */
        public void showNoConnectWifiMode(){
        }

        /**
         * 网线断开
         */
        public void showCableDisconnectErrMode(){
                // Each error screen below delegates to the ExceptionTipsView built over mRootView
                // in buidViews.
                mExceptionTipsView.showCableDisconnectErrMode();
        }

        /**
         * 网卡错误
         */
        public void showNetworkCardErrMode(){
                mExceptionTipsView.showNetworkCardErrMode();
        }

        /**
         * DNS错误
         */
        public void showDNSInvalidErrMode(){
                mExceptionTipsView.showDNSInvalidErrMode();
        }

        /**
         * IP冲突
         */
        public void showIPConflictErrMode(){
                mExceptionTipsView.showIPConflictErrMode();
        }


        /**
         * 欠费错误
         */
        public void showArrearageErrMode(){
                mExceptionTipsView.showArrearageErrMode();
        }

        /**
         * 未知的错误
         */
        public void showUnknowErrMode(){
                mExceptionTipsView.showUnknowErrMode();
        }

    }
