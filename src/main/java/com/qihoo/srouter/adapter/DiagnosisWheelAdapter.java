/*
 * Wheel adapter that shows diagnosis results, one row per selected DiagnosisItem. setItems copies
 * the selected items into WheelItemData rows, and each row starts in state 0. getItem recycles
 * WheelItemView rows, keeping a WheelItemHolder in each view's tag, and binds the data at the
 * given index. setItemState changes the state of the wheel's current row and rebinds its visible
 * view so the text and icon follow.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.wheelView.AbstractWheelAdapter;
import com.qihoo.srouter.comp.wheelView.WheelView;
import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.view.WheelItemView;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisWheelAdapter extends AbstractWheelAdapter {
    private Context context;
    private WheelView wheelView;
    private List items;

    public DiagnosisWheelAdapter(Context context, WheelView wheelView) {
        this.context = context;
        this.wheelView = wheelView;
    }

    /**
     * A null list drops all rows, giving a count of 0. Otherwise the existing row list is reused
     * and emptied before refilling, so rows from an earlier call never remain.
     */
    public void setItems(List items) {
        if (items == null) {
            this.items = null;
        } else {
            if (this.items == null) {
                this.items = new ArrayList();
            } else {
                this.items.clear();
            }

            int itemsCount = items.size();
            for (int i = 0; i < itemsCount; i++) {
                // Every element must be a DiagnosisItem, and unselected ones are skipped; for
                // example, 5 items with 2 selected give 2 rows, kept in their original order.
                DiagnosisItem item = (DiagnosisItem) items.get(i);
                if (item.isSelected()) {
                    WheelItemData wheelItemData = new WheelItemData();
                    wheelItemData.state = 0;
                    wheelItemData.warningText = item.resultTextRes;
                    wheelItemData.infoText = item.iconRes;
                    wheelItemData.optimizeText = item.fixedTextRes;
                    this.items.add(wheelItemData);
                }
            }
        }
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Data and view change together, and only when a child view holds the current position; if no
     * laid-out child matches, the state is not stored at all.
     */
    public void setItemState(int state) {
        int position = wheelView.getCurrentItem();
        ViewGroup list = wheelView.getItemslayout();
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            WheelItemView child = (WheelItemView) list.getChildAt(i);
            if (child.getPosition() == position) {
                WheelItemData itemData = (WheelItemData) this.items.get(position);
                itemData.state = state;
                WheelItemHolder holder = (WheelItemHolder) child.getTag();
                holder.bind(itemData);
                break;
            }
        }
    }

    @Override
    public View getItem(int index, View view, ViewGroup viewGroup) {
        WheelItemView itemView = (WheelItemView) view;
        WheelItemHolder holder;
        // A null view means there is nothing to recycle, so a new row is inflated, linked to the
        // wheel and given a holder in its tag; recycled views reuse that holder.
        if (itemView == null) {
            itemView = (WheelItemView) LayoutInflater.from(context).inflate(R.layout.diagnosis_feedback_list_item, null);
            itemView.setWheelView(wheelView);
            holder = new WheelItemHolder(this, itemView);
            itemView.setTag(holder);
        } else {
            holder = (WheelItemHolder) itemView.getTag();
        }
        // The position is set before binding so that setItemState can later find this view by
        // index.
        itemView.setPosition(index);
        holder.bind((WheelItemData) this.items.get(index));
        return itemView;
    }
}
