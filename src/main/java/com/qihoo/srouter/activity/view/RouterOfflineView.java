/*
 * Shows or hides an offline notice inside a wrapper layout and picks its message from the router
 * state held by OnlineManager. Views come from the given content view or, if that is null, from
 * the activity. The notice's button opens the Wi-Fi connection screen as a new task.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.Map;

public class RouterOfflineView {

    private Activity mActivity;
    private View mRootView;
    private View mLayout;
    private TextView mOfflineTips;
    private View mOfflineBtn;

    private View.OnClickListener mNoConnectWifiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtils.startNewTask(mActivity, ConnectWifiActivity.class);
        }
    };

    public RouterOfflineView(Activity activity,View contentView){
        mActivity = activity;
        mRootView = contentView;

        buidView();
    }

    public View findViewById(int id){
        return mRootView == null ? mActivity.findViewById(id):  mRootView.findViewById(id);
    }

    public void buidView(){
        mLayout = findViewById(R.id.offline_layout_wrapper);
        mOfflineTips = (TextView)findViewById(R.id.offline_tips);
        mOfflineBtn = findViewById(R.id.offline_btn);
        mOfflineBtn.setOnClickListener(mNoConnectWifiOnClickListener);
    }

    /**
     * Three cases show the not-connected text with the button visible: no known routers, no
     * current router or one whose online flag is 1, and local mode. Any other current router gets
     * the offline text with the button hidden.
     */
    public void show(){
        mLayout.setVisibility(View.VISIBLE);
        Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(mActivity);

        if(routerMap == null || routerMap.isEmpty()){
            mOfflineTips.setText(R.string.router_not_connect);
            mOfflineBtn.setVisibility(View.VISIBLE);
            return;
        }
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(mActivity);
        if(ri == null || ri.getOnline() == 1){
            mOfflineTips.setText(R.string.router_not_connect);
            mOfflineBtn.setVisibility(View.VISIBLE);
            return ;
        }
        if(RouterUtils.isLocalMode(mActivity)){
            mOfflineTips.setText(R.string.router_not_connect);
            mOfflineBtn.setVisibility(View.VISIBLE);
        }else{
            mOfflineTips.setText(R.string.router_offline);
            mOfflineBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding changes only the wrapper's visibility; the text and button state stay as show left
     * them.
     */
    public void hide(){
        mLayout.setVisibility(View.GONE);
    }
}
