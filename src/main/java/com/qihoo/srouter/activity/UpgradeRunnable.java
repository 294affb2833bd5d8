/*
 * UI-thread task posted by MainMessageListener for type 2 messages that shows the router upgrade
 * dialog with the router id and the data object serialized back to JSON.
 */
package com.qihoo.srouter.activity;

import org.json.JSONObject;

class UpgradeRunnable implements Runnable {

    final MainMessageListener owner;
    final String routerId;
    final JSONObject data;

    UpgradeRunnable(MainMessageListener owner, String routerId, JSONObject data) {
        this.owner = owner;
        this.routerId = routerId;
        this.data = data;
    }

    @Override
    public void run() {
        owner.activity.showRouterUpgradeDialog(routerId, data.toString());
    }
}
