/*
 * Receives raw message strings, parses each as JSON and reads its integer type field. Only type 7
 * changes state, through the current router's stored info. Other types, and text that fails to
 * parse, are logged and then dropped without effect.
 */
package com.qihoo.srouter.ex;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class MessageArrivedListener implements MessageListener {
    final MessageService service;

    MessageArrivedListener(MessageService messageservice) {
        super();
        service = messageservice;
    }

    @Override
    public void onMessage(String message) {
        Logger.debug("MessageService", "The arrived message : " + message);
        JSONObject json = null;
    	// -1 survives only when parsing fails; optInt gives 0 for a missing type field, so a JSON
    	// object without type logs 0 and is ignored.
    	int arrivedType = -1;
        try {
        	json = new JSONObject(message);
        	arrivedType = json.optInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    	if (null != json) {
    		Logger.debug("MessageService", "The arrived message type: " + arrivedType);
    		// Type 7 stores the getDevNum value as the current router's device count, saves it, and
    		// broadcasts a refresh. Nothing happens without a current router.
    		if (arrivedType == 7) {
    			RouterInfo mainDevice = OnlineManager.getCurrentRouterInfo(service);
    			if(mainDevice != null) {
                    // The count is read again from the raw message string by RouterJsonParser, not
                    // from the json object already built above.
                    int devNum = RouterJsonParser.getDevNum(message);
                    mainDevice.setClientCount(devNum);
                    RouterPrefs.saveLastRouterInfo(service.context, mainDevice);
                    NotificationUtils.sendRefreshDevNumBroadcast(service);
                }
			}
		}
    }
}
