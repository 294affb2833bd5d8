/*
 * Shows each QihooAccount's account name in a one-TextView row, reusing a recycled row when one is
 * given. The row view itself is cast to TextView, so view_simple_list_item's root must be a
 * TextView, and the whole QihooAccount is put in the row's tag.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo360.accounts.QihooAccount;

import java.util.List;

public class AccountListAdapter extends BaseListAdapter {

    public AccountListAdapter(Context context) {
        this(context, null);
    }

    public AccountListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.view_simple_list_item, parent, false);
        }

        TextView titleView = (TextView) v;
        QihooAccount item = (QihooAccount) getItem(position);
        // A null item leaves a recycled row showing its previous text and tag.
        if (item != null) {
            titleView.setText(item.getAccount());
            titleView.setTag(item);
        }

        return v;
    }

}
