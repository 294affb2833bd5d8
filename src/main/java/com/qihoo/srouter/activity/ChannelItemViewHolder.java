/*
 * Caches a channel row's views in its tag so recycled rows skip repeated findViewById lookups.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ChannelItemViewHolder {

    public View mainLayout;
    public TextView channelNameView;
    public ImageView selectedFlagView;

    protected ChannelItemViewHolder() {
    }
}
