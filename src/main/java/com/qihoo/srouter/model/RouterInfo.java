/*
 * Holds one router's state as a flat bag of fields. Many fields can be reached through several
 * accessor names, generic older ones and task-specific ones, so a setter under one name changes
 * what a getter under another name returns. A fixed subset of 34 values is written to and read
 * from an Android Parcel in one shared order. toEncodedString and fromEncodedString wrap that
 * Parcel as a Base64 string. Any field outside that subset is lost in a round trip and comes back
 * at its initial value.
 */
package com.qihoo.srouter.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.srouter.util.Base64;
import com.qihoo.srouter.util.Logger;

import java.util.List;

/**
 * 路由器基本信息，支持 Parcelable 序列化
 * 
 */

public class RouterInfo implements Parcelable {
    /**
     * Of the fields from here down to priority, only those that writeToParcel lists survive a
     * parcel round trip. ssid5g, wifiPwd5g, locked, the channels, the bandwidth and counts such as
     * deviceCount and portCount come back at their initial values.
     */
    private String ssid5g;
    private String routerId;
    private String ssid;
    private String mac;
    private String boardId;
    private String boardVersion;
    private String rtoken;
    private String wifiPwd5g;
    private int onlineState = 1;
    private int flags;
    private boolean bound;
    private boolean locked;
    private int wifiStatus5g = 1;
    private int mode; // 运行模式
    private boolean experienceMode;

    /**
     * Both start at -1 and both are parceled, so a value of -1 also survives a round trip when
     * nothing ever set them.
     */
    private int wiflyStatus = -1;
    private int visitorAutoSwitch = -1;
    private int accessMode;
    private int bitrate; // 码率
    private int quality; // 质量
    private long timestamp;
    private int count;
   
    private long rxBytes; // 下载流量
    private long txBytes; // 上传流量
    
    private int status;
    private long lastSeen;
    private String routerName; // 路由名称
    private String location;
    private long maxSpeed = 0;
    private long uptime; // 稳定运行时间
    
    private int signal; 
    private int safeDnsSwitch;
    private int channel;
    private int breakdownStatus;
    private int rate;

    private long createdTime;
    private long updatedTime;
    private int channel2g;
    
    private String model;
    private int version;
    private String firmwareVersion;
    private String hardwareVersion;
    private String macAddress;
    private String ipAddress;
    private String netMask;
    private int port;
    private String vendor;
    private String serialNumber;
    
    private String bssid;
    private String dns;
    private int level;
    private String connectType;
    private String wifiPwd;
    private int clientCount;
    private int mtu;
    private int lanMode;
    private int linkType;
    private int uploadSpeed;
    
    private int timeout;
    private int retries;
    private int deviceCount;
    private int portCount;
    private String token;
    private int channelQuality2g = 0;
    private int channelQuality5g = 0;
    
    private int delay;
    private int jitter;
    private int latency;
    private int wifiStatus2g = 1;
    private int size;
    /**
     * The raw list shared by getDevices, getWifiPowerList and their setters. It holds whatever
     * element type the last setter stored. The setters keep the given reference rather than a
     * copy, and the list is never parceled.
     */
    private List devices;
    
    private int bandwidth2g;
    private int channel5g;
    private int priority;
    
    // Filled from router/getRouterInfo (profile, wifi, lan, wan, dynamic_info, station_info,
    // safe_switch, internet_status) and from the diagnosis. Not parceled.
    private String romVersion;
    private String cpuModel;
    private String cpuBrand;
    private String cpuLevel;
    private String cpuFreq;
    private String cpuArch;
    private String chip5g;
    private String antenna;
    private String ram;
    private String flash;
    private String encryptMethod;
    private String encryptStandard;
    private int ledStatus;
    private String wanType;
    private int cpuUsage;
    private int memUsage;
    private long sysRefuse;
    private int intercepts;
    private int statAntiHackCount;
    private int statAntiDnsHackCount;
    private int heartBleedProtectCount;
    private int privacyProtectCount;
    private int statAntiFreeloaderCount;
    private int statAntiArpAttackCount;
    private long safetyUpdateTime;
    private long statSafeTime;
    private int upSpeed;
    private int downSpeed;
    private int onlineAmout;
    private int suspiciousDeviceCount;
    private int qizhaSwitcher;
    private int daohaoSwitcher;
    private int dnsCheatSwitcher;
    private int statUpdateDev;
    private int forceHackSwitcher;
    private int heartBloodSwitcher;
    private int arpAttackSwitcher;
    private int diffSsidSwitcher;
    private String isp;

