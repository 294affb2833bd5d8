/*
 * Shows account names in a list. Each row is a recycled or newly inflated text view showing the
 * account string, and the account object is stored as the view's tag so that a click handler can
 * read it back.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo360.accounts.QihooAccount;

import java.util.List;

public class QuickLoginAdapter extends AbsSimpleAdapter<QihooAccount> {

    public QuickLoginAdapter(Context context) {
        this(context, null);
    }

    public QuickLoginAdapter(Context context, List<QihooAccount> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_simple_list_item, parent, false);
        }
        // The cast requires the root of the inflated layout to be a TextView.
        TextView textView = (TextView) convertView;
        QihooAccount info = getItem(position);
        // With a null item, a recycled row keeps its previous text and tag.
        if (info != null) {
            textView.setText(info.getAccount());
            textView.setTag(info);
        }
        return convertView;
    }

}
