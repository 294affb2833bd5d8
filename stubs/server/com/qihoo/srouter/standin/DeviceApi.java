// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * device/*: the device list, the blacklist, speed limits and the guest network (fields as
 * task/DeviceListTask, BlackListTask, GuestListTask, PermitDeviceTask, SetSpeedLimitTask and
 * DeviceSwitchTask send and read them).
 */
final class DeviceApi {
    private DeviceApi() {
    }

    static void register(Api api) {
        api.router("device/getDeviceList", DeviceApi::deviceList);
        api.router("device/getBlackList", DeviceApi::blackList);
        api.router("device/guestNetList", DeviceApi::guestList);
        api.router("device/denyDevice", call -> control(call, RouterState.Device.BLACKLISTED));
        api.router("device/permitDevice", call -> control(call, RouterState.Device.ALLOWED));
        api.router("device/setDevAlias", DeviceApi::setAlias);
        api.router("device/kickDevice", DeviceApi::kick);
        api.router("device/setspeedlimit", DeviceApi::setSpeedLimit);
        api.router("device/cancelspeedlimit", DeviceApi::cancelSpeedLimit);
        api.router("device/closeDevice", call -> connect(call, false));
        api.router("device/openDevice", call -> connect(call, true));
        api.router("device/guestNetStart", DeviceApi::guestStart);
        api.router("device/guestNetDelete", DeviceApi::guestDelete);
        api.router("device/accelerateDevice", DeviceApi::accelerate);
        api.router("device/cancelAccelerate", DeviceApi::cancelAccelerate);
    }

    private static JSONObject entry(RouterState.Device d) throws Exception {
        JSONObject item = new JSONObject();
        item.put("endname", d.name);
        item.put("alias_name", d.alias);
        item.put("device_model", d.model);
        item.put("device_type", d.type);
        item.put("endmac", d.mac);
        item.put("endipv4", d.ipv4);
        item.put("endipv6", d.ipv6);
        item.put("is_wifi", d.wifi ? 1 : 0);
        return item;
    }

    /**
     * The main network's devices that are not blacklisted; need_offline=0 leaves out the offline
     * ones.
     */
    private static Object deviceList(Call call) throws Exception {
        boolean withOffline = !"0".equals(call.param("need_offline"));
        JSONArray list = new JSONArray();
        for (RouterState.Device d : call.router.devices) {
            if (d.guest || d.netControl == RouterState.Device.BLACKLISTED || (!d.online && !withOffline)) {
                continue;
            }
            JSONObject item = entry(d);
            item.put("endenabled", d.enabled ? 1 : 0);
            item.put("endonline", d.online ? 1 : 0);
            item.put("endspddown", d.downSpeed);
            item.put("endspdup", d.upSpeed);
            // The app's status: 3 online, 2 offline, 0 new.
            item.put("net_control", d.netControl == RouterState.Device.ALLOWED && !d.online ? 2 : d.netControl);
            item.put("connect_time", d.connectTime);
            item.put("signal_strength", d.signal);
            item.put("connect_point", d.connectPoint);
            item.put("limitdownload", d.limitDown);
            item.put("limitupload", d.limitUp);
            list.put(item);
        }
        return new JSONObject().put("list", list).put("accelerate_mac", call.router.accelerateMac);
    }

    private static Object blackList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (RouterState.Device d : call.router.devices) {
            if (d.netControl == RouterState.Device.BLACKLISTED) {
                list.put(entry(d));
            }
        }
        return new JSONObject().put("list", list);
    }

    private static Object guestList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (RouterState.Device d : call.router.devices) {
            if (d.guest) {
                list.put(entry(d).put("connect_duration", d.connectDuration));
            }
        }
        return new JSONObject().put("list", list).put("guest_start_time", call.router.guestStartTime);
    }

    private static RouterState.Device find(Call call, String mac) throws ApiException {
        RouterState.Device device = call.router.device(mac);
        if (device == null) {
            throw call.fail(-2, "no device " + mac);
        }
        return device;
    }

    /**
     * permitDevice lets the device on again; denyDevice throws it off, and onto the blacklist
     * when to_black=1.
     */
    private static Object control(Call call, int netControl) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        if (netControl == RouterState.Device.ALLOWED) {
            device.netControl = RouterState.Device.ALLOWED;
            device.enabled = true;
        } else {
            if ("1".equals(call.param("to_black"))) {
                device.netControl = RouterState.Device.BLACKLISTED;
            }
            device.enabled = false;
            device.online = false;
        }
        return new JSONObject().put("is_oline", device.online ? 1 : 0);
    }

    private static Object setAlias(Call call) throws Exception {
        find(call, call.required("mac")).alias = call.param("alias") == null ? "" : call.param("alias");
        return null;
    }

    /**
     * The app's "block": throws the device off and onto the blacklist.
     */
    private static Object kick(Call call) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        device.online = false;
        device.netControl = RouterState.Device.BLACKLISTED;
        return null;
    }

    /**
     * download and upload: the limits in bytes per second (the app sends KB/s times 1024), each
     * above 0.
     */
    private static Object setSpeedLimit(Call call) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        int down = call.intParam("download", 0);
        int up = call.intParam("upload", 0);
        if (down <= 0 || up <= 0) {
            throw call.fail(-2, "bad limit " + call.param("download") + "/" + call.param("upload"));
        }
        device.limitDown = down;
        device.limitUp = up;
        return new JSONObject().put("limitdownload", down).put("limitupload", up);
    }

    private static Object cancelSpeedLimit(Call call) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        device.limitDown = 0;
        device.limitUp = 0;
        return new JSONObject().put("limitdownload", 0).put("limitupload", 0);
    }

    /**
     * closeDevice disconnects a device (the app's "disconnect" of a wired one), openDevice lets it
     * connect again.
     */
    private static Object connect(Call call, boolean open) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        device.online = open;
        device.enabled = open;
        return new JSONObject().put("is_oline", open ? 1 : 0);
    }

    /**
     * Opens the guest network now; waittime "0" closes it (OneKeyConnectWifiActivity).
     */
    private static Object guestStart(Call call) throws Exception {
        call.router.guestStartTime = "0".equals(call.param("waittime")) ? 0 : System.currentTimeMillis() / 1000;
        return new JSONObject().put("guest_start_time", call.router.guestStartTime);
    }

    private static Object guestDelete(Call call) throws Exception {
        RouterState.Device device = find(call, call.required("mac"));
        if (!device.guest) {
            throw call.fail(-2, "not a guest " + device.mac);
        }
        call.router.devices.remove(device);
        return null;
    }

    /**
     * Speeds one device up: the router accelerates one device at a time (accelerate_mac).
     */
    private static Object accelerate(Call call) throws Exception {
        call.router.accelerateMac = find(call, call.required("mac")).mac;
        return new JSONObject().put("status", 0);
    }

    private static Object cancelAccelerate(Call call) throws Exception {
        call.router.accelerateMac = "";
        return new JSONObject().put("status", 0);
    }
}
