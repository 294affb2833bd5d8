/*
 * Listens for pushed JSON messages for MyFileActivity. For type 11 it removes the message from the
 * application's queue and refreshes the device list on the UI thread.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MyFileMessageListener implements MessageListener {

    final MyFileActivity activity;

    MyFileMessageListener(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String jsonObj) {
        Logger.debug("MyFileActivity", "The arrived message : " + jsonObj);
        int type = -1;
        JSONObject msgInfo = null;

        // Unparseable JSON leaves msgInfo null, and the message is ignored and kept.
        try {
            JSONObject obj = new JSONObject(jsonObj);
            msgInfo = obj;
            type = obj.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgInfo != null) {
            if (type == 11) {
                ((RouterApplication) activity.getApplication()).removeMessage(jsonObj);
                String usb_status="";

                // A missing data object makes optJSONObject return null; the exception this causes
                // is caught, and usb_status stays empty.
                try {
                     usb_status = msgInfo.optJSONObject("data").optString("usb_status");
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(usb_status.equals("0")){
                }
                // The refresh runs for every usb_status value, including an empty one.
                activity.runOnUiThread(new MyFileRefreshRunnable(this));
            }
        }
    }
}
