// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one stand-in router. The handlers answer get calls from it and change it on set
 * calls; tests set it directly before a call (lock on the instance when the stand-in is running
 * calls at the same time). Every field starts as a freshly set-up router would have it.
 */
public final class RouterState {

    /** A device the router has seen. */
    public static final class Device {
        /** net_control: new, waiting to be let in (DevicesAdapter's "new devices"). */
        public static final int NEW = 0;
        /** net_control: allowed on the network (the list sends 2 for such a device when offline). */
        public static final int ALLOWED = 3;
        /** net_control: on the blacklist, so not in the device list. */
        public static final int BLACKLISTED = 1;

        public String mac;
        public String name;
        public String alias = "";
        /** The maker's model name, which the app names a device by; the name it was added with. */
        public String model;
        public int type;
        public String ipv4 = "";
        public String ipv6 = "";
        public boolean wifi = true;
        /** A Wi-Fi device on the 5G radio; else on the 2.4G one. */
        public boolean band5g;
        public boolean online = true;
        public boolean enabled = true;
        public int netControl = ALLOWED;
        /** Bytes per second. */
        public int downSpeed;
        public int upSpeed;
        /** Speed limits in bytes per second (device/setspeedlimit); 0: none. */
        public long limitDown;
        public long limitUp;
        /** Seconds since the device connected. */
        public int connectTime;
        public int signal;
        public int connectPoint;
        /** On the guest network instead of the main one. */
        public boolean guest;
        /** For a guest: seconds since the guest network was opened when it joined. */
        public long connectDuration;

        public Device(String mac, String name) {
            this.mac = mac;
            this.name = name;
            this.model = name;
        }
    }

    /** One safety-log or intercept-log entry. */
    public static final class LogEntry {
        public final int type;
        public final String desc;
        public final String time;
        /** The attacker's address, or the DNS server for type 3. */
        public final String ip;
        /** The target url, or the hijacked host for type 3. */
        public final String url;

        public LogEntry(int type, String desc, String time, String ip, String url) {
            this.type = type;
            this.desc = desc;
            this.time = time;
            this.ip = ip;
            this.url = url;
        }
    }

    /** A file or folder on the USB disk; path is absolute, e.g. "/movies/a.mp4". */
    public static final class UsbFile {
        public final String path;
        public final boolean folder;
        public final long size;
        /** Seconds since the epoch. */
        public final long date;
        /** The file's bytes (size of them); null: UsbFileApi serves filler bytes of size. */
        public byte[] data;

        public UsbFile(String path, boolean folder, long size, long date) {
            this.path = path;
            this.folder = folder;
            this.size = size;
            this.date = date;
        }
    }

    /** A virus library release; times in milliseconds since the epoch. */
    public static final class VirusLibrary {
        public int version;
        public long pubTime;
        /** When the router downloaded it; 0: not yet. */
        public long downloadTime;
        public int phishingNum;
        public int trojanNum;

        public VirusLibrary(int version, long pubTime, int phishingNum, int trojanNum) {
            this.version = version;
            this.pubTime = pubTime;
            this.phishingNum = phishingNum;
            this.trojanNum = trojanNum;
        }
    }

    /** A ROM release offered by system/checkUpdate. */
    public static final class RomRelease {
        public String version;
        public String url;
        public String uri;
        public String md5;
        public String notice;
        /** Release time, milliseconds since the epoch (made now). */
        public long time = System.currentTimeMillis();

        public RomRelease(String version, String url, String md5, String notice) {
            this.version = version;
            this.url = url;
            this.uri = url;
            this.md5 = md5;
            this.notice = notice;
        }
    }

    // identity
    public String routerId;
    public String mac;
    public String boardId = "board-1";
    public String boardVersion = "1.0";
    public String romVersion = "1.0.0";
    public String routerName = "router";
    public String rtoken = "rtoken";
    public String cpuModel = "cpu";
    public String cpuBrand = "brand";
    public String cpuLevel = "1";
    public String cpuFreq = "580MHz";
    public String cpuArch = "mips";
    public String chip5g = "";
    public String antenna = "2";
    /** RAM and flash sizes in KB, as the app's router info screen reads them. */
    public String ram = "65536";
    public String flash = "16384";
    public String encryptMethod = "WPA2-PSK";
    public String encryptStandard = "AES";

