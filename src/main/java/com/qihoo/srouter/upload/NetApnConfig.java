/*
 * Describes how to reach the network: a NET_TYPE_* code from HttpConst plus an optional proxy host
 * and port. Instances are compared by value through equals and hashCode.
 */
package com.qihoo.srouter.upload;

/**
 * 网络APN配置（NET 联网，WAP 代理联网）
 */
public class NetApnConfig {

    private int netType;
	private String netProxyHost;
	private int netProxyPort;

    /**
     * Leaves the proxy host null and the port 0. NetApnManagerImpl uses this form for every type
     * except WAP with an explicit proxy.
     */
    public NetApnConfig(int netType){
    	this.netType = netType;
    }

    public NetApnConfig(int netType, String netProxyHost, int netProxyPort) {
    	this.netType = netType;
		this.netProxyHost = netProxyHost;
		this.netProxyPort = netProxyPort;
	}

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getNetProxyHost() {
		return netProxyHost;
	}

	public void setNetProxyHost(String netProxyHost) {
		this.netProxyHost = netProxyHost;
	}

	public int getNetProxyPort() {
		return netProxyPort;
	}

	public void setNetProxyPort(int netProxyPort) {
		this.netProxyPort = netProxyPort;
	}
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal configs hash alike; a null host
        // contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((netProxyHost == null) ? 0 : netProxyHost.hashCode());
        result = prime * result + netProxyPort;
        result = prime * result + netType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetApnConfig other = (NetApnConfig) obj;
        // A null host matches only another null host; a non-null host is compared with
        // String.equals.
        if (netProxyHost == null) {
            if (other.netProxyHost != null)
                return false;
        } else if (!netProxyHost.equals(other.netProxyHost))
            return false;
        if (netProxyPort != other.netProxyPort)
            return false;
        if (netType != other.netType)
            return false;
        return true;
    } 
}
