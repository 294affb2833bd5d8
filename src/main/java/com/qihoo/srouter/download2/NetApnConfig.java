/*
 * Value object for one network setting: a type code plus an optional proxy host and port. It
 * compares by value, so equal settings match in sets and maps.
 */
package com.qihoo.srouter.download2;

public class NetApnConfig {
	private int netType;
	private String netProxyHost;
	private int netProxyPort;
	
	public NetApnConfig(int netType) {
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

	/**
	 * Mixes host, port and type with factor 31, with a null host counting as 0. These are the same
	 * fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((netProxyHost == null) ? 0 : netProxyHost.hashCode());
		result = prime * result + netProxyPort;
		result = prime * result + netType;
		return result;
	}
	/**
	 * Equal only for the same class with equal type, port and host; a null host equals only
	 * another null host.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		NetApnConfig netApn = (NetApnConfig) obj;
		if (netProxyHost == null) {
			if (netApn.netProxyHost != null)
				return false;
		} else if (!netProxyHost.equals(netApn.netProxyHost))
			return false;
		
		if (netProxyPort != netApn.netProxyPort) {
			return false;
		} else if (netType != netApn.netType) {
			return false;
		}
		
		return true;
	}
	
}
