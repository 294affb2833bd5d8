package com.qihoo.srouter.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;

import java.util.List;

/**
 * Builds rows for the bandwidth list and reuses recycled views through the ChannelItemViewHolder
 * kept in each row's tag. Each row shows its item's title, plus a mark when the item's value
 * equals the activity's selectedBandWidth. Each bind attaches a new click listener for that item.
 * After a successful save, the save callback calls notifyDataSetChanged, so the rows redraw with
 * the new selection.
 */
class WifiBandWidthListAdapter extends BaseListAdapter<WifiChannelItem> {

    final WifiBandWidthSetting setting;

    public WifiBandWidthListAdapter(final WifiBandWidthSetting setting,
                                    final Context context,
                                    final List<WifiChannelItem> list) {
        super(context, list);
        this.setting = setting;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        ChannelItemViewHolder viewHolder;
        View v;

        // Only a fresh inflate looks up child views; a recycled view brings its holder in the tag.
        if (convertView == null) {
            viewHolder = new ChannelItemViewHolder();
            v = this.inflater.inflate(R.layout
                    .view_wifi_channel_list_item, parent, false);
            viewHolder.mainLayout = v.findViewById(R.id.main_layout);
            viewHolder.channelNameView = (TextView) v
                    .findViewById(R.id.channel_name);
            viewHolder.selectedFlagView = (ImageView) v
                    .findViewById(R.id.channel_selected_flag);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ChannelItemViewHolder) v.getTag();
        }

        // When getItem yields null, the row keeps the title and mark left from its recycled view.
        final WifiChannelItem info = (WifiChannelItem) getItem(position);
        if (info != null) {
            viewHolder.channelNameView.setText(info.title);
            if ((info.channelValue == this.setting
                    .selectedBandWidth)) {
                viewHolder.selectedFlagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedFlagView.setVisibility(View
                        .GONE);
            }
        }
        // A new listener is set on every bind, replacing the one from the view's previous
        // position.
        viewHolder.mainLayout.setOnClickListener(new
                WifiBandWidthItemClickListener(this, info));

        return v;
    }
}
