package com.qihoo.srouter.adapter;

/**
 * Per-row data; the three int fields are resource ids chosen by state.
 */
public class WheelItemData {
    // 0: warning, 1: plain text, 2: optimized
    public int state = 0;
    public int warningText;
    public int infoText;
    public int optimizeText;
}
