/*
 * Holds one row of the guard list: whether the check is switched on, its safe flag and its
 * counter.
 */
package com.qihoo.srouter.activity.view;

class GuardItem {
    public boolean enabled;
    public boolean safe;
    public int count;
    final SafeGuardBanner owner;

    GuardItem(SafeGuardBanner banner) {
        owner = banner;
    }
}
