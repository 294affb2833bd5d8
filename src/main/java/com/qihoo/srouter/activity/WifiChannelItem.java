package com.qihoo.srouter.activity;

/**
 * Title and numeric value for one row of the channel or bandwidth lists.
 */
public class WifiChannelItem {

    public String title;
    public int channelValue;

    public WifiChannelItem(final String title, final int channelValue) {
        this.title = title;
        this.channelValue = channelValue;
    }
}
