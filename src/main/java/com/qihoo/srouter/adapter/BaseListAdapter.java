/*
 * Generic list adapter base that keeps its rows in a List and can re-sort them on every
 * notifyDataSetChanged. Add and insert change the list under a private lock and then notify. A
 * subclass that returns a comparator from getComparator therefore sees its rows sorted after each
 * change. addItem and insertItem ignore null items.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    protected List items;

    protected LayoutInflater inflater;

    /**
     * Zero-length array used only as the monitor for add, insert and sort.
     */
    private final byte[] lock = new byte[0];

    public BaseListAdapter(Context context, List items) {
        // A null list is replaced by an empty one so getCount never sees null; a given list is
        // stored as it is, so later outside changes to it show in the adapter.
        if (items == null) {
            items = new ArrayList();
        }
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseListAdapter(Context context) {
        this(context, new ArrayList());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; for example, position 3 with 3
        // items gives null.
        int count = getCount();
        if (count > 0) {
            if (position >= 0 && position < count) {
                return items.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, or -1 when the position is out of range.
        if (position >= 0 && position < getCount()) {
            return position;
        } else {
            return -1;
        }
    }

    public void addAll(Collection<?> c) {
        synchronized (lock) {
            if (c != null) {
                items.addAll(c);
            } else {
                Collection<Object> list = new ArrayList<Object>();
                list.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        synchronized (lock) {
            if (item != null) {
                items.add(item);
            }
        }
        notifyDataSetChanged();

    }

    public void insertItem(int position, Object item) {
        synchronized (lock) {
            if (item != null) {
                items.add(position, item);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Goes straight to the base notify, skipping the sort step, which has nothing to order once
     * the list is empty.
     */
    public void clearItems() {
        items.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting runs before the base notify so the views redraw in comparator order; an empty
        // list skips it.
        if (!isEmpty()) {
            synchronized (lock) {
                Comparator c = getComparator();
                if (c != null) {
                    Collections.sort(items, c);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Subclasses override this to return a comparator; null keeps insertion order.
     */
    protected Comparator getComparator() {
        return null;
    }

    public List getItems() {
        return items;
    }
}
