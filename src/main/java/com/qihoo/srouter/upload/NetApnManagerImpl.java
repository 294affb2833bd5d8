/*
 * Detects the current connection and describes it as a NetApnConfig carrying an HttpConst
 * NET_TYPE_* code. A single lazily created instance caches the Context and system services in
 * initNetWorkTypes, which must run before getNetApnConfig. getNetApnConfig sorts the active
 * network into none, Wi-Fi, default or mobile. For mobile it passes the subtype's generation to
 * get2G3GApnConfig, which picks WAP or NET from the preferred APN's user column and the network's
 * extra info.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 网络状态和APN代理配置信息管理
 */
public class NetApnManagerImpl implements NetApnManager{
	private static final String tag = "NetApnManagerImpl";
	
	// 中国移动通信系统
	private static final String CHINA_MOBILE_46000 = "46000";
	private static final String CHINA_MOBILE_46002 = "46002";
	private static final String CHINA_MOBILE_46007 = "46007"; 
	// 中国联通GSM系统
	private static final String CHINA_UNICOM_46001 = "46001";
	// 中国电信CDMA系统 
	private static final String CHINA_TELECOM_46003 = "46003";
	
	/** Networks for wap or proxy*/
    public static final String CMWAP = "cmwap";
    /**
     * CTWAP is matched as a prefix of the preferred APN's user column. CMWAP, WAP_3G and UNIWAP
     * are compared with the lower-cased extra info of the active network.
     */
    public static final String CTWAP = "ctwap";
    public static final String WAP_3G = "3gwap";
    public static final String UNIWAP = "uniwap";
    
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_HSPAP = 15;
    private static final int NETWORK_TYPE_LTE = 13;
    
    private Context mContext;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	
	private static NetApnManagerImpl instance = null;
	