    /**
     * Android's Parcelable unmarshalling looks up this static field by name to rebuild instances
     * from a Parcel.
     */
    public static Parcelable.Creator CREATOR = new RouterInfoCreator();

    /**
     * Leaves every field at its initializer: onlineState and both Wi-Fi statuses 1, wiflyStatus
     * and visitorAutoSwitch -1, and everything else 0, false or null.
     */
    public RouterInfo() {

    }

    /**
     * Parcel构造函数
     * 
     * @param $parcel
     */
    public RouterInfo(final Parcel $parcel) {
        // Fields that readFromParcel does not read keep their initializer values, e.g.
        // wifiStatus5g 1.
        readFromParcel($parcel);
    }

    /**
     * Writes 34 values in a fixed order that readFromParcel reads back one for one. Adding,
     * removing or reordering a value on only one side shifts every later read onto the wrong
     * field. Booleans go out as 1 or 0 through booleanToInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(booleanToInt(bound));
        dest.writeString(routerId);
        dest.writeString(ssid);
        dest.writeString(mac);
        dest.writeString(boardId);
        dest.writeString(boardVersion);
        dest.writeString(rtoken);
        dest.writeInt(onlineState);
        // The this. prefix is required because the flags parameter shadows the field of the same
        // name.
        dest.writeInt(this.flags);
        dest.writeInt(mode);
        dest.writeInt(wiflyStatus);
        dest.writeInt(wifiStatus2g);
        dest.writeInt(size);
        dest.writeInt(bitrate);
        dest.writeInt(quality);
        dest.writeLong(timestamp);
        dest.writeInt(count);
        dest.writeInt(latency);
        dest.writeInt(delay);
        dest.writeInt(jitter);
        dest.writeLong(rxBytes);
        dest.writeLong(txBytes);
        dest.writeInt(uploadSpeed);
        dest.writeInt(status);
        dest.writeLong(lastSeen);
        dest.writeInt(clientCount);
        dest.writeInt(linkType);
        dest.writeString(wifiPwd);
        dest.writeString(connectType);
        dest.writeString(routerName);
        dest.writeInt(booleanToInt(experienceMode));
        dest.writeString(location);
        dest.writeLong(maxSpeed);
        dest.writeInt(visitorAutoSwitch);
    }

    /**
     * Only 1 gives true, so any other stored int, such as 2, reads back as false.
     */
    private boolean intToBoolean(int value) {
        return value == 1 ? true : false;
    }
    
