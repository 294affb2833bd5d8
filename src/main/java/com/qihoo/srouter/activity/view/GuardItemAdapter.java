/*
 * Builds the rows of the banner's guard list from the GuardItem objects that
 * SafeGuardBanner.refreshItems adds, taking titles from the banner's typeNames and strings and
 * colours from its activity. Row 0 has its own rules because its item also carries the safe flag.
 * The other rows show open, closed or an intercept count.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;

class GuardItemAdapter extends BaseListAdapter {
    final SafeGuardBanner owner;

    public GuardItemAdapter(SafeGuardBanner banner, Context context) {
        super(context);
        owner = banner;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so each view starts from the layout's default
        // visibility and colours.
        GuardItemViewHolder holder = new GuardItemViewHolder();
        View view = inflater.inflate(com.qihoo.srouter.R.layout.activity_safe_guard_item, parent, false);
        holder.icon = (ImageView) view.findViewById(com.qihoo.srouter.R.id.safe_guard_item_icon);
        holder.typeText = (TextView) view.findViewById(com.qihoo.srouter.R.id.safe_guard_item_type);
        holder.subTitleText = (TextView) view.findViewById(com.qihoo.srouter.R.id.safe_guard_item_type_sub_title);
        holder.subTitleText.setVisibility(View.GONE);
        holder.statusText = (TextView) view.findViewById(com.qihoo.srouter.R.id.safe_guard_item_status);
        holder.newDeviceText = (TextView) view.findViewById(com.qihoo.srouter.R.id.id_safe_guard_wifly_new_device);
        // typeNames must have at least as many entries as there are items; refreshItems adds six,
        // in the order that onItemClick also assumes.
        holder.typeText.setText(owner.typeNames[position]);
        GuardItem item = (GuardItem) getItem(position);
        // In row 0, an unsafe item shows the hard-coded status text in the unsafe colour, whatever
        // its switch and count.
        if (position == 0) {
            if (!item.safe) {
                holder.statusText.setText("有风险");
                holder.statusText.setTextColor(owner.activity.getResources().getColor(R.color.safe_guard_banner_unsafe_color));
            } else {
                if (item.enabled) {
                    holder.newDeviceText.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    // The count is formatted into safe_guard_intercept_count and passed through
                    // Html.fromHtml, so markup in that string is rendered; a count of 3 gives that
                    // string with 3 filled in.
                    if (item.count > 0) {
                        holder.statusText.setText(Html.fromHtml(owner.activity.getString(R.string.safe_guard_intercept_count, item.count)));
                    } else {
                        holder.statusText.setText(R.string.safe_guard_wifly_open);
                    }
                } else {
                    holder.newDeviceText.setVisibility(View.GONE);
                    // When the row is switched off but has intercepts recorded, it still shows the
                    // unsafe text. With no intercepts it shows the closed text in the banner
                    // background colour.
                    if (item.count > 0) {
                        holder.statusText.setText("有风险");
                        holder.statusText.setTextColor(owner.activity.getResources().
                                getColor(R.color.safe_guard_banner_unsafe_color));
                    } else {
                        holder.statusText.setText(R.string.safe_guard_wifly_close);
                        holder.statusText.setTextColor(owner.activity.getResources().getColor(R.color.safe_guard_banner_bg_color));
                    }
                }
            }
        } else {

            // The other rows have no safe flag, so a row that is switched off always reads as
            // closed, whatever its count.
            if (item.enabled) {
                if (item.count > 0) {
                    holder.statusText.setText(Html.fromHtml(owner.activity.getString(R.string.safe_guard_intercept_count, item.count)));
                } else {
                    holder.statusText.setText(R.string.safe_guard_wifly_open);
                }
            } else {
                holder.statusText.setText(R.string.safe_guard_wifly_close);
                holder.statusText.setTextColor(owner.activity.getResources().getColor(R.color.safe_guard_banner_bg_color));
            }
        }
        return view;
    }
}
