/*
 * Callback receiving a clicked breadcrumb item and its slash-joined path.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

public interface NavigationItemListener {
    void onItemClick(View view, String path);
}
