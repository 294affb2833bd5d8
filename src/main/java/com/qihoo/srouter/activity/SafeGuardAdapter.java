/*
 * List adapter for the guard rows. The icon, type and subtitle come from SafeGuardActivity's
 * arrays at the row's position, and the status text comes from the SafeGuardItem the base adapter
 * holds at that position.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;

/**
 * Renders SafeGuardActivity's five guard rows, titled, subtitled and iconed by position.
 */
class SafeGuardAdapter extends BaseListAdapter {
    final SafeGuardActivity owner;

    SafeGuardAdapter(SafeGuardActivity activity, Context context) {
        super(context);
        owner = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so no old state
        // carries over. Each of the three arrays needs an entry for every position the adapter
        // reports.
        View view = inflater.inflate(R.layout.activity_safe_guard_item, parent, false);
        ((ImageView) view.findViewById(R.id.safe_guard_item_icon)).setImageResource(owner.iconResIds[position]);
        ((TextView) view.findViewById(R.id.safe_guard_item_type)).setText(owner.guardTypes[position]);
        ((TextView) view.findViewById(R.id.safe_guard_item_type_sub_title)).setText(owner.guardSubTitles[position]);
        TextView statusText = (TextView) view.findViewById(R.id.safe_guard_item_status);
        SafeGuardItem item = (SafeGuardItem) getItem(position);
        // An enabled row shows its count when above 0, or the "open" text; a disabled row the
        // "close" text.
        if (item.enabled) {
            if (item.count > 0) {
                // Example: a count of 3 fills the format string with 3, and Html.fromHtml renders
                // any markup the string carries.
                statusText.setText(Html.fromHtml(owner.getString(R.string.safe_guard_intercept_count, item.count)));
            } else {
                statusText.setText(R.string.safe_guard_wifly_open);
            }
        } else {
            statusText.setText(R.string.safe_guard_wifly_close);
        }
        return view;
    }
}
