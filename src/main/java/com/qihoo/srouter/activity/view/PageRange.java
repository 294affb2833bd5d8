/*
 * Mutable start and end index pair tied to an AnnularDeviceMapView; no check keeps start below
 * end.
 */
package com.qihoo.srouter.activity.view;

class PageRange {
    final AnnularDeviceMapView owner;
    public int startIndex;
    public int endIndex;

    public PageRange(AnnularDeviceMapView owner, int start, int end) {
        this.owner = owner;
        this.startIndex = start;
        this.endIndex = end;
    }
}