    private int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Must read exactly the types and order that writeToParcel wrote. On an existing instance it
     * overwrites only the 34 parceled fields and leaves every other field as it was.
     */
    public void readFromParcel(Parcel in) {
        bound = intToBoolean(in.readInt());
        routerId = in.readString();
        ssid = in.readString();
        mac = in.readString();
        boardId = in.readString();
        boardVersion = in.readString();
        rtoken = in.readString();
        onlineState = in.readInt();
        this.flags = in.readInt();
        mode = in.readInt();
        wiflyStatus = in.readInt();
        wifiStatus2g = in.readInt();
        size = in.readInt();
        bitrate = in.readInt();
        quality = in.readInt();
        timestamp = in.readLong();
        count = in.readInt();
        latency = in.readInt();
        delay = in.readInt();
        jitter = in.readInt();
        rxBytes = in.readLong();
        txBytes = in.readLong();
        uploadSpeed = in.readInt();

        status = in.readInt();
        lastSeen = in.readLong();
        clientCount = in.readInt();
        linkType = in.readInt();
        wifiPwd = in.readString();
        connectType = in.readString();
        routerName = in.readString();
        experienceMode = intToBoolean(in.readInt());
        location = in.readString();
        maxSpeed = in.readLong();
        visitorAutoSwitch = in.readInt();
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public List getDevices() {
        return devices;
    }

    /**
     * The radio power per band: devices holds it (as LabelCount from RadioPowerTask, or as
     * WifiPowerInfo from FetchWifiPowerTask).
     */
    public List<WifiPowerInfo> getWifiPowerList() {
        return devices;
    }

    public void setWifiPowerList(List<WifiPowerInfo> list) {
        this.devices = list;
    }
    
    
    /**
     * Maps the router's code to a label: "0" to PPPoE, "1" to fixed IP and "2" to dynamic IP.
     * Null, empty or any other code, such as "3", leaves the previous label in place rather than
     * clearing it.
     */
    public void setConnectType(String connectType) {
        if (!TextUtils.isEmpty(connectType)) {
            if (connectType.equalsIgnoreCase("0")) {
                this.connectType = "PPPoE";
            } else if (connectType.equalsIgnoreCase("1")) {
                this.connectType = "固定IP";
            } else if (connectType.equalsIgnoreCase("2")) {
                this.connectType = "动态IP";
            } 
        }
    }
    
    /**
     * Returns the label, not the code. The parcel therefore carries the label as well.
     */
    public String getConnectType() {
        return connectType;
    }
    
    public void setPassword(String password) {
        this.wifiPwd = password;
    }
    
    public String getPassword() {
        return wifiPwd;
    }
    
    public void setDevices(List devices) {
        this.devices = devices;
    }
    
    public String getName() {
        return routerId;
    }
    
    public void setName(String name) {
        this.routerId = name;
    }

    public String getBrand() {
        return ssid;
    }

    public void setBrand(String brand) {
        this.ssid = brand;
    }
    
    public String getDescription() {
        return mac;
    }
    
    /**
     * A null value is ignored and the old MAC is kept. Otherwise every newline is removed first
     * and the result is trimmed, so " AA:BB\n" becomes "AA:BB".
     */
    public void setDescription(String desc) {
        if (desc != null) {
            desc = desc.replace("\n", "");
            desc = desc.trim();
            this.mac = desc;
        }
    }
    
    public String getHost() {
        return boardId;
    }
    
    public void setHost(String host) {
        this.boardId = host;
    }
    
    public void setRegion(String region) {
        this.boardVersion = region;
    }
    
    public void setCountry(String country) {
        this.rtoken = country;
    }
    
    public int getState() {
        return onlineState;
    }
    
    public void setState(int state) {
        this.onlineState = state;
    } 
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * True while wiflyStatus is still at its initial -1.
     */
    public boolean isDefault() {
        return wiflyStatus == -1;
    }
    
    public int getIndex() {
        return this.wiflyStatus;
    }

    public void setIndex(int index) {
        this.wiflyStatus = index;
    }
    
    public int getSortOrder() {
        return visitorAutoSwitch;
    }
    
    public void setSortOrder(int sortOrder) {
        this.visitorAutoSwitch = sortOrder;
    }
    
    public int getBitrate() {
        return bitrate;
    }
    
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
    
    public int getQuality() {
        return quality;
    }
    
    public void setQuality(int quality) {
        this.quality = quality;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
 	   return count;
    }
   
    public void setCount(int count) {
 	   this.count = count;
    }

    public long getRxBytes() {
        return rxBytes;
    }
    
    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }
    
    public long getTxBytes() {
        return txBytes;
    }
    
    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public int getWeight() {
        return wifiStatus2g;
    }

    public void setWeight(int weight) {
        this.wifiStatus2g = weight;
    }
    
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public int getClientCount() {
        return clientCount;
    }

    /**
     * Sets the client count alone, leaving onlineAmout as it is (unlike setClientCount).
     */
    public void setClientCountOnly(int clientCount) {
        this.clientCount = clientCount;
    }
    
    public String getRouterName() {
        return routerName;
    }
    
    public void setRouterName(String name) {
        this.routerName = name;
    }
    
    public boolean isEnabled() {
        return bound;
    }
    
    public void setEnabled(boolean enabled) {
        this.bound = enabled;
    }
    
    public void setOnline(boolean isOnline) {
        this.experienceMode = isOnline;
    }
    
    public boolean isOnline()
    {
    	return experienceMode;
    }

