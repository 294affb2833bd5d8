/*
 * Links a breadcrumb item view to its neighbours; stored as that view's tag.
 */
package com.qihoo.srouter.activity.view;

import android.widget.TextView;

class NavItemTag {
    TextView prevItem;
    TextView nextItem;
    final FileNavigationBar navigation;

    NavItemTag(FileNavigationBar nav) {
        this.navigation = nav;
    }
}
