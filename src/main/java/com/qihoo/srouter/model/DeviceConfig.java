/*
 * Plain mutable holder for a device's host, port, user, secret and token, filled through setters
 * after the no-argument constructor; nothing here checks or derives any value, so callers get back
 * exactly what was last set.
 */
package com.qihoo.srouter.model;

/**
 * 保存设备ip、用户名、密码(或者随机字符串)、token
 */
public class DeviceConfig {
    private String host;
    private String user;
    private String secret;
    private String token;
    /**
     * Stays 0 until setPort is called.
     */
    private int port;
    
    public DeviceConfig(){}
    
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public int getPort(){
    	return port;
    }
    public void setPort(int port){
    	this.port = port;
    }
}