    public int getAccessMode() {
        return accessMode;
    }
    
    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }
    
    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getSpeed() {
        return safeDnsSwitch;
    }

    public void setSpeed(int speed) {
        this.safeDnsSwitch = speed;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
    
    public void setLeaseTime(int leaseTime) {
        this.breakdownStatus = leaseTime;
    }

    public int getLeaseTime() {
        return breakdownStatus;
    }
    
    /**
     * uptime is not parceled, so it reads 0 after a round trip. setUptime and setUpTime both write
     * it.
     */
    public long getUptime() {
        return uptime;
    }
    
    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUpTime(long uptime) {
        this.uptime = uptime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Writes the same long that setMaxSpeed writes, so a sync time and a top speed cannot both be
     * kept at once; whichever call comes last wins.
     */
    public void setLastSyncTime(long time) {
        this.maxSpeed = time;
    }

    public long getLastSyncTime() {
        return maxSpeed;
    }
    
    public int getRate() {
        return rate;
    }
    
    public void setRate(int rate) {
        this.rate = rate;
    }
    
    public int getTimeout() {
        return timeout;
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public void setRetries(int retries) {
        this.retries = retries;
    }
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public void setCreatedTime(long time) {
        this.createdTime = time;
    }

    public void setUpdatedTime(long time) {
        this.updatedTime = time;
    }
    
    public void setToken(String token) {
        this.token = token;
    }

    public String getVendor() {
        return vendor;
    }
    
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    
    public String getModel() {
        return model;
    }
    
    public void setModel(String model) {
        this.model = model;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }
    
    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String version) {
        this.hardwareVersion = version;
    }
    
    public String getMacAddress() {
        return macAddress;
    }
    
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * The router list fills the SSID from its "ssid" key, through setSsid.
     */
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    
    public String getBssid() {
        return bssid;
    }
    
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetmask() {
        return netMask;
    }
    
    public void setNetmask(String netmask) {
        this.netMask = netmask;
    }
    

    public String getDns() {
        return dns;
    }
    
    public void setDns(String dns) {
        this.dns = dns;
    }

    public int getDeviceCount() {
        return deviceCount;
    }
    
    public void setDeviceCount(int count) {
        this.deviceCount = count;
    }
    
    public int getRetryCount() {
        return channelQuality2g;
    }

    public void setRetryCount(int retryCount) {
        this.channelQuality2g = retryCount;
    }

    public int getErrorCode() {
        return channelQuality5g;
    }

    public void setErrorCode(int errCode) {
        this.channelQuality5g = errCode;
    }
    
    public void setLocked(boolean lock) {
        locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }
    
    public int getPortCount() {
        return portCount;
    }
    
    public void setPortCount(int count) {
        this.portCount = count;
    }
    
    public int getVersion() {
        return version;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
    
    public int getLanMode() {
        return lanMode;
    }
    
    public void setLanMode(int lanMode) {
        this.lanMode = lanMode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public int getBandwidth() {
        return channel2g;
    }

    public void setBandwidth(int bandwidth) {
        this.channel2g = bandwidth;
    }
  
    public int getMaxClients() {
        return channel5g;
    }

    public void setMaxClients(int maxClients) {
        this.channel5g = maxClients;
    }
    
    public int getMinClients() {
        return bandwidth2g;
    }

    public void setMinClients(int minClients) {
        this.bandwidth2g = minClients;
    }
    
    /**
     * Reverses toEncodedString: Base64 to bytes, bytes into a pooled Parcel, then the Parcel
     * constructor reads the 34 values. setDataPosition(0) is needed because unmarshall leaves the
     * position after the data, where reading would start past every value. Any exception is logged
     * and gives null, and the parcel is recycled in every case.
     */
    public static RouterInfo fromEncodedString(String str) {
        RouterInfo routerInfo = null;
        Parcel p = Parcel.obtain();
        try {
            byte[] data = Base64.decodeString(str, 0);
            Logger.debug("RouterInfo", "instanceFromStr length = " + data.length);
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            routerInfo = new RouterInfo(p);
        } catch (Exception e) {
            Logger.warning("RouterInfo", "instanceFromStr Exception", e);
        } finally {
            p.recycle();
        }
        return routerInfo;
    }
    

    /**
     * Writes the parceled fields into a pooled Parcel and Base64-encodes its raw bytes with flags
     * 0. Only those 34 values are in the string, so the 5G SSID, CPU data and security counters
     * are lost. Returns null if any step throws; the parcel is recycled either way.
     */
    public String toEncodedString() {
        String out = null;
        Parcel p = Parcel.obtain();
        try {
            p.setDataPosition(0);
            writeToParcel(p, 0);
            out = Base64.encodeToString(p.marshall(), 0);
        } catch (Exception e) {
            Logger.warning("RouterInfo", "setLastRouterInfo Exception", e);
        } finally {
            p.recycle();
        }
        return out;
    }
    
    public int getType() {
        return wifiStatus5g;
    }
    
    public void setType(int type) {
        this.wifiStatus5g = type;
    }
    
    public String getUuid() {
    	return ssid5g;
    }
    
    public void setUuid(String uuid) {
    	this.ssid5g = uuid;
    }
    
    public String getGateway() {
        return wifiPwd5g;
    }
    
    public void setGateway(String gateway) {
        this.wifiPwd5g = gateway;
    }

    // The names below are the ones the tasks and screens use. Older generic accessors above reach
    // the same fields: getName for the router id, getDescription for the MAC, getHost for the
    // board id, setRegion for the board version, setCountry for the rtoken, getState for the
    // online flag (is_online), isEnabled for being bound to the account, isOnline for experience
    // mode, getLeaseTime for the breakdown status and getIndex for the Wi-Fi permit status.

    public String getRouterId() {
        return routerId;
    }

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    /**
     * Returns the same routerId that getRouterId and getName return.
     */
    public String getDeviceId() {
        return routerId;
    }

    /**
     * The MAC, which OnlineManager.findRouterInfo matches on.
     */
    public String getRid() {
        return mac;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Goes through setDescription, so a null leaves the MAC unchanged and newlines are stripped;
     * assigning the field directly would skip that cleanup.
     */
    public void setMac(String mac) {
        setDescription(mac);
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Writes the same field as setBoardVersion and setRegion.
     */
    public void setBoardVer(String boardVersion) {
        this.boardVersion = boardVersion;
    }

    public void setBoardVersion(String boardVersion) {
        this.boardVersion = boardVersion;
    }

    public void setRtoken(String rtoken) {
        this.rtoken = rtoken;
    }

    public int getOnline() {
        return onlineState;
    }

    /**
     * setOnline(int) and setOnline(boolean) write different fields. setOnline(true) changes
     * isOnline but leaves getOnline and isOffline as they were.
     */
    public void setOnline(int online) {
        this.onlineState = online;
    }

    /**
     * The router's own online state is 0 (not the experience router's flag, isOnline).
     */
    public boolean isOffline() {
        return onlineState == 0;
    }

    /**
     * 1 for a router bound to the signed-in account, 0 otherwise (experience mode).
     */
    public int getBindEntity() {
        return bound ? 1 : 0;
    }

    public boolean isBindWith360Account() {
        return bound;
    }

    public void setBindWith360Account(boolean bound) {
        this.bound = bound;
    }

    /**
     * setBound, setEnabled and setBindWith360Account all write one flag. isTemporary inverts it,
     * getBindEntity turns it into 1 or 0, and it is parceled as 1 or 0.
     */
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * A router not bound to the account; it is kept out of the account's router map.
     */
    public boolean isTemporary() {
        return !bound;
    }

    public boolean isExperienceModeRouterInfo() {
        return experienceMode;
    }

    public int getStatBreakdown() {
        return breakdownStatus;
    }

    public void setStatBreakdown(int status) {
        this.breakdownStatus = status;
    }

    /**
     * setBreakdownStatus, setStatBreakdown and setLeaseTime all write breakdownStatus. It is not
     * parceled, so it reads 0 after a round trip.
     */
    public void setBreakdownStatus(int status) {
        this.breakdownStatus = status;
    }

    public int getWiflyStatus() {
        return wiflyStatus;
    }

    public void setWiflyStatus(int status) {
        this.wiflyStatus = status;
    }

    /**
     * Shares wiflyStatus with setWiflyStatus and setIndex. Storing -1 here makes isDefault true
     * again.
     */
    public void setNeedPermit(int needPermit) {
        this.wiflyStatus = needPermit;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String value) {
        this.romVersion = value;
    }

    public void setCpuModel(String value) {
        this.cpuModel = value;
    }

    public void setCpuBrand(String value) {
        this.cpuBrand = value;
    }

    public void setCpuLevel(String value) {
        this.cpuLevel = value;
    }

    public void setCpuFreq(String value) {
        this.cpuFreq = value;
    }

    public void setCpuArch(String value) {
        this.cpuArch = value;
    }

    /**
     * Writes the same field as setChip5g.
     */
    public void setG5Chip(String value) {
        this.chip5g = value;
    }

    public void setChip5g(String value) {
        this.chip5g = value;
    }

    public void setAntenna(String value) {
        this.antenna = value;
    }

    public void setRam(String value) {
        this.ram = value;
    }

    public void setFlash(String value) {
        this.flash = value;
    }

    public String getEncryptMethod() {
        return encryptMethod;
    }

    public void setEncryptMethod(String value) {
        this.encryptMethod = value;
    }

    public void setEncryptStandard(String value) {
        this.encryptStandard = value;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getCpuBrand() {
        return cpuBrand;
    }

    public String getCpuLevel() {
        return cpuLevel;
    }

    public String getCpuFreq() {
        return cpuFreq;
    }

    public String getCpuArch() {
        return cpuArch;
    }

    public String getChip5g() {
        return chip5g;
    }

    public String getAntenna() {
        return antenna;
    }

    public String getRam() {
        return ram;
    }

    public String getFlash() {
        return flash;
    }

    public String getEncryptStandard() {
        return encryptStandard;
    }

    // Older generic accessors above reach the same Wi-Fi values: the 2.4G SSID
    // through getBrand, its password getPassword, its on/off status getWeight, its channel
    // getBandwidth, its band width getMinClients and its channel quality getRetryCount; the 5G
    // SSID through getUuid, its password getGateway, its status getType, its channel
    // getMaxClients and its channel quality getErrorCode.

    public void setWifiSsid2g(String value) {
        this.ssid = value;
    }

    public int getWifiStatus() {
        return wifiStatus2g;
    }

    /**
     * setWifiStatus, setWifiStatus2g and setWeight all write the 2.4G status. It starts at 1 and
     * is parceled, unlike the 5G status.
     */
    public void setWifiStatus(int value) {
        this.wifiStatus2g = value;
    }

    public void setWifiStatus2g(int value) {
        this.wifiStatus2g = value;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String value) {
        this.wifiPwd = value;
    }

    public void setWifiPassword2g(String value) {
        this.wifiPwd = value;
    }

    /**
     * Writes the same value as setWifiChannelQuality2g and setRetryCount. It is not parceled.
     */
    public void set24GChannelState(int value) {
        this.channelQuality2g = value;
    }

    public void setWifiChannelQuality2g(int value) {
        this.channelQuality2g = value;
    }

    /**
     * Writes the same field as setWifiChannel2g and setBandwidth.
     */
    public void setWifiChannel2gSet(int value) {
        this.channel2g = value;
    }

    public void setWifiChannel2g(int value) {
        this.channel2g = value;
    }

    /**
     * Writes the same field as setWifiBandwidth2g and setMinClients.
     */
    public void setWifiBandWidth2G(int value) {
        this.bandwidth2g = value;
    }

    public void setWifiBandwidth2g(int value) {
        this.bandwidth2g = value;
    }

    public String getSsid5g() {
        return ssid5g;
    }

    public void setSsid5g(String value) {
        this.ssid5g = value;
    }

    public void setWifiSsid5g(String value) {
        this.ssid5g = value;
    }

    public int getWifiStatus5g() {
        return wifiStatus5g;
    }

    public void setWifiStatus5g(int value) {
        this.wifiStatus5g = value;
    }

    public String getWifiPwd5g() {
        return wifiPwd5g;
    }

    public void setWifiPwd5g(String value) {
        this.wifiPwd5g = value;
    }

    public void setWifiPassword5g(String value) {
        this.wifiPwd5g = value;
    }

    /**
     * Writes the same value as setWifiChannelQuality5g and setErrorCode.
     */
    public void set5GChannelState(int value) {
        this.channelQuality5g = value;
    }

    public void setWifiChannelQuality5g(int value) {
        this.channelQuality5g = value;
    }

    /**
     * Writes the same field as setWifiChannel5g and setMaxClients. Like the rest of the 5G values
     * it is not parceled.
     */
    public void setWifiChannel5gSet(int value) {
        this.channel5g = value;
    }

    public void setWifiChannel5g(int value) {
        this.channel5g = value;
    }

    public int getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(int value) {
        this.ledStatus = value;
    }

    public void setWanType(String value) {
        this.wanType = value;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int value) {
        this.cpuUsage = value;
    }

    /**
     * Writes the same field as setCpuUsage; neither value is parceled.
     */
    public void setCpuLoad(int value) {
        this.cpuUsage = value;
    }

    public int getMemUsage() {
        return memUsage;
    }

    public void setMemUsage(int value) {
        this.memUsage = value;
    }

    public long getSysRefuse() {
        return sysRefuse;
    }

    public void setSysRefuse(long value) {
        this.sysRefuse = value;
    }

    public int getIntercepts() {
        return intercepts;
    }

    public void setIntercepts(int value) {
        this.intercepts = value;
    }

    /**
     * Writes the same field as setIntercepts.
     */
    public void setInterceptCount(int value) {
        this.intercepts = value;
    }

    /**
     * Each security counter from here on has two setters for one field, the stat-style name and a
     * shorter one such as setAntiHacking. Whichever call comes last wins. None of these counters
     * is parceled.
     */
    public int getStatAntiHackCount() {
        return statAntiHackCount;
    }

    public void setStatAntiHackCount(int value) {
        this.statAntiHackCount = value;
    }

    public void setAntiHacking(int value) {
        this.statAntiHackCount = value;
    }

    public int getStatAntiDnsHackCount() {
        return statAntiDnsHackCount;
    }

    public void setStatAntiDnsHackCount(int value) {
        this.statAntiDnsHackCount = value;
    }

    public void setAntiDnsHacking(int value) {
        this.statAntiDnsHackCount = value;
    }

    public int getHeartBleedProtectCount() {
        return heartBleedProtectCount;
    }

    public void setHeartBleedProtectCount(int value) {
        this.heartBleedProtectCount = value;
    }

    public void setAntiHeartBleed(int value) {
        this.heartBleedProtectCount = value;
    }

    public void setPrivacyProtectCount(int value) {
        this.privacyProtectCount = value;
    }

    public void setPrivacyProtect(int value) {
        this.privacyProtectCount = value;
    }

    public int getStatAntiFreeloaderCount() {
        return statAntiFreeloaderCount;
    }

    public void setStatAntiFreeloaderCount(int value) {
        this.statAntiFreeloaderCount = value;
    }

    public void setAntiFreeloader(int value) {
        this.statAntiFreeloaderCount = value;
    }

    public int getStatAntiArpAttackCount() {
        return statAntiArpAttackCount;
    }

    public void setStatAntiArpAttackCount(int value) {
        this.statAntiArpAttackCount = value;
    }

    public void setAntiArpAttack(int value) {
        this.statAntiArpAttackCount = value;
    }

    public void setSafetyUpdateTime(long value) {
        this.safetyUpdateTime = value;
    }

    public long getStatSafeTime() {
        return statSafeTime;
    }

    public void setStatSafeTime(long value) {
        this.statSafeTime = value;
    }

    public void setSafeTime(long value) {
        this.statSafeTime = value;
    }

    /**
     * upSpeed is a separate field from uploadSpeed, which is parceled. upSpeed and downSpeed are
     * not parceled and read 0 after a round trip.
     */
    public int getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(int value) {
        this.upSpeed = value;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(int value) {
        this.downSpeed = value;
    }

    /**
     * Only clientCount is parceled. After a round trip getOnlineAmout reads 0 even though
     * getClientCount keeps the count, until setClientCount or setOnlineAmout runs again.
     */
    public int getOnlineAmout() {
        return onlineAmout;
    }

    public void setOnlineAmout(int value) {
        this.onlineAmout = value;
    }

    // The client count is the device count the home screens read through getClientCount, and the
    // one the notification switches read through getOnlineAmout.
    public void setClientCount(int value) {
        this.clientCount = value;
        this.onlineAmout = value;
    }

    public int getSuspiciousDeviceCount() {
        return suspiciousDeviceCount;
    }

    public void setSuspiciousDeviceCount(int value) {
        this.suspiciousDeviceCount = value;
    }

    /**
     * Each switch from here on keeps its value in one int field reached by two setters. None is
     * parceled, so every switch reads 0 in a copy rebuilt from a parcel or an encoded string.
     */
    public int getQizhaSwitcher() {
        return qizhaSwitcher;
    }

    public void setQizhaSwitcher(int value) {
        this.qizhaSwitcher = value;
    }

    public void setUrlCheckSwitch(int value) {
        this.qizhaSwitcher = value;
    }

    public int getDaohaoSwitcher() {
        return daohaoSwitcher;
    }

    public void setDaohaoSwitcher(int value) {
        this.daohaoSwitcher = value;
    }

    public void setAntiStealerSwitch(int value) {
        this.daohaoSwitcher = value;
    }

    // The safe-DNS switch is the field DnsSafeActivity reads through getSpeed.
    public void setSafeDnsSwitcher(int value) {
        // setSafeDnsSwitcher, setSafeDnsSwitch and setSpeed overwrite one another.
        this.safeDnsSwitch = value;
    }

    public void setSafeDnsSwitch(int value) {
        this.safeDnsSwitch = value;
    }

    public int getDnsCheatSwitcher() {
        return dnsCheatSwitcher;
    }

    public void setDnsCheatSwitcher(int value) {
        this.dnsCheatSwitcher = value;
    }

    public void setAntiDnsCheatSwitch(int value) {
        this.dnsCheatSwitcher = value;
    }

    public int getStatUpdateDev() {
        return statUpdateDev;
    }

    public void setStatUpdateDev(int value) {
        this.statUpdateDev = value;
    }

    public void setUpdateDevSwitch(int value) {
        this.statUpdateDev = value;
    }

    public int getForceHackSwitcher() {
        return forceHackSwitcher;
    }

    public void setForceHackSwitcher(int value) {
        this.forceHackSwitcher = value;
    }

    public void setBruteAttackSwitch(int value) {
        this.forceHackSwitcher = value;
    }

    public int getHeartBloodSwitcher() {
        return heartBloodSwitcher;
    }

    public void setHeartBloodSwitcher(int value) {
        this.heartBloodSwitcher = value;
    }

    public void setAntiHeartBleedSwitch(int value) {
        this.heartBloodSwitcher = value;
    }

    public int getArpAttackSwitcher() {
        return arpAttackSwitcher;
    }

    public void setArpAttackSwitcher(int value) {
        this.arpAttackSwitcher = value;
    }

    public void setArpAttackSwitch(int value) {
        this.arpAttackSwitcher = value;
    }

    public void setDiffSsidSwitcher(int value) {
        this.diffSsidSwitcher = value;
    }

    public void setDiffSsid(int value) {
        this.diffSsidSwitcher = value;
    }

    // Keeping unpermitted visitors off (visitor_auto_switch) is parceled; the push service reads it
    // to ask about each new device (getSortOrder reads the same field).
    public int getWiflyNeedAccreditStatus() {
        return visitorAutoSwitch;
    }

    public void setWiflyNeedAccreditStatus(int value) {
        this.visitorAutoSwitch = value;
    }

    /**
     * Writes the same field as setSortOrder and setWiflyNeedAccreditStatus. It starts at -1 and is
     * the last value in the parcel.
     */
    public void setVisitorAutoSwitch(int value) {
        this.visitorAutoSwitch = value;
    }

    public String getISP() {
        return isp;
    }

    /**
     * setISP and setIsp write the same field, which is not parceled.
     */
    public void setISP(String value) {
        this.isp = value;
    }

    public void setIsp(String value) {
        this.isp = value;
    }

    // The highest speed is the field the speed views read; getLastSyncTime reads it too.
    public long getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * maxSpeed is parceled as a long, so this value survives toEncodedString and
     * fromEncodedString.
     */
    public void setMaxSpeed(long value) {
        this.maxSpeed = value;
    }
}
