/*
 * Reads the status of the USB disk attached to the router from usb/getStatus and packs the reply
 * into a TransferRecord. The task is made remote-only in the constructor and reports itself as a
 * local service; local parameters are an empty map and remote parameters are null.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class UsbStatusTask extends RouterTask {

    public UsbStatusTask(Context context) {
        super(context);
        setRemoteOnly(true);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseUsbStatus(errorCode, message, data);
    }

    /**
     * Returns null when the data is not a JSON object; otherwise a record is always built, even
     * from an empty object.
     */
    protected TransferRecord parseUsbStatus(int errorCode, String errorMsg, Object data) {
        TransferRecord record = null;
        JSONObject dataObj = JsonUtil.asJsonObject(data);
        if (dataObj != null) {
            // Read back as the disk's identity (key and secret, which uploads are filed under),
            // its status (count) and its total and free sizes (size and modified).
            record = new TransferRecord();
            record.setKey(dataObj.optString("manufacturer"));
            record.setSecret(dataObj.optString("product"));
            // optInt and optLong give 0 for missing keys, so a reply without sizes reads as a disk
            // of size 0.
            record.setCount(dataObj.optInt("status"));
            record.setSize(dataObj.optLong("usb_total"));
            record.setModified(dataObj.optLong("usb_free"));
            // Used space and the disk path go into their own fields; the path is "" when usb_path
            // is absent.
            record.setUsed(dataObj.optLong("usb_used"));
            record.setPath(dataObj.optString("usb_path"));
        }
        return record;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        return null;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        return new TreeMap();
    }

    @Override
    public String getApiPath() {
        return "usb/getStatus";
    }

    @Override
    public boolean isLocalService() {
        return true;
    }
}
