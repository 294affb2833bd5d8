/*
 * Builds the rows of a list of bound routers and turns row clicks into unbind or delete actions.
 * getView reuses a RouterListViewHolder kept as the row's tag and hides both divider views on the
 * last row. It then sets the text, current-router icon and button listener from the router's
 * state. A router in state 0 gets a delete listener. Any other state gets an unbind listener and a
 * MAC check against OnlineManager's current router. bindRouter loads the shared
 * UnbindRouterCallback with the router and position before showing the unbind dialog, so a later
 * call replaces what an earlier one stored.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.Comparator;
import java.util.List;

public class BindRouterAdapter extends BaseListAdapter {
    ListView listView;
    ActionCallback listener;
    /**
     * One callback instance serves every unbind dialog; bindRouter overwrites its router and
     * position on each call.
     */
    private UnbindRouterCallback helper = new UnbindRouterCallback(this);

    public BindRouterAdapter(Context context) {
        this(context, null);
    }

    public BindRouterAdapter(Context context, List list) {
        super(context, list);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouterListViewHolder holder;
        if (convertView == null) {
            holder = new RouterListViewHolder();
            convertView = inflater.inflate(R.layout.view_simple_list_item3, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.id_item_left_drawable);
            holder.titleView = (TextView) convertView.findViewById(R.id.id_item_text);
            holder.actionIconView = (ImageView) convertView.findViewById(R.id.id_item_right_drawable);
            holder.actionButton = (Button) convertView.findViewById(R.id.id_unbind_btn);
            holder.infoView = convertView.findViewById(R.id.divider);
            holder.dividerView = convertView.findViewById(R.id.back_view_divider);
            convertView.setTag(holder);
        } else {
            holder = (RouterListViewHolder) convertView.getTag();
        }
        // The last row shows neither divider view, so the list ends without a trailing separator.
        if (position == getCount() - 1) {
            holder.infoView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The listener is rebuilt on every bind because a recycled row would otherwise keep the
        // position of the row it last showed.
        holder.actionIconView.setOnClickListener(new SwipeDeleteClickListener(this, position));
        RouterInfo ri = (RouterInfo) getItem(position);
        if (ri != null) {
            Logger.debug("BindRouterAdapter", "getView position = " + position + " ssid = " + ri.getSsid() + " mac = " + ri.getMac());
            // State 0 rows get an offline suffix, no current-router icon and the delete listener
            // instead of the unbind one.
            if (ri.getState() == 0) {
                holder.titleView.setText(ri.getSsid() + "(不在线)");
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.actionButton.setOnClickListener(new RouterDeleteClickListener(this, ri, position));
            } else {
                holder.titleView.setText(ri.getSsid());
                // is current
                RouterInfo currentRouterInfo = OnlineManager.getCurrentRouterInfo(context);
                // The icon appears only when a current router exists and AppUtils.isSameRouterMac
                // matches its MAC to this row's.
                if (currentRouterInfo == null || ri == null || !AppUtils.isSameRouterMac(currentRouterInfo.getMac(), ri.getMac())) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                holder.actionIconView.setImageLevel(0);
                holder.actionButton.setOnClickListener(new RouterUnbindClickListener(this, ri, position));
            }
        }
        return convertView;
    }

    /**
     * Called from the row click listeners; the router and position are stored in the shared helper
     * first so the dialog's callback acts on this row.
     */
    void bindRouter(RouterInfo ri, int position) {
        helper.setRouterInfo(ri);
        helper.setPosition(position);
        AppUtils.showUnbindDialog(context, ri, helper);
    }

    @Override
    protected Comparator getComparator() {
        // Sort order comes from RouterInfoComparator, which receives this adapter.
        return new RouterInfoComparator(this);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
