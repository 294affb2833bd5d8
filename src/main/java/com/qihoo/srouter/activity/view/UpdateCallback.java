/*
 * Callback taking any number of long values, which implementations read by position.
 */
package com.qihoo.srouter.activity.view;

interface UpdateCallback {
    void onUpdate(long... args);
}
