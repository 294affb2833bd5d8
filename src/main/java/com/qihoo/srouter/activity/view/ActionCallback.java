/*
 * Parameterless action that CallbackAdapter runs when a resumed diagnosis returns a result.
 */
package com.qihoo.srouter.activity.view;

interface ActionCallback {
    void execute();
}
