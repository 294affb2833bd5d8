/*
 * Handles the server's reply to a router bind request started from LoginActivity. parseResponse
 * passes the data to handleBindResult. On success, that method stores the router, marks the
 * matching entry in the known-router map as bound to the account or adds the new router, and posts
 * BindRouterNavigateTask five seconds later. Every failure aborts the optional CompletionCallback,
 * closes the loading and other dialogs, and shows a toast chosen by the result code. On success
 * the callback's onComplete runs before any router state is saved.
 */
package com.qihoo.srouter.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.Iterator;
import java.util.Map;

class BindRouterCallback extends ResultCallback
{
    /**
     * Owning login screen; its activity, loadingDialog and dialogs are used here and later by
     * BindRouterNavigateTask.
     */
    final LoginActivity activity;
    /**
     * May be null, and every use is guarded. It gets onComplete on success and onAbort on each
     * failure branch.
     */
    final CompletionCallback callback;

    BindRouterCallback(LoginActivity loginactivity, CompletionCallback completioncallback)
    {
        activity = loginactivity;
        callback = completioncallback;
    }

    public void onStart()
    {
    }

        @Override
        public void parseResponse(int code, String message, Object data)
        {
            // A null data casts to null and is handled as a failure; a payload of another type
            // throws ClassCastException.
            handleBindResult(code, message, (RouterInfo)data);
        }

        public void handleBindResult(int code, String message, RouterInfo routerinfo)
        {
            // Success needs all three: code 0, a router and a non-empty router id. Code 0 with a
            // missing router or id matches none of the later codes and falls to the final branch,
            // which toasts the server message or the generic failure string.
            if (code == 0 && routerinfo != null && !TextUtils.isEmpty(routerinfo.getRouterId()))
            {
			// Set when an existing map entry matches the bound router's MAC, so the router is not
			// added a second time.
			boolean flag = false;
            if (callback != null)
            {
                callback.onComplete();
            }
				OnlineManager.saveRouterInfo(activity.activity, routerinfo);
				Map map = OnlineManager.getRouterMap(activity.activity);
				Logger.debug("LoginActivity", (new StringBuilder()).append("map = ").append(map).toString());
				// A null map skips both the matching and the insertion; the router was still saved
				// by saveRouterInfo above.
				if (map != null)
				{
					Logger.debug("LoginActivity", (new StringBuilder()).append("map.size() = ").append(map.size()).toString());
					RouterInfo routerinfo1;
					// enable the first known router matching the bound one, otherwise add it
					for (Iterator iterator = OnlineManager.getRouterMap(activity.activity).values().iterator(); iterator.hasNext(); )
					{
						routerinfo1 = (RouterInfo)iterator.next();
                    Logger.debug("LoginActivity", (new StringBuilder()).append("BindRouterTask, isSame360Wifi = ").append(AppUtils.isSameRouterMac(routerinfo1.getMac(), routerinfo.getMac())).toString());
                    // Routers are matched by MAC through isSameRouterMac, not by router id.
                    // Only the first match is marked bound.
                    if (AppUtils.isSameRouterMac(routerinfo1.getMac(), routerinfo.getMac()))
					{
                    	routerinfo1.setBindWith360Account(true);                  
                    	flag =  true;
                    	break;
					}
                }
					if (!flag)
					{
						OnlineManager.getRouterMap(activity.activity).put(routerinfo.getRouterId(), routerinfo);
					}
				}
				// The no-argument Handler posts to the calling thread's Looper, so this must run
				// on a thread that has one; after 5000 ms the task closes the dialogs and opens
				// MainActivity.
				new Handler().postDelayed(new BindRouterNavigateTask(this), 5000L);
            }
            else if (code == 1004)
            {
                if (callback != null)
                {
                    callback.onAbort();
                }
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                // Each failure branch runs the same three steps in this order: abort the callback,
                // dismiss the loading dialog, close the other dialogs. Only the toast text
                // differs.
                activity.closeDialogs();
                ToastHelper.showBottomToast(activity.activity, R.string.manager_irouter_bind_other_account);
            } else
            if (code == -1004 || code == -1010)
            {
                if (callback != null)
                {
                    callback.onAbort();
                }
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                activity.closeDialogs();
                ToastHelper.showBottomToast(activity.activity, R.string.manager_irouter_bind_password_wrong);
            } else
            if (code == 9)
            {
                if (callback != null)
                {
                    callback.onAbort();
                }
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                activity.closeDialogs();
                ToastHelper.showBottomToast(activity.activity, R.string.manager_irouter_bind_login_invalid);
            } else
            if (code == 1002)
            {
                if (callback != null)
                {
                    callback.onAbort();
                }
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                activity.closeDialogs();
                ToastHelper.showBottomToast(activity.activity, R.string.manager_irouter_bind_router_not_online);
            } else
            {
                // Any other code: the server's message is shown when it is not empty, otherwise
                // the generic bind failure string.
                if (callback != null)
                {
                    callback.onAbort();
                }
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                activity.closeDialogs();
                if (!TextUtils.isEmpty(message))
                {
                    ToastHelper.showBottomToast(activity.activity, message);
                } else
                {
                    ToastHelper.showBottomToast(activity.activity, R.string.bing_wifi_fail);
                }
            }
        }
}
