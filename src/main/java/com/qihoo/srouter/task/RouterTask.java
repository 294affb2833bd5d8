/*
 * Base for router operations that go either straight to the router on its local network or through
 * the cloud API. buildParams and getUrl each pick the route on their own from the same inputs: the
 * remote-only flag, whether the phone is on the router's login Wi-Fi, the current router's online
 * state, and whether the stored login BSSID matches that router's MAC. Local requests carry a cmd
 * name, the device id and the stored local ticket. Subclasses supply the two param builders and
 * the API path, and the path also yields the default command.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public abstract class RouterTask extends BaseUrlTask {

	public RouterTask(Context context) {
		super(context, null);
	}

	/**
	 * 本地或远程请求
	 *
	 * @param params
	 *            请求参数
	 * @return 请求参数
	 */
	@Override
	protected TreeMap buildParams(String... params) {
		// Remote-only skips the Wi-Fi check entirely; getUrl and isLocalService also choose the
		// cloud when this flag is set.
		if(isRemoteOnly()){
			return buildRemoteParams(params);
		}
		if (NetworkUtils.isLoginRouterWifiAvailable(context)) {
			TreeMap treeMap = buildLocalParams(params);
			// Subclasses may return null local params, as UmountDiskTask does; an empty map still
			// carries cmd, user_mac and ticket.
			if (treeMap == null) {
				treeMap = new TreeMap();
			}
			treeMap.put("cmd", getCommand());
			treeMap.put("user_mac", AppUtils.getDeviceId(context));//用户ID
			treeMap.put("ticket",
					ProviderHelper.queryPref(context, "local_manage_token_key"));
			Logger.debug("AbsLocalRemoteAsyncTask", "cmd = " +
					getCommand() + ", user_mac = " + AppUtils.getDeviceId(context));
			RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
			// Null router info counts as reachable locally; only a known router that is offline
			// leads to the BSSID comparison below.
			boolean isRemote = routerInfo!=null&&!routerInfo.isOnline();
			if (isRemote) {
					String mac = ProviderHelper.queryPref(context, "login_router_bssid");
					if (!AppUtils.isSameRouterMac(routerInfo.getMac(), mac)) {
						//如果路由器是离线，并且手机所连接wif不是目标路由器
						return  buildRemoteParams(params);
					}
			}

			return treeMap;//同一局域网请求
		}
		return buildRemoteParams(params);
	}
	/**
	 * Read by buildParams, getUrl and isLocalService, so it must be set before the request is
	 * built for all three to agree.
	 */
	private boolean remoteOnly;

	public void setRemoteOnly(boolean remoteOnly) {
		this.remoteOnly = remoteOnly;
	}

	protected boolean isRemoteOnly(){
		return remoteOnly;
	}
	/**
	 * 子类实现此方法构造请求参数
	 *@param args 请求参数
	 * @return 返回本地请求参数
	 */
	public abstract TreeMap buildLocalParams(String... args);
	/**
	 * 子类实现此方法构造请求参数
	 *@param args 请求参数
	 * @return 返回远程参数
	 */
	public abstract TreeMap buildRemoteParams(String... args);
	@Override
	protected String getUrl() {
		String url = "https://api.service.example:80/";

		// A remote-only task goes to the cloud even on the router's Wi-Fi, as its params do.
		if (NetworkUtils.isLoginRouterWifiAvailable(context) && !isRemoteOnly()) {
			// The API path is not added to the local URL; the router learns the operation only
			// from the cmd parameter that buildParams adds.
			String localUrl = "http://local.service.example/home1/";
			// With an empty API path the local URL is never used, and the request goes to the bare
			// cloud base URL.
			if (!TextUtils.isEmpty(getApiPath())) {
				RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
				boolean isLocal = routerInfo == null || routerInfo.isOnline();
				if (isLocal) {//在线路由
					url = localUrl;
				} else {
					//离线路由时，查看手机所连接的wifi，来判断是使用本地http还是远程http
					String mac = ProviderHelper.queryPref(context, "login_router_bssid");
					isLocal = AppUtils.isSameRouterMac(routerInfo.getMac(), mac);
					if (!isLocal) {
						//离线路由，也不是当前wifi连接路由的mac即是连接其他路由
						url = url.concat(getApiPath());
					} else {
						//离线路由，是当前wifi连接路由的mac
						url = localUrl;
					}
				}
			} else {
				url = url.concat(getApiPath());
			}
		} else {
			url = url.concat(getApiPath());
		}
		return url;
	}

	@Override
	public boolean isLocalService() {
		if(isRemoteOnly())return false;
		boolean isLocal = false;
		// Returns true in the same cases where getUrl picks the local URL, e.g. when the router is
		// offline but the stored login BSSID matches its MAC.
		if (NetworkUtils.isLoginRouterWifiAvailable(context) && !TextUtils.isEmpty(getApiPath())) {
			RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
			isLocal = routerInfo == null || routerInfo.isOnline();
			if(!isLocal){
				Logger.debug("AbsLocalRemoteAsyncTask","abslocal isLocalService, routerInfo.getMac() = "+
						routerInfo.getMac());
				//离线路由时，查看手机所连接的wifi，来判断是使用本地http还是远程http
				String mac = ProviderHelper.queryPref(context, "login_router_bssid");
				isLocal = AppUtils.isSameRouterMac(routerInfo.getMac(), mac);
			}

		}else{
			Logger.debug("AbsLocalRemoteAsyncTask","abslocal isLocalService, false");
		}
		return isLocal;
	}

	protected String getCommand() {
		// Slashes become dots, e.g. router/setNeedPermit gives router.setNeedPermit; an empty or
		// null path gives an empty command.
		return !TextUtils.isEmpty(getApiPath())?getApiPath().replaceAll("/", "."):"";
	}

	public abstract String getApiPath();
}
