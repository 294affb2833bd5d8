/*
 * A mutable record of the router's USB disk, filled one field at a time through setters.
 */
package com.qihoo.srouter.model;

/**
 * The USB disk on the router, as usb/getStatus reports it. Sizes are in bytes.
 */
public class UsbInfo {
    private String name;
    private String manufacturer;
    private int status;
    private String usbPath;
    /**
     * Total, used and free are each stored as set; none of them is derived from the others.
     */
    private long totalSize;
    private long usedSize;
    private long freeSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsbPath(String usbPath) {
        this.usbPath = usbPath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }
}
