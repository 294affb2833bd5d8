/*
 * Base list adapter that keeps its items in a List and leaves only getView to subclasses. The add
 * methods change the list under a private lock and then call notifyDataSetChanged, which first
 * sorts the list with the subclass's comparator, if any, before refreshing views. getItem and
 * getItemId bounds-check positions rather than throwing.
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

public abstract class AbsSimpleAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mData;

    protected LayoutInflater mInflater;

    /**
     * A zero-length array used only as the monitor for the synchronized blocks.
     */
    private final byte[] mLock = new byte[0];

    public AbsSimpleAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public AbsSimpleAdapter(Context context, List<T> data) {
        if (data == null) {
            data = new ArrayList<T>();
        }

        mContext = context;
        // The caller's list is kept by reference, so later changes to it show up in the adapter.
        mData = data;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        int size = getCount();
        // An empty list or an out-of-range position yields null instead of an exception.
        return (size > 0 && position >= 0 && position < size) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, and -1 is returned outside the list.
        return (position >= 0 && position < getCount()) ? position : -1;
    }

    public void addAll(Collection<T> collection) {
        synchronized (mLock) {
            // A null collection leaves the data unchanged, but the notify below still runs.
            if (collection != null) {
                mData.addAll(collection);
            } else {
                collection = new ArrayList<T>();
                collection.addAll(collection);
            }
        }

        notifyDataSetChanged();
    }

    public void add(T object) {
        synchronized (mLock) {
            if (object != null) {
                mData.add(object);
            }
        }

        notifyDataSetChanged();
    }

    public void add(int position, T object) {
        synchronized (mLock) {
            if (object != null) {
                // The list's add(int, T) may throw if the position is outside 0..size; with a
                // comparator set, the next sort may move the item away from that position.
                mData.add(position, object);
            }
        }

        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        // Calls the base notify directly, since an empty list needs no sorting.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (!isEmpty()) {
            synchronized (mLock) {
                Comparator<T> comparator = getComparator();
                if (comparator != null) {
                    // Sorts in place on every notify, so positions change after any add when a
                    // comparator is returned.
                    Collections.sort(mData, comparator);
                }
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * 可以通过复写这个方法，对列表项进行排序，返回null不排序
     */
    protected Comparator<T> getComparator() {
        return null;
    }

    /**
     * Returns the live list; edits made through it bypass the lock and are not sorted until
     * notifyDataSetChanged is called.
     */
    public List<T> getData() {
        return mData;
    }

}
