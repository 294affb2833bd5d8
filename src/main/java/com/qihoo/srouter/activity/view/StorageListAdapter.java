/*
 * List adapter for the storage location dialog. Each row shows an item's path, with a check flag
 * visible only when the item's type equals selectedType. Each row's click handler changes
 * selectedType and asks for a redraw, which moves the flag to the tapped row.
 */
package com.qihoo.srouter.activity.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.util.ArrayList;
import java.util.List;

class StorageListAdapter extends BaseAdapter {
    private List<StorageItem> items = new ArrayList<>();
    private LayoutInflater mInflater;
    final SlideMenuController owner;
    int selectedType;

    public StorageListAdapter(SlideMenuController owner, List<StorageItem> itemList, int type) {
        this.owner = owner;
        this.mInflater = (LayoutInflater) owner.activity.getSystemService("layout_inflater");
        // The given list is kept by reference, not copied.
        this.items = itemList;
        this.selectedType = type;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        StorageItemHolder viewHolder;
        // Child views are inflated and cached only for a new row; a recycled row brings its holder
        // in its tag.
        if (convertView == null) {
            viewHolder = new StorageItemHolder(owner);
            convertView2 = this.mInflater.inflate(R.layout.view_setting_storage_list_item, parent, false);
            viewHolder.root = convertView2.findViewById(R.id.main_layout);
            viewHolder.label = (TextView) convertView2.findViewById(R.id.storage_name);
            viewHolder.flag = (ImageView) convertView2.findViewById(R.id.select_flag);
            convertView2.setTag(viewHolder);
        } else {
            convertView2 = convertView;
            viewHolder = (StorageItemHolder) convertView.getTag();
        }
        StorageItem item = (StorageItem) this.items.get(position);
        viewHolder.label.setText(item.path);
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so unselected rows keep the flag's space in
        // the layout.
        viewHolder.flag.setVisibility(item.type != this.selectedType ? 4 : 0);
        // A new listener is set on every bind, because a recycled row may now show a different
        // item.
        viewHolder.root.setOnClickListener(new StorageItemClick(this, item));
        return convertView2;
    }
}
