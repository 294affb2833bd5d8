/*
 * Callback an adapter fires after its data changes; DeleteGuestCallback fires it after a
 * successful delete.
 */
package com.qihoo.srouter.adapter;

public interface OnDataChangedListener {
    public void onDataChanged();
}
