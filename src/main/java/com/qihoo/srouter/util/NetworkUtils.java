/*
 * Classifies the device's current connection and builds HTTP objects configured for it.
 * getNetworkType maps the active NetworkInfo to one of the class constants, splitting mobile
 * subtypes by their extra info into wap and non-wap codes, and isWapNetwork is built on that
 * result. Another group compares the connected Wi-Fi access point with a router BSSID, SSID and
 * manage token stored through ProviderHelper. createHttpClient sets timeouts and a user agent, and
 * createHttpRequest adds a system proxy only when the active network is not Wi-Fi.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.srouter.provider.ProviderHelper;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkUtils {

    /**
     * These are the codes getNetworkType returns. It returns -1 instead when there is no available
     * network, when the type is neither Wi-Fi nor mobile, or when the mobile subtype is not listed
     * in its switch.
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_GPRS = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_CMWAP = 4;
    public static final int NETWORK_TYPE_CMNET = 5;

    public static int getNetworkType(Context context) {
        int result = -1;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // For mobile connections the extra info carries the APN name, which the helpers below
            // search for "wap".
            String extraInfo = info.getExtraInfo();
            Logger.debug("NetworkUtils", "extraInfo=" + extraInfo);
            int nType = info.getType();
            if (nType ==  ConnectivityManager.TYPE_WIFI) {
                result = NETWORK_TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                final int subType = info.getSubtype();
                switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = get2GType(extraInfo);
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result =  get3GType(extraInfo);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A slow subtype such as EDGE with extra info "CMWAP" lowercases to "cmwap", contains "wap",
     * and returns NETWORK_TYPE_CMWAP (4). Any other or null extra info returns NETWORK_TYPE_CMNET
     * (5).
     */
    private static int get2GType(String extraInfo) {
        int result = NETWORK_TYPE_CMNET;
        if (extraInfo != null) {
        	String t = extraInfo.toLowerCase();
            if(t != null && t.contains("wap"))
                result = NETWORK_TYPE_CMWAP;
        }
        return result;
    }

    /**
     * A faster subtype with "wap" in its extra info returns NETWORK_TYPE_GPRS (2); otherwise,
     * including null extra info, it returns NETWORK_TYPE_3G (3).
     */
    private static int get3GType(String extraInfo) {
        int result = NETWORK_TYPE_3G;
        if (extraInfo != null) {
        	String t = extraInfo.toLowerCase();
        	if(t != null && t.contains("wap")) 
        		result = NETWORK_TYPE_GPRS;
        }
        return result;
    }
    
    /**
     * True only for the two codes returned by the wap branches of get2GType and get3GType, so
     * Wi-Fi, non-wap mobile and -1 all give false.
     */
    public static boolean isWapNetwork(Context context) {
        int nTyp = getNetworkType(context);
        return  (NETWORK_TYPE_CMWAP == nTyp || NETWORK_TYPE_GPRS == nTyp);
    }

    /**
     * Requires an active network that reports connected and whose state is CONNECTED; a missing
     * manager or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if ((info.getState() == NetworkInfo.State.CONNECTED)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
    
	/**
	 * Checks the Wi-Fi network whichever network is active, and counts a connection still being
	 * set up as connected.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				result = (info != null && info.isConnectedOrConnecting());
			}
		} catch (Throwable e) {
		}
		return result;
	}
    
    /**
     * Reads the stored router BSSID and manage token and delegates, so both must have been saved
     * for this to return true.
     */
    public static boolean isLoginRouterWifiAvailable(Context context) {
    	String pref360BSSID = ProviderHelper.queryPref(context, "login_router_bssid");
    	String token = ProviderHelper.queryPref(context, "local_manage_token_key");
    	return isPref360WifiAvailable(context, pref360BSSID, token);
    }
    
	public static boolean isPref360WifiAvailable(Context context, String pref360BSSID, String token) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		boolean isPref360Wifi;
		// Without connection info or a BSSID the method returns false before any comparison.
		if (info != null && !TextUtils.isEmpty(info.getBSSID())) {
			Logger.debug("NetworkUtils", "isPref360WifiAvailable, info.getSSID() = " + info.getBSSID() 
					+ ", pref.ssid = " + ProviderHelper.queryPref(context, "login_router_bssid"));
			String bssid = info.getBSSID();
			// When AppUtils.is360Wifi accepts the BSSID, it is matched against the stored BSSID
			// plus the even-channel check; otherwise the method falls back to comparing SSIDs.
			if (AppUtils.is360Wifi(bssid)) {
				isPref360Wifi = isBssidMatch(context, bssid, pref360BSSID) && AppUtils.is360WifiEvenChannel(bssid);
			} else {
				isPref360Wifi = isPref360WifiBySsid(context);
			}
			Logger.debug("NetworkUtils", "isPref360WifiAvailable, isWifiAvailable(context) = " + info.getBSSID() + ", isPref360Wifi = " + isPref360Wifi
					+ ", !TextUtils.isEmpty(loginRouterToken) = " + !TextUtils.isEmpty(token));
			// Even after a match, the result also needs Wi-Fi connected or connecting and a
			// non-empty token.
			return isWifiConnected(context) && isPref360Wifi && !TextUtils.isEmpty(token);
		} else {
			return false;
		}
	}
	
	public static boolean isLoginRouterBssidMatch(Context context, String bssid) {
		String pref360BSSID = ProviderHelper.queryPref(context, "login_router_bssid");
		return isBssidMatch(context, bssid, pref360BSSID);
	}
	
	/**
	 * An empty current BSSID is rejected here before AppUtils.isSameRouterMac sees it; the stored
	 * value is passed through unchecked.
	 */
	public static boolean isBssidMatch(Context context, String bssid, String prefBssid) {
		if (TextUtils.isEmpty(bssid)) {
			return false;
		}
		return AppUtils.isSameRouterMac(prefBssid, bssid);
	}
	

	public static boolean isPref360WifiBySsid(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();

        boolean result = false;
        if (info != null && !TextUtils.isEmpty(info.getSSID())) {
            // The stored SSID is queried from ProviderHelper on each use, including twice in this
            // log line.
            Logger.debug("NetworkUtils", "isPref360WifiBySsid, info.getSSID() = " + info.getSSID() + ", pref.ssid = " 
            + ProviderHelper.queryPref(context, "login_router_ssid") + ",equals = " + AppUtils.isSsidEquals(info.getSSID(), ProviderHelper.queryPref(context, "login_router_ssid")));
            result = AppUtils.isSsidEquals(info.getSSID(), ProviderHelper.queryPref(context, "login_router_ssid"));
        }
        return result;
    }
	
	/**
	 * Scans every network the manager reports and stops at the first one connected or connecting;
	 * a null array, a missing manager or any throwable gives false.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr == null) {
				result = false;
			} else {
				NetworkInfo[] netInfos = conMgr.getAllNetworkInfo();
				if (netInfos != null) {
					for (NetworkInfo info : netInfos) {
						if (info.isConnectedOrConnecting()) {
							result = true;
							break;
						}
					}
				} else {
					result = false;
				}
			}
		} catch (Throwable e) {
		}
		return result;
	}
	
	/**
	 * Connect and read timeouts are both 20000 ms and the socket buffer is 8192 bytes; each call
	 * builds a new client.
	 */
	public static HttpClient createHttpClient() {
		 BasicHttpParams http_params = new BasicHttpParams();
         HttpConnectionParams.setConnectionTimeout(http_params, 20000);
         HttpConnectionParams.setSoTimeout(http_params, 20000);
         HttpConnectionParams.setSocketBufferSize(http_params, 8192);
         HttpProtocolParams.setUserAgent(http_params, "360SuperRouter");
         HttpClient httpClient = new DefaultHttpClient(http_params);
		 return httpClient;
	}
	
	/**
	 * Returns an HttpGet or an HttpPost typed as Object, so callers must cast it to the request
	 * class they need.
	 */
	public static Object createHttpRequest(Context context, String url, boolean isGet, boolean supportGzip) {
		boolean  isWap = false;
        String proxyHost = null;
        int proxyPort = -1;
        
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        
        // Only an active non-Wi-Fi network is checked for a system proxy; with no active network
        // the request goes direct.
        if (ni != null && ni.getType() != ConnectivityManager.TYPE_WIFI) {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
            // A proxy is used only when a host is set and the port is positive; a host with port
            // -1 means no proxy.
            isWap = proxyHost != null && proxyPort > 0;
        }

        HttpRequestBase request = isGet ? new HttpGet(url) : new HttpPost(url);
        if (isWap) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
        }
        
        // Only the request header is added here; this method does nothing to decompress a gzip
        // response body.
        if (supportGzip) {
        	 //支持gzip
            request.addHeader("Accept-Encoding", "gzip");
        }
        return request;
	}
	
}
