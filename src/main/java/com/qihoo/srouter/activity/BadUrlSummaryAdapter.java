/*
 * Binds each row of the safe-guard summary list. The title text and icon come from the activity's
 * itemTitles and itemIcons arrays at the row's position, and the row's item, read as a Boolean,
 * picks one of two status labels and colours. The two arrays and the adapter's items must
 * therefore line up index for index.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;

class BadUrlSummaryAdapter extends BaseListAdapter {
    final BadUrlSummaryActivity activity;

    public BadUrlSummaryAdapter(BadUrlSummaryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds a fresh holder and inflates a fresh row. The passed convertView is
        // replaced, so the holder is never stored as a tag.
        SummaryItemViewHolder holder = new SummaryItemViewHolder();
        convertView = this.inflater.inflate(R.layout.activity_safe_guard_summary_item, parent, false);
        holder.title = (TextView) convertView.findViewById(R.id.safe_guard_item_type);
        holder.icon = (ImageView) convertView.findViewById(R.id.safe_guard_item_type_icon);
        holder.status = (TextView) convertView.findViewById(R.id.safe_guard_item_status);
        holder.wiflyNewDevice = (TextView) convertView.findViewById(R.id.id_safe_guard_wifly_new_device);
        holder.title.setText(this.activity.itemTitles[position]);
        Drawable ld = this.activity.getResources().getDrawable(this.activity.itemIcons[position]);
        holder.icon.setImageDrawable(ld);
        // getItem must return a Boolean, and a null item would fail on unboxing. True shows the
        // first label in the banner colour; false shows the second label in the unsafe colour.
        if ((Boolean) getItem(position)) {
            holder.status.setText("\u5df2\u4fdd\u62a4");
            holder.status.setTextColor(this.activity.activity.getResources().getColor(R.color.safe_guard_banner_bg_color));
        } else {
            holder.status.setText("\u672a\u4fdd\u62a4");
            holder.status.setTextColor(this.activity.getResources().getColor(R.color.safe_guard_banner_unsafe_color));
        }
        return convertView;
    }
}
