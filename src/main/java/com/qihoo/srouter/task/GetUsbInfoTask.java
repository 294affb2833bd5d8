package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.UsbInfo;
import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Reads the status and capacity of the USB device attached to the router, using the local service
 * with an empty parameter map. It maps the response fields straight onto a UsbInfo.
 */
public class GetUsbInfoTask extends AbsLocalRemoteAsyncTask<UsbInfo> {

    public GetUsbInfoTask(Context context) {
        super(context);
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... values) {
        // An empty map is returned rather than null, so the local request always has a map even
        // though no parameters are needed.
        return new TreeMap<String, String>();
    }

    @Override
    protected UsbInfo doPostExecute(int state, String msg, Object vdataObj) {
        JSONObject vdata = JsonUtil.asJsonObject(vdataObj);
        UsbInfo usbInfo = null;
        // Null is returned only when there is no data object. A partial object still yields a
        // UsbInfo, with 0 or the empty string for missing fields, as the org.json opt methods
        // give.
        if (null != vdata) {
            usbInfo = new UsbInfo();
            usbInfo.setManufacturer(vdata.optString("manufacturer"));
            // The "product" field is stored as the UsbInfo name.
            usbInfo.setName(vdata.optString("product"));
            usbInfo.setStatus(vdata.optInt("status"));
            usbInfo.setTotalSize(vdata.optLong("usb_total"));
            usbInfo.setFreeSize(vdata.optLong("usb_free"));
            usbInfo.setUsedSize(vdata.optLong("usb_used"));
            usbInfo.setUsbPath(vdata.optString("usb_path"));
        }
        return usbInfo;
    }

    @Override
    public String getUrlSuffix() {
        return "usb/getStatus";
    }

    @Override
    public boolean isLocalService() {
        return true;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... values) {
        return null;
    }

}
