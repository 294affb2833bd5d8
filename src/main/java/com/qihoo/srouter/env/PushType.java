package com.qihoo.srouter.env;

/**
 * 消息推送类型
 */
public class PushType {
    /**
     * 发现新设备
     */
    public final static int PUSH_NEW_DEVICE = 1;

    /**
     * 路由器ROM升级
     */
    public final static int PUSH_ROM_UPGRADE = 2;

    /**
     * ROM升级完成
     */
    public final static int PUSH_ROM_UPGRADE_FINISHED = 3;

    /**
     * 新设备加入
     */
    public final static int PUSH_NEW_DEVICE_JOIN = 4;

    /**
     * 路由器掉线
     */
    public final static int PUSH_ROUTER_BREAK_DOWN = 5;

    /**
     * 修改SSID
     */
    public final static int PUSH_SSID_CHANGE = 6;

    /**
     * 在线设备变化
     */
    public final static int PUSH_DEVNUM_CHANGE = 7;

    /**
     * wifi被蹭网
     */
    public final static int PUSH_WIFI_PWD_CRACH = 8;

    /**
     * 信道评级变化
     */
    public final static int PUSH_WIFI_CHANNEL_GRADE_CHANGE = 9;

    /**
     * 心脏出血变化
     */
    public final static int PUSH_HEART_BLEED = 10;

    /**
     * USB状态变化
     */
    public final static int PUSH_USB_STATUS_CHANGE = 11;

    /**
     * APP升级
     */
    public final static int PUSH_APP_UPGRADE = 100;

}
