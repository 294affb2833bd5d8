/*
 * Supplies a wheel picker with a view for each position, one drop-down view, an item count, and
 * registration of observers for data-set changes.
 */
package com.qihoo.srouter.comp.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {

	public View getView(int position, View convertView, ViewGroup parent);

	public View getDropDownView(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public int getCount();

	public void unregisterDataSetObserver(DataSetObserver observer);

}