	private static Lock lock = new ReentrantLock();
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Creates the shared instance on first use. The lock is taken only while the instance is still
	 * null, and the second null check inside stops two threads that both saw null from building
	 * two instances.
	 */
	public static NetApnManagerImpl getInstance(){
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new NetApnManagerImpl();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Only the first Context is kept, and each service is fetched once. A lookup that throws is
	 * printed and leaves its field null; a missing ConnectivityManager then makes getNetApnConfig
	 * report no connection.
	 */
	public void initNetWorkTypes(Context context) {
		
		if(mContext == null){
			mContext = context;
		}
		
		try {
			if(mConnectivityManager == null){
				mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if(mTelephonyManager == null){
				mTelephonyManager = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If initNetWorkTypes has not run, mConnectivityManager is null and the resulting exception is
	 * caught, so the result is NET_TYPE_NO_CONNECTION. Every path assigns a config, so the method
	 * never returns null.
	 */
	public synchronized NetApnConfig getNetApnConfig() {
		NetApnConfig netApnConfig = null;
		try {
			NetworkInfo networkInfo = null;
			networkInfo = mConnectivityManager.getActiveNetworkInfo();
			boolean isNoConnection = true;
			// An active network that reports itself unavailable is treated like no network:
			// isNoConnection stays true.
			if (networkInfo != null && networkInfo.isAvailable()) {
				
				isNoConnection = false;
				
				int networkType = networkInfo.getType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_WIFI);
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					int netSubType = networkInfo.getSubtype();
					String proxyHost = Proxy.getDefaultHost();
					int proxyport = Proxy.getDefaultPort();
					
					// Example: an EDGE subtype goes to get2G3GApnConfig(true), while HSPA or LTE
					// goes to get2G3GApnConfig(false). NETWORK_TYPE_UNKNOWN and any unlisted
					// subtype get NET_TYPE_DEFAULT (6).
					switch (netSubType) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_DEFAULT);
						break;
					}
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:{
						netApnConfig = get2G3GApnConfig(true);
						break;
					}
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_UMTS:{
						netApnConfig = get2G3GApnConfig(false);
						break;
					}
					default: {
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_DEFAULT);
						break;
					}
					}
				}else{
					// Active networks that are neither Wi-Fi nor mobile get NET_TYPE_DEFAULT.
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_DEFAULT);
				}
			}
			if (isNoConnection) { // 没有可用的连接
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_NO_CONNECTION);
			}
		} catch (Exception e) {
			netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_NO_CONNECTION);
		}
		return netApnConfig;
	}
	
	/**
	 * Returns 2G WAP carrying the given proxy only when the host is non-empty, the port is not -1
	 * and the SIM operator is 46001. Every other path, including an empty or different operator,
	 * returns 2G NET. An exception leaves the result null.
	 */
	private NetApnConfig get2GApnConfig(String proxyHost, int proxyport){
		NetApnConfig netApnConfig = null;
		try{
			if(proxyHost != null && !proxyHost.equals("") && proxyport != -1){
				// 根据SIM运营商对手机通信系统作简单判断
				String SimOperator = mTelephonyManager.getSimOperator();
				if(SimOperator != null && !SimOperator.equals("")){
					if(SimOperator.equals(CHINA_MOBILE_46000) || SimOperator.equals(CHINA_MOBILE_46002) || SimOperator.equals(CHINA_MOBILE_46007)){ // 中国移动通信系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
					}else if(SimOperator.equals(CHINA_UNICOM_46001)){ // 中国联通GSM系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_WAP, proxyHost, proxyport);
					}else if(SimOperator.equals(CHINA_TELECOM_46003)){ // 中国电信cdma系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET); 
					} else {
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
					}
				}else{
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				}
			}else{
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
			}
		}catch(Exception e){
		}
		return netApnConfig;
		
	}
	
	/**
	 * Makes the same decision as get2GApnConfig with 3G codes. Only operator 46001 with a usable
	 * proxy yields NET_TYPE_MOBILE_3G_WAP (2) carrying that proxy; everything else gets
	 * NET_TYPE_MOBILE_3G_NET (3).
	 */
	private NetApnConfig get3GApnConfig(String proxyHost, int proxyport){
		NetApnConfig netApnConfig = null;
		try{
			if(proxyHost != null && !proxyHost.equals("") && proxyport != -1){
				// 根据SIM运营商对手机通信系统作简单判断
				String SimOperator = mTelephonyManager.getSimOperator();
				if(SimOperator != null && !SimOperator.equals("")){
					if(SimOperator.equals(CHINA_MOBILE_46000) || SimOperator.equals(CHINA_MOBILE_46002) || SimOperator.equals(CHINA_MOBILE_46007)){ // 中国移动通信系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
					}else if(SimOperator.equals(CHINA_UNICOM_46001)){ // 中国联通GSM系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_WAP, proxyHost, proxyport);
					}else if(SimOperator.equals(CHINA_TELECOM_46003)){ // 中国电信cdma系统
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET); 
					} else {
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
					}
				}else{
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
				}
			}else{
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
			}
		}catch(Exception e){
		}
		return netApnConfig;
		
	}
	
	/**
	 * 返回默认NetApnConfig
	 * @param is2G
	 */
	private NetApnConfig get2G3GApnConfig(boolean is2G){
		// Re-reads the active network through a ConnectivityManager fetched from mContext. is2G
		// only selects the 2G or 3G variant of each code, and every path returns a non-null
		// config.
		try {
			ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo mobNetInfoActivity = conMan.getActiveNetworkInfo();
		    // No active network, or an unavailable one, gives the plain NET code for the requested
		    // generation.
		    if(mobNetInfoActivity == null || (mobNetInfoActivity != null && !(mobNetInfoActivity.isAvailable()))){
		    	if(is2G)
		    		return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				else
					return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
		    }
		    int networkType = mobNetInfoActivity.getType();
		    if (networkType == ConnectivityManager.TYPE_WIFI) {
		    	return new NetApnConfig(HttpConst.NET_TYPE_WIFI);
		    } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
		    	Cursor c = mContext.getContentResolver().
						query(PREFERRED_APN_URI, null, null, null, null);
		        if (c != null) {
		            // On an empty cursor getString throws, and the outer catch turns that into the
		            // NET default; a missing user column leads to the same result.
		            c.moveToFirst();
		            String user = c.getString(c.getColumnIndex("user"));
		                if (!TextUtils.isEmpty(user)) {
		                    // The cursor is closed here because this path returns before the close
		                    // below. The WAP config it returns carries no proxy host or port.
		                    if (user.startsWith(CTWAP)) {
		                    	c.close();
				            	if(is2G)
				            		return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_WAP);
				    			else
				    				return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_WAP);
		                    }
		                }
		        }
		        if (c != null) {
		            c.close();
		        }
		        // Example: extra info "CMWAP" lower-cases to "cmwap" and, with is2G false, returns
		        // NET_TYPE_MOBILE_3G_WAP (2). "3gnet" matches none of the names and falls through
		        // to 3G NET (3).
		        String netMode = mobNetInfoActivity.getExtraInfo();
		        if (netMode != null) {
		            netMode = netMode.toLowerCase();
		            if (netMode.equals(CMWAP) || netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
		            	if(is2G)
		            		return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_WAP);
		    			else
		    				return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_WAP);
		            } 
		        }
		      
		    }
		} catch (Exception e) {
			
		}
		
		// Reached after an exception, when neither the APN user nor the extra info shows WAP, or
		// for a network that is neither Wi-Fi nor mobile.
		if(is2G)
    		return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
		else
			return new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
	    
	}
}
