/*
 * A mutable safety-log record filled one field at a time through its setters; time and address are
 * kept as text, type as an int code.
 */
package com.qihoo.srouter.model;

/**
 * One entry of the router's safety log: what was blocked, from which address, when and where to.
 */
public class SecurityHisInfo {
    private String desc;
    private String ip;
    private String time;
    private int type;
    private String url;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
