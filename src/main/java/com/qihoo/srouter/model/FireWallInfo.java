/*
 * Mutable holder for firewall data: a version number, two counts, two times kept as strings, and a
 * flag telling whether an update is needed. Each field is private and reached through a plain
 * getter and setter pair, with no checks or derived values. Fields keep the Java defaults of 0,
 * null and false until set.
 */
package com.qihoo.srouter.model;

public class FireWallInfo {

    private int version;

    private int guamaCount;

    private int daoyuCount;

    /**
     * The times are stored unparsed, so their format is whatever the setter receives.
     */
    private String downloadTime;

    private String publicTime;

    private boolean needToUpdate;

    public int getDaoyuCount() {
        return daoyuCount;
    }

    public void setDaoyuCount(int daoyuCount) {
        this.daoyuCount = daoyuCount;
    }

    public int getGuamaCount() {
        return guamaCount;
    }

    public void setGuamaCount(int guamaCount) {
        this.guamaCount = guamaCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isNeedToUpdate() {
        return needToUpdate;
    }

    public void setNeedToUpdate(boolean needToUpdate) {
        this.needToUpdate = needToUpdate;
    }

}
