package com.qihoo.srouter.view;

import android.view.View;

/**
 * Called when a view item is selected.
 *
 * 
 */
public interface SelectListener {

    /**
     * Receives the bound view once its device has been removed.
     */
    void onSelected(View view);
}
