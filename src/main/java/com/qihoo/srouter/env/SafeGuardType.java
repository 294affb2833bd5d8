/*
 * Integer codes for protection categories. Values run from 0 to 3, then 5 and 6, and 4 is
 * unassigned.
 */
package com.qihoo.srouter.env;

public class SafeGuardType {

    /**
     * 恶意网站拦截
     */
    public final static int TYPE_BAD_URL = 0;

    /**
     * 隐私安全防护
     */
    public final static int TYPE_PRIVATE_PROTECT = 1;

    /**
     * 蹭网防护
     */
    public final static int TYPE_ANTI_THEFT = 2;

    /**
     * DNS劫持防护
     */
    public final static int TYPE_ANTI_DNS_HACKING = 3;

    /**
     * 心脏出血防护
     */
    public final static int TYPE_HEART_BLOOD_PROTECT = 5;

    /**
     * ARP攻击防护
     */
    public final static int TYPE_ARP_ATTACK_PROTECT = 6;

}
