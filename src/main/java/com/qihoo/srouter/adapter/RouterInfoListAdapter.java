/*
 * Shows RouterInfoItem title and description pairs in rows, reusing each inflated row through a
 * RouterInfoViewHolder kept in the view's tag, and hides the divider under the last row.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.RouterInfoItem;

import java.util.List;

public class RouterInfoListAdapter extends BaseListAdapter {

    public RouterInfoListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        RouterInfoViewHolder holder;
        // New rows look up their three views once; recycled rows get them back from the tag.
        if (v == null) {
            holder = new RouterInfoViewHolder();
            v = inflater.inflate(R.layout.view_router_info_list_item, parent, false);
            holder.titleView = (TextView) v.findViewById(R.id.id_info_title);
            holder.descView = (TextView) v.findViewById(R.id.id_info_desc);
            holder.dividerView = v.findViewById(R.id.divider);
            v.setTag(holder);
        } else {
            holder = (RouterInfoViewHolder) v.getTag();
        }

        // Visibility is set both ways because a recycled row may have been the last one before;
        // with 5 items only position 4 drops its divider.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        RouterInfoItem item = (RouterInfoItem) getItem(position);
        // A null item leaves a reused row's old text in place.
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            holder.descView.setText(item.getDesc());
        }

        return v;
    }

}
