/*
 * Shows or hides an offline notice with a tip text and a button that opens the Wi-Fi connection
 * screen. The views are looked up once, from a given root or from the activity. Each call to show
 * picks the message from stored router data. It shows "not connected" with the button unless the
 * user has routers, the current router exists, its state is not 1 and the app is not in local
 * mode. In that one case it shows "offline" and hides the button.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.Map;

public class OfflineView {
    /**
     * Package-private so ConnectWifiClickListener3 can use it to start the Wi-Fi activity.
     */
    Activity activity;
    private TextView tipsText;
    private View button;
    private View rootView;
    private View wrapper;

    private View.OnClickListener btnClickListener = new ConnectWifiClickListener3(this);

    public OfflineView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    /**
     * Falls back to the activity's view tree when no root view was supplied.
     */
    public View findView(int resId) {
        return rootView == null ? activity.findViewById(resId) : rootView.findViewById(resId);
    }

    public void initViews() {
        wrapper = findView(R.id.offline_layout_wrapper);
        tipsText = (TextView) findView(R.id.offline_tips);
        button = findView(R.id.offline_btn);
        button.setOnClickListener(btnClickListener);
    }

    public void show() {
        wrapper.setVisibility(View.VISIBLE);
        // Router data is read again on every show, so the message reflects the current state and
        // not the state when the view was built.
        Map userRouters = OnlineManager.getRouterMap(activity);
        if (userRouters != null && !userRouters.isEmpty()) {
            RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(activity);
            // Example: with two saved routers and a current router in state 1, the tip reads "not
            // connected" and the button stays visible.
            if (currentRouter == null || currentRouter.getState() == 1) {
                tipsText.setText(R.string.router_not_connect);
                button.setVisibility(View.VISIBLE);
            } else {
                // In local mode a known router still gets the "not connected" tip with the button,
                // not the "offline" message.
                if (RouterUtils.isLocalMode(activity)) {
                    tipsText.setText(R.string.router_not_connect);
                    button.setVisibility(View.VISIBLE);
                } else {
                    // This is the only path that hides the button.
                    tipsText.setText(R.string.router_offline);
                    button.setVisibility(View.GONE);
                }
            }
        } else {
            tipsText.setText(R.string.router_not_connect);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        wrapper.setVisibility(View.GONE);
    }
}
