// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Wi-Fi settings: names and passwords, channel, bandwidth, the radios' on/off switch and timer,
 * the guest-access (wifly) switches and the checks the wifly screen shows (fields as the tasks
 * UpdateWifiPwdTask, SetWifiChannelTask, SetWifiBandwidthTask, WifiControlTask, SetWifiTimerTask,
 * CloseWifiTimerTask, WifiTimerStatusTask, SetNeedPermitTask, SetPermitAdvanceTask,
 * CommonSwitchTask, AdminPwdSafetyTask, WifiPwdStrengthTask, ChannelDeviceNumTask and the channel
 * repair's OptimizeChannelTask, ChannelPromotionTask and ChannelQualityTask send and their
 * callbacks read).
 */
final class WifiApi {
    /** router/setCommonSW: the switch type the app sends, and the safe_switch key it sets. */
    static final Map<Integer, String> COMMON_SWITCHES = new HashMap<Integer, String>();

    static {
        // WiflyActivity's anti-hack (brute-force) switch.
        COMMON_SWITCHES.put(7, "stat_brute_attack_switch");
    }

    private WifiApi() {
    }

    static void register(Api api) {
        // The cloud path and the router's own cmd ("wifi.set") name the same call.
        api.router("wifi/updateWifiPwd", WifiApi::updatePassword);
        api.router("wifi/set", WifiApi::updatePassword);
        api.router("wifi/setchannel", WifiApi::setChannel);
        api.router("wifi/setwifibandwidth", WifiApi::setBandwidth);
        api.router("router/wifiControl", WifiApi::wifiControl);
        api.router("router/setWifiTimer", WifiApi::setTimer);
        api.router("router/closeWifiTimer", WifiApi::closeTimer);
        api.router("router/getWifiTimer", WifiApi::timer);
        api.router("router/setNeedPermit", WifiApi::setNeedPermit);
        api.router("router/setPermitAdvance", WifiApi::setPermitAdvance);
        api.router("router/setCommonSW", WifiApi::setCommonSwitch);
        api.router("security/getAdminPwdSafety", WifiApi::adminPasswordSafety);
        api.router("wifi/wifiPwdStrength", WifiApi::passwordStrength);
        api.router("wifi/getChannelDeviceNum", call -> new JSONObject()
                .put("2.4G", call.router.channelDevices(false)).put("5G", call.router.channelDevices(true)));
        api.router("wifi/optimizeChannel", WifiApi::optimizeChannel);
        api.router("wifi/getChannelPromotion", call -> new JSONObject()
                .put("2.4G", call.router.channelPromotion2g).put("5G", call.router.channelPromotion5g));
        api.router("wifi/getChannelQuality", call -> new JSONObject()
                .put("quality_2.4G", call.router.channelQuality(false)).put("quality_5G", call.router.channelQuality(true)));
    }

    /**
     * Moves the bands of type (1 the 2.4G, 2 the 5G, 0 both) to their clearest channel, and keeps
     * what that gained in percent of the old rating.
     */
    private static Object optimizeChannel(Call call) throws Exception {
        String type = call.required("type");
        if (!type.matches("[012]")) {
            throw call.fail(-2, "unknown type " + type);
        }
        RouterState r = call.router;
        if (!type.equals("2")) {
            int before = r.channelQuality(false);
            r.channel2g = r.clearestChannel(false);
            r.channelPromotion2g = (before - r.channelQuality(false)) * 100 / before;
        }
        if (!type.equals("1")) {
            int before = r.channelQuality(true);
            r.channel5g = r.clearestChannel(true);
            r.channelPromotion5g = (before - r.channelQuality(true)) * 100 / before;
        }
        r.channelsMoved.run();
        return null;
    }

    /**
     * Sets both bands' names and passwords. An SSID needs 1 to 32 characters; a password is empty
     * (an open network) or 8 to 63 characters. type 0 tells the app the change was taken.
     */
    private static Object updatePassword(Call call) throws Exception {
        String ssid = checkSsid(call, call.required("ssid"));
        String password = checkPassword(call, call.param("pwd"));
        String ssid5g = checkSsid(call, call.required("ssid_5g"));
        String password5g = checkPassword(call, call.param("pwd_5g"));
        RouterState r = call.router;
        r.ssid2g = ssid;
        r.password2g = password;
        r.ssid5g = ssid5g;
        r.password5g = password5g;
        return new JSONObject().put("type", 0);
    }

    private static String checkSsid(Call call, String ssid) throws ApiException {
        if (ssid.length() > 32) {
            throw call.fail(-2, "ssid too long");
        }
        return ssid;
    }

    private static String checkPassword(Call call, String password) throws ApiException {
        String value = password == null ? "" : password;
        if (!value.isEmpty() && (value.length() < 8 || value.length() > 63)) {
            throw call.fail(-2, "password must have 8 to 63 characters");
        }
        return value;
    }

