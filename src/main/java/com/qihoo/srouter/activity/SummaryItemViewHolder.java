/*
 * Plain holder for the four views of one safe-guard summary row, filled in by
 * BadUrlSummaryAdapter.getView.
 */
package com.qihoo.srouter.activity;

import android.widget.ImageView;
import android.widget.TextView;

class SummaryItemViewHolder {
    public ImageView icon;
    public TextView status;
    public TextView title;
    public TextView wiflyNewDevice;

    SummaryItemViewHolder() {
    }
}
