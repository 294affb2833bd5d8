/*
 * Models one device connected to the router. fromJson builds it from a JSON string, filling the
 * name, vendor, MAC, addresses, Wi-Fi flag, alias, type and two status ints. Speeds, traffic
 * counters, connect time, last activity and the blocked flag are only set afterwards through
 * setters. getDisplayName and getTypeLabel turn the stored type code into text and an icon value
 * through RouterUtils. hasTraffic and isWifi reduce stored numbers to flags. The public layout and
 * view fields let a caller attach UI objects to the model; nothing in this class reads them.
 */
package com.qihoo.srouter.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.RouterUtils;

import org.json.JSONObject;

/**
 * 设备信息类
 * 
 */
public class DeviceInfo {

    private int deviceType; 	// 设备类型
    private String deviceName; 	// 设备名称
    private String deviceMac; 	// 设备mac
    private int downSpeed; 		// 下行速度
    private int upSpeed; 		// 上行速度
    private long totalBytes; 	// 设备总流量
    private int netable = -1; 	// 是否限网
    /**
     * netable, online and deviceStatus start at -1 and keep it until a setter stores another
     * value; fromJson always stores deviceStatus, as 0 when its key is absent, because optInt
     * defaults to 0.
     */
    private int online = -1; 	// 是否在线
    private int deviceStatus = -1;
    private String ipv4;
    private String ipv6;
    private int wifiFlag;
    private long connectTime;
    private int connectPoint;

    private int netControl; 	// 路由上管控状态
    public LinearLayout layout;
    public View view;
    
    private boolean blocked; 	// 是否被屏蔽
	
	private long rxBytes;		// 设备下载流量字节
	private long txBytes;		// 设备上传流量字节

	private long lastActive;

	private String vendor;
	
	private String aliasName;

	/**
	 * Returns null only for a null string. A parse failure is logged and still returns an object
	 * with every field at its default, since the instance is created before the try. Missing keys
	 * become "" for the strings and 0 for the ints, as optString and optInt default.
	 */
	public static DeviceInfo fromJson (String jsonStr) {
        DeviceInfo model = null;
        if (jsonStr == null) {
            return model;
        }
        model = new DeviceInfo();
        try {
        	JSONObject jsobj = new JSONObject(jsonStr);
        	model.setDeviceName(jsobj.optString("endname"));  // 设备名称
        	model.setVendor(jsobj.optString("device_model"));
        	model.setDeviceMac(jsobj.optString("endmac"));  // 设备MAC
        	model.setIpv4(jsobj.optString("endipv4"));  // 设备IPv4地址
        	model.setIpv6(jsobj.optString("endipv6"));  // 设备IPv6地址
        	model.setWifiFlag(jsobj.optInt("is_wifi"));
        	model.setNetControl(jsobj.optInt("connect_point"));
        	model.setDeviceStatus(jsobj.optInt("net_control"));
        	model.setAliasName(jsobj.optString("alias_name"));
        	model.setDeviceType(jsobj.optInt("device_type"));
        } catch (Exception e) {
            Logger.error("DeviceInfo", "instanceFromMsg ", e);
        }
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }
    
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDownSpeed() {
        return downSpeed;
    }
    
    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public int getUpSpeed() {
        return upSpeed;
    }
    
    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    public void setNetable(int netable) {
        this.netable = netable;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
    
    public int getDeviceStatus() {
        return deviceStatus;
    }
    
    public void setDeviceStatus(int status) {
    	deviceStatus = status;
    }

    /**
     * Covers only type, name, MAC, the two speeds, netable, online and status, joined by commas;
     * addresses, traffic, alias and vendor are left out.
     */
    @Override
    public String toString() {
    	StringBuffer buf = new StringBuffer();
    	buf.append("deviceType = ").append(deviceType).append(",");
    	buf.append("deviceName = ").append(deviceName).append(",");
    	buf.append("deviceMac = ").append(deviceMac).append(",");
    	buf.append("downSpeed = ").append(downSpeed).append(",");
    	buf.append("upSpeed = ").append(upSpeed).append(",");
    	buf.append("netable = ").append(netable).append(",");
    	buf.append("online = ").append(online).append(",");
    	buf.append("deviceStatus = ").append(deviceStatus);
    	return buf.toString();
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }
    
    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * fromJson never sets this value, so it stays 0 until setConnectTime is called, and
     * isNeedHiddenConnectTime stays true.
     */
    public long getContectTime() {
        return connectTime;
    }

    /**
     * No connect time is known (the router sent none).
     */
    public boolean isNeedHiddenConnectTime() {
        return connectTime <= 0;
    }

    /**
     * A phone of a known brand; type 0 (the default) is a computer or an unknown device.
     */
    public boolean isPhone() {
        return !RouterUtils.isDefaultType(deviceType);
    }

    public int getConnectPoint() {
        return connectPoint;
    }

    public void setConnectPoint(int connectPoint) {
        this.connectPoint = connectPoint;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getNetControl() {
        return netControl;
    }

    public void setNetControl(int netControl) {
        this.netControl = netControl;
    }

    /**
     * Only a wifiFlag of exactly 1 counts; 0, 2 or a negative value all give false.
     */
    public boolean isWifi() {
        return getWifiFlag() == 1 ? true : false;
    }
    
    /**
     * Compares only the MACs, ignoring case, so "aa:bb" and "AA:BB" are the same device whatever
     * their other fields hold.
     */
    public boolean isSameDevice(DeviceInfo device) {
        return deviceMac.equalsIgnoreCase(device.getDeviceMac());
    }

    public long getLastActive() {
        return lastActive;
    }

    public void setLastActive(long timestamp) {
        this.lastActive = timestamp;
    }
    
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    
    /**
     * Returns whatever RouterUtils.getDeviceIcon maps deviceType to; the type code alone decides
     * it.
     */
    public int getTypeLabel() {
    	return RouterUtils.getDeviceIcon(deviceType);
    }
    
    /**
     * Picks the first that applies: a non-empty alias, then the reported name for an iPhone type,
     * then the vendor unless it is null or "unknow" in any case. Without a usable vendor, the
     * default type falls back to deviceName and every other type falls back to the generic name
     * RouterUtils gives for the type. Example: no alias, default type, vendor "UNKNOW" gives
     * deviceName.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(aliasName)) {
            return aliasName;
        }
        
        if (RouterUtils.isIphone(deviceType)) {
            return deviceName;
        }
        
        if (RouterUtils.isDefaultType(deviceType)) {
            return (vendor != null && (!vendor.equalsIgnoreCase("unknow"))) ? vendor : deviceName;
        } else {
            return (vendor != null && (!vendor.equalsIgnoreCase("unknow"))) ? vendor : RouterUtils.getDeviceName(deviceType);
        }
    }

    public void setAliasName(String alias) {
    	aliasName = alias;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
    
	/**
	 * Returns 1 when either counter holds at least one whole kilobyte, else 0: rx 1023 and tx 0
	 * give 0, and rx 1024 gives 1. Integer division truncates toward zero, so negative counts also
	 * give 0.
	 */
	public int hasTraffic() {
		return (rxBytes / 1024 > 0) || (txBytes / 1024 > 0) ? 1 : 0;
	}
	
	// 设备rx
	public long getRxBytes() {
		return rxBytes;
	}
	
	// 设置设备rx
	public void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}
	
	// 设备tx
	public long getTxBytes() {
		return txBytes;
	}
	
	// 设置设备tx
	public void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}
}
