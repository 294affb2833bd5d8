package com.qihoo.srouter.comp.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get a View that displays data at the specified position in the data set.
	 * You can either create a View manually or inflate it from an XML layout
	 * file.
	 * 
	 * @param index
	 *            the index of View to get, between 0 and {@link #getItemsCount}
	 *            -1.
	 * @param convertView
	 *            a old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to.
	 * @return a View corresponding to the data at the specified position.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets the empty item to use if there is no View for item.
	 * 
	 * @param convertView
	 *            a old view to reuse if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return The empty view item.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Get the count items.
	 * 
	 * @return The count of items in wheel adapter.
	 */
	int getItemsCount();
}
