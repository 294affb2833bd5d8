/*
 * Receives pushed JSON messages for MainActivity and reads their integer type. For the types it
 * handles, it removes the message from the application's queue and posts the dialog or icon work
 * through runOnUiThread.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MainMessageListener implements MessageListener {

    final MainActivity activity;

    MainMessageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String jsonObj) {
        Logger.debug("MainActivity", "The arrived message : " + jsonObj);
        int type = -1;
        JSONObject msgInfo = null;

        // Malformed JSON leaves msgInfo null, so the message is only logged and stays in the
        // application's queue.
        try {
            JSONObject obj = new JSONObject(jsonObj);
            msgInfo = obj;
            // optInt returns 0 when type is missing, and 0 matches no branch below.
            type = obj.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgInfo != null) {
            msgInfo.toString();
            Logger.debug("MainActivity", "The arrived message type: " + type);
            // Type 1 hides the new-device icon, and type 2 shows a router upgrade dialog for
            // data.router_id. Type 3 is neither acted on nor removed.
            if (type == 1) {
                ((RouterApplication) activity.getApplication()).removeMessage(jsonObj);
                activity.activity.runOnUiThread(new RefreshRunnable2(this));
            } else if (type == 2) {
                ((RouterApplication) activity.getApplication()).removeMessage(jsonObj);
                JSONObject data = msgInfo.optJSONObject("data");
                String routerId = data.optString("router_id");
                Logger.debug("MainActivity", "upgrade rom, router id = " + routerId);
                activity.activity.runOnUiThread(new UpgradeRunnable(this, routerId, data));
            } else if (type == 3) {
            } else if (type == 100) {
                ((RouterApplication) activity.getApplication()).removeMessage(jsonObj);
                JSONObject data = msgInfo.optJSONObject("data");
                String url = data.optString("url"); // 下载URL
                String version = data.optString("version_name"); // 版本号
                String title = data.optString("notice"); // 公告
                // The app upgrade dialog appears only when url, version_name and notice are all
                // non-empty. The message is removed either way, and these values are not passed
                // on.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)
                        && !TextUtils.isEmpty(title)) {
                    activity.activity.runOnUiThread(new NoticeRunnable(this));
                }
            }
        }
    }
}