    // access
    public String adminPassword = "admin";
    /** The ticket handed out by the last login; local ROUTER calls must carry it. Empty: none. */
    public String ticket = "";
    public int loginFailures;
    /** qid of the account the router is bound to; null when unbound. */
    public String boundQid;
    /** Whether the router reaches the cloud; an offline router answers no remote call. */
    public boolean online = true;
    /** init.check type: 0 and 1 not set up yet, 2 set up. */
    public int initType = 2;

    // wifi
    public String ssid2g = "router";
    public String password2g = "12345678";
    public boolean wifiOn2g = true;
    /** The channel in use, and the one set (-1: none, the app then shows the one in use; 0: automatic). */
    public int channel2g = 6;
    public int channelSet2g = -1;
    /** The app's code (wifi/setwifibandwidth bw): 0 is 20 MHz, 1 is 40 MHz, 2 automatic. */
    public int bandwidth2g = 0;
    public String ssid5g = "router-5G";
    public String password5g = "12345678";
    public boolean wifiOn5g = true;
    public int channel5g = 149;
    public int channelSet5g = -1;
    /** What the last channel optimization gained on each band, in percent (wifi/getChannelPromotion). */
    public int channelPromotion2g;
    public int channelPromotion5g;
    /** The Wi-Fi on/off timer: whether each is set, and its "HH:mm" time. */
    public boolean openTimerOn;
    public String openTime = "";
    public boolean closeTimerOn;
    public String closeTime = "";
    /**
     * Devices of neighbouring networks the radios hear, by channel (1 to 13 on 2.4G, 149 to 165 on
     * 5G); with the router's own devices on a band they make its channel's load (see channelQuality).
     */
    public final Map<Integer, Integer> neighbours = new LinkedHashMap<Integer, Integer>();
    /** Run once the radios have moved to other channels: the push stand-in sends the new grades, as the router does. */
    public volatile Runnable channelsMoved = () -> { };
    /** Radio power per band, in percent. */
    public final Map<String, Integer> radioPower = new LinkedHashMap<String, Integer>();

    // lan and wan
    public boolean ledOn = true;
    public String wanType = "dhcp";
    public String isp = "isp";
    /** Highest speed measured, bytes per second. */
    public long maxSpeed;

    // dynamic state
    public final long bootTime = System.currentTimeMillis();
    /** CPU load, 0 to 1. */
    public double cpuUsage = 0.1;
    public long memTotal = 65536;
    public long memFree = 32768;
    /** Rubbish on the system partition, in KB. */
    public long garbage;
    /**
     * 0 means the router runs normally; another value is its fault code (2 cable unplugged, 3, 6,
     * 7, 691 ...), as the app's main screen and diagnosis read stat_breakdown.
     */
    public int breakdown = 0;
    /** Attack counters by dynamic_info key, e.g. "stat_anti_hacking". */
    public final Map<String, Integer> attackCounts = new LinkedHashMap<String, Integer>();
    public long safetyUpdateTime;
    /** Seconds the router has been running safely. */
    public long safeTime;
    public int needPermit;
    public int suspiciousDevices;
    /** Safety switches by safe_switch key, e.g. "stat_urlcheck"; 1 is on. */
    public final Map<String, Integer> safeSwitches = new LinkedHashMap<String, Integer>();

    // devices, guests and logs
    public final List<Device> devices = new ArrayList<Device>();
    public String accelerateMac = "";
    /** When the guest network was opened, seconds since the epoch; 0 when closed. */
    public long guestStartTime;
    public final List<LogEntry> safetyLog = new ArrayList<LogEntry>();
    public final List<LogEntry> interceptLog = new ArrayList<LogEntry>();
    /** Traffic samples, oldest first, bytes per second. */
    public final List<Long> downBands = new ArrayList<Long>();
    public final List<Long> upBands = new ArrayList<Long>();

    // usb
    /** Whether a disk is mounted. */
    public boolean usbMounted;
    public String usbManufacturer = "";
    public String usbProduct = "";
    public String usbPath = "/mnt/usb";
    /** The disk's size in KB. */
    public long usbTotal;
    public final List<UsbFile> usbFiles = new ArrayList<UsbFile>();