    /**
     * type 1 is the 2.4G band, any other the 5G band. Channel 0 is automatic (the radio moves to the
     * clearest channel); otherwise 2.4G takes 1 to 13 and 5G takes 149, 153, 157, 161 or 165, which
     * the radio then uses.
     */
    private static Object setChannel(Call call) throws Exception {
        boolean band2g = call.intParam("type", 1) == 1;
        int channel = call.intParam("channel", -1);
        boolean valid = channel == 0 || (band2g ? channel >= 1 && channel <= 13
                : channel >= 149 && channel <= 165 && (channel - 149) % 4 == 0);
        if (!valid) {
            throw call.fail(-2, "bad channel " + call.param("channel"));
        }
        RouterState r = call.router;
        if (band2g) {
            r.channelSet2g = channel;
            r.channel2g = channel != 0 ? channel : r.clearestChannel(false);
        } else {
            r.channelSet5g = channel;
            r.channel5g = channel != 0 ? channel : r.clearestChannel(true);
        }
        r.channelsMoved.run();
        return null;
    }

    /**
     * bw is the app's code: 0 and 1 the two fixed widths, 2 automatic.
     */
    private static Object setBandwidth(Call call) throws Exception {
        int bw = call.intParam("bw", -1);
        if (bw < 0 || bw > 2) {
            throw call.fail(-2, "bad bw " + call.param("bw"));
        }
        call.router.bandwidth2g = bw;
        return null;
    }

    /**
     * sw 1 turns the radios on, 0 off: both, or the band named by type ("2.4G" or "5G").
     */
    private static Object wifiControl(Call call) throws Exception {
        int sw = call.intParam("sw", -1);
        if (sw != 0 && sw != 1) {
            throw call.fail(-2, "bad sw " + call.param("sw"));
        }
        String type = call.param("type");
        RouterState r = call.router;
        if (type == null || type.isEmpty() || "2.4G".equalsIgnoreCase(type)) {
            r.wifiOn2g = sw == 1;
        }
        if (type == null || type.isEmpty() || "5G".equalsIgnoreCase(type)) {
            r.wifiOn5g = sw == 1;
        }
        return null;
    }

    /**
     * type 1 sets the time the Wi-Fi opens, 2 the time it closes ("HH:mm"), and turns that timer on.
     */
    private static Object setTimer(Call call) throws Exception {
        int type = timerType(call);
        String time = call.required("time");
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            throw call.fail(-2, "bad time " + time);
        }
        RouterState r = call.router;
        if (type == 1) {
            r.openTimerOn = true;
            r.openTime = time;
        } else {
            r.closeTimerOn = true;
            r.closeTime = time;
        }
        return null;
    }

    /**
     * Turns the open (type 1) or close (type 2) timer off; its time is kept.
     */
    private static Object closeTimer(Call call) throws Exception {
        if (timerType(call) == 1) {
            call.router.openTimerOn = false;
        } else {
            call.router.closeTimerOn = false;
        }
        return null;
    }

    private static int timerType(Call call) throws ApiException {
        int type = call.intParam("type", -1);
        if (type != 1 && type != 2) {
            throw call.fail(-2, "bad type " + call.param("type"));
        }
        return type;
    }

    private static Object timer(Call call) throws Exception {
        RouterState r = call.router;
        return new JSONObject().put("open_sw", r.openTimerOn ? 1 : 0).put("open", r.openTime)
                .put("close_sw", r.closeTimerOn ? 1 : 0).put("close", r.closeTime);
    }

    /**
     * need_permit 1: a new device must be let in before it gets online (station_info.need_permit).
     */
    private static Object setNeedPermit(Call call) throws Exception {
        call.router.needPermit = onOff(call, "need_permit");
        return null;
    }

    /**
     * sw_type 1 is the switch that keeps devices not let in off the internet (safe_switch
     * visitor_auto_switch).
     */
    private static Object setPermitAdvance(Call call) throws Exception {
        if (call.intParam("sw_type", -1) != 1) {
            throw call.fail(-2, "bad sw_type " + call.param("sw_type"));
        }
        call.router.safeSwitches.put("visitor_auto_switch", onOff(call, "sw"));
        return null;
    }

    private static Object setCommonSwitch(Call call) throws Exception {
        String key = COMMON_SWITCHES.get(call.intParam("type", -1));
        if (key == null) {
            throw call.fail(-2, "unknown switch type " + call.param("type"));
        }
        call.router.safeSwitches.put(key, onOff(call, "sw"));
        return null;
    }

    private static int onOff(Call call, String name) throws ApiException {
        int value = call.intParam(name, -1);
        if (value != 0 && value != 1) {
            throw call.fail(-2, "bad " + name + " " + call.param(name));
        }
        return value;
    }

    /**
     * type 0: the admin password is safe; 1: it is the factory one ("admin") or shorter than 6.
     */
    private static Object adminPasswordSafety(Call call) throws Exception {
        String password = call.router.adminPassword;
        boolean weak = "admin".equals(password) || password.length() < 6;
        return new JSONObject().put("type", weak ? 1 : 0);
    }

    /**
     * Each band's password strength from 1 to 4, as the wifly screen shows it (4 is safe).
     */
    private static Object passwordStrength(Call call) throws Exception {
        return new JSONObject().put("type", strength(call.router.password2g))
                .put("type_5g", strength(call.router.password5g));
    }

    /**
     * 1: no password; 2: one kind of character (digits, letters, others) or under 8; 3: two kinds;
     * 4: three kinds.
     */
    static int strength(String password) {
        if (password == null || password.isEmpty()) {
            return 1;
        }
        int kinds = (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[A-Za-z].*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return password.length() < 8 ? 2 : 1 + kinds;
    }
}
