/*
 * Drives the home screen's top bar: the router name text and the slide menu button. On
 * construction it fills in the router name and, for a logged-in user, starts a background avatar
 * load. sendBitmap hands a loaded bitmap to a handler on the creating thread. Tapping the name
 * opens either the Wi-Fi connect screen or router management, and the menu button is forwarded to
 * a listener set from outside.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlBitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlHolder;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.RouterManageActivity;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.Map;

/**
 * 首页 顶部bar，显示当前路由器名称
 */
public class TopBarController implements View.OnClickListener {

    Activity activity;

    private View topBar;
    private View.OnClickListener slideMenuListener;

    private TextView nameText;

    private UserInfo userInfo;

    private RouterInfo routerInfo;


    public TopBarController(Activity activity) {
        this.activity = activity;
        routerInfo = OnlineManager.getCurrentRouterInfo(this.activity);
        // Every later view lookup goes through this bar view, so the activity's layout must
        // already contain id_center_topbar.
        topBar = this.activity.findViewById(R.id.id_center_topbar);

        // Field initializers, including handler's, run before this body, so handler already exists
        // when bindViews starts the avatar load.
        bindViews();
    }

    private View findView(int resId) {
        // Looks only inside the top bar, not the whole activity.
        return topBar.findViewById(resId);
    }

    /**
     * Bound to the creating thread's looper. sendBitmap posts what 0 with the bitmap, so
     * BitmapMessageCallback receives it on that thread.
     */
    private Handler handler = new Handler(new BitmapMessageCallback(this));

    void sendBitmap(Bitmap bitmap) {
        // Taken from handler, so sendToTarget delivers the message to BitmapMessageCallback on the
        // handler's thread, whichever thread calls this.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = bitmap;
        msg.sendToTarget();
    }

    private void bindViews() {
        nameText = (TextView) findView(R.id.id_bound_router_name);

        // Both views share this controller as their listener; onClick tells them apart by id.
        nameText.setOnClickListener(this);
        findView(R.id.id_slide_menu_btn).setOnClickListener(this);
        refreshRouterName();
        refreshAccount();

    }

    private void refreshAccount() {
        // When logged out, the stored user is cleared and no avatar load starts.
        if (!OnlineManager.isUserLoggedIn(activity)) {
            userInfo = null;
            return;
        }

        userInfo = OnlineManager.getUserInfo(activity);

        String url = userInfo.getAvatarUrl();

        BitmapLoaderThread loaderThread = new BitmapLoaderThread(
                activity);
        loaderThread.setCallback(new AccountAvatarCallback(this, loaderThread));
        loaderThread.setCacheDir(CacheConstants.getAvatarCachePath(activity));
        loaderThread.start();
        UrlHolder holder = new UrlHolder(url);
        UrlBitmapRequest request = new UrlBitmapRequest(holder);
        // When load returns no bitmap, the thread is not quit here and keeps running; the callback
        // was also given the thread.
        BitmapRequest result = loaderThread.load(request);
        // Already cached: the loader thread is no longer needed
        if (result != null && result.bitmap != null) {
            loaderThread.quit();
        }
    }

    /**
     * In experience mode with no current router, shows the experience SSID or the last bound
     * router's name. Otherwise shows the current router, with state 0 shown as the experience-mode
     * SSID.
     */
    public void refreshRouterName() {
        // Re-read on each call rather than taken from the routerInfo field.
        RouterInfo current = OnlineManager.getCurrentRouterInfo(activity);
        boolean is_experience_mode = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        if (is_experience_mode && current == null) {
            RouterInfo experienceMode = RouterUtils.createExperienceRouter(activity);
            Map<String, RouterInfo> routerInfoMap = OnlineManager.getRouterMap(activity);
            // With no saved routers, only the experience router's SSID can be shown.
            if (routerInfoMap == null || routerInfoMap.isEmpty()) {
                if (experienceMode != null) {
                    nameText.setText(experienceMode.getSsid());
                }
            } else {
                // The last bound router's name is tried when there is no experience router, or
                // when that router is bound to an account and the user is logged in; otherwise the
                // experience SSID is shown.
                if (experienceMode == null || (experienceMode.isBindWith360Account() && OnlineManager.isUserLoggedIn(activity))) {
                    String lastRouterId = OnlineManager.getLastRouterId(activity);
                    if (!TextUtils.isEmpty(lastRouterId)) {
                        // Example: if lastRouterId is a and the map holds a router under a, the
                        // text is router_bind_router_name formatted with that router's SSID. A
                        // missing id or entry falls back to the experience SSID, or leaves the
                        // text unchanged when there is no experience router.
                        RouterInfo boundRouterInfo = routerInfoMap.get(lastRouterId);
                        if (boundRouterInfo != null) {
                            nameText.setText(activity.getString(R.string.router_bind_router_name, boundRouterInfo.getSsid()));
                        } else if (experienceMode != null) {
                            nameText.setText(experienceMode.getSsid());
                        }
                    } else if (experienceMode != null) {
                        nameText.setText(experienceMode.getSsid());
                    }
                } else {
                    if (NetworkUtils.isLoginRouterWifiAvailable(activity)) {
                        nameText.setText(experienceMode.getSsid());
                    } else {
                        nameText.setText(experienceMode.getSsid());
                    }
                }
            }
        } else {
            // Outside the experience case, a missing current router leaves the previous text in
            // place.
            if (current == null) {
                return;
            }
            if (current.getState() == 0) {
                nameText.setText(R.string.experience_mode_ssid);
            } else {
                nameText.setText(current.getSsid());
            }
        }
    }

    public void reload() {
        // Only the router field and the avatar are refreshed; the name text needs a separate
        // refreshRouterName call.
        this.routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        refreshAccount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_bound_router_name:
                // Experience mode with no saved routers opens ConnectWifiActivity flagged as
                // coming from the main activity; every other case opens router management.
                boolean is_experience_mode = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
                if (is_experience_mode) {
                    Map<String, RouterInfo> routerInfoMap = OnlineManager.getRouterMap(activity);
                    if (routerInfoMap == null || routerInfoMap.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_from_main_activity", true);
                        ActivityUtils.startNewTaskWithExtras(activity, ConnectWifiActivity.class, bundle);
                        return;
                    } else {
                        ActivityUtils.startNewTask(activity, RouterManageActivity.class);
                        return;
                    }
                } else {
                    ActivityUtils.startNewTask(activity, RouterManageActivity.class);
                    return;
                }
            case R.id.id_slide_menu_btn:
                // The menu button does nothing until setSlideMenuListener has been called.
                if (slideMenuListener != null) {
                    slideMenuListener.onClick(view);
                }
                break;
        }
    }

    public void setSlideMenuListener(View.OnClickListener listener) {
        // Replaces any earlier listener; with null, menu button clicks do nothing.
        this.slideMenuListener = listener;
    }
}