    // security and updates
    public VirusLibrary virusLibrary = new VirusLibrary(1, 1388534400000L, 0, 0);
    /** The newest library the cloud offers; updateVirusLibrary installs it. */
    public VirusLibrary latestVirusLibrary = virusLibrary;
    /** The newest ROM the cloud offers. */
    public RomRelease latestRom = new RomRelease("1.0.0", "", "", "");
    /** Ids of the router apps installed (appCenter/installApp). */
    public final Set<Integer> installedApps = new HashSet<Integer>();
    /** router/diagnose check flags (1, 2, 4 ... 4096) that find a fault. */
    public final Set<Integer> faults = new HashSet<Integer>();

    public RouterState(String routerId, String mac) {
        this.routerId = routerId;
        this.mac = mac;
        radioPower.put("2.4G", 100);
        radioPower.put("5G", 100);
        for (String key : new String[] {"stat_anti_hacking", "stat_anti_dnshacking", "stat_anti_heart_bleed",
                "stat_privacy_protect", "stat_anti_freeloader", "stat_anti_arp_attack"}) {
            attackCounts.put(key, 0);
        }
        for (String key : new String[] {"stat_urlcheck", "stat_anti_stealer", "stat_safe_dns", "stat_anti_dns_cheat",
                "stat_update_dev", "stat_brute_attack_switch", "stat_anti_heart_bleed", "stat_arp_attack_switch"}) {
            safeSwitches.put(key, 1);
        }
        safeSwitches.put("diff_ssid", 0);
        safeSwitches.put("visitor_auto_switch", 0);
    }

    public Device device(String mac) {
        for (Device device : devices) {
            if (device.mac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    public Device addDevice(String mac, String name) {
        Device device = new Device(mac, name);
        devices.add(device);
        return device;
    }

    /** Takes a sample of the line's speed as the router is asked for it: its online devices' speeds. */
    public void sampleSpeed() {
        long down = 0;
        long up = 0;
        for (Device device : devices) {
            if (device.online) {
                down += device.downSpeed;
                up += device.upSpeed;
            }
        }
        downBands.add(down);
        upBands.add(up);
    }

    /** The channel a band's radio is on. */
    public int channel(boolean band5g) {
        return band5g ? channel5g : channel2g;
    }

    /**
     * Neighbours' devices a band's radio hears on a channel: those on channels that overlap it (on
     * 2.4G, channels less than 5 apart).
     */
    public int neighboursOn(boolean band5g, int channel) {
        int count = 0;
        for (Map.Entry<Integer, Integer> heard : neighbours.entrySet()) {
            int apart = Math.abs(heard.getKey() - channel);
            if ((heard.getKey() >= 149) == band5g && (band5g ? apart == 0 : apart < 5)) {
                count += heard.getValue();
            }
        }
        return count;
    }

    /** The router's own Wi-Fi devices online on a band (not on the blacklist). */
    public int devicesOn(boolean band5g) {
        int count = 0;
        for (Device device : devices) {
            if (device.wifi && device.online && device.band5g == band5g && device.netControl == Device.ALLOWED) {
                count++;
            }
        }
        return count;
    }

    /** Devices a band's radio hears on the channel in use, its own and the neighbours'. */
    public int channelDevices(boolean band5g) {
        return neighboursOn(band5g, channel(band5g)) + devicesOn(band5g);
    }

    /** The channel's rating from the devices heard on it: 1 (up to 5, clear) to 4 (over 20, crowded). */
    public int channelQuality(boolean band5g) {
        int heard = channelDevices(band5g);
        return heard <= 5 ? 1 : heard <= 10 ? 2 : heard <= 20 ? 3 : 4;
    }

    /** The band's channel with the fewest neighbours' devices heard (the one in use, or the lowest, of equals). */
    public int clearestChannel(boolean band5g) {
        int best = channel(band5g);
        for (int c = band5g ? 149 : 1; c <= (band5g ? 165 : 13); c += band5g ? 4 : 1) {
            if (neighboursOn(band5g, c) < neighboursOn(band5g, best)) {
                best = c;
            }
        }
        return best;
    }
}
