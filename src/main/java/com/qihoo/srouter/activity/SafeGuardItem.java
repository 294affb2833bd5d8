/*
 * Mutable enabled flag and count that SafeGuardAdapter reads to pick a row's status text.
 */
package com.qihoo.srouter.activity;

/**
 * One row of SafeGuardActivity's guard list.
 */
class SafeGuardItem {
    public boolean enabled;
    public int count;
    final SafeGuardActivity owner;

    SafeGuardItem(SafeGuardActivity activity) {
        owner = activity;
    }
}
