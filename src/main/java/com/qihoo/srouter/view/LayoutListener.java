/*
 * Listener that ScrollView installs on itself. On each layout change it logs the measured height,
 * scrolls to the anchor at once, and schedules a second scroll through ScrollRunnable.
 */
package com.qihoo.srouter.view;

import com.qihoo.srouter.util.Logger;

class LayoutListener implements OnLayoutChangedListener {

    final ScrollView scrollview;

    LayoutListener(ScrollView scrollview) {
        this.scrollview = scrollview;
    }

    @Override
    public void onLayoutChanged() {
        Logger.debug("ScrollView", "onLayoutChanged getMeasuredHeight() = " + this.scrollview.getMeasuredHeight());
        this.scrollview.scrollToAnchor();
        // The second pass, 300 ms later, applies the scroll again using the geometry the view has
        // by then.
        this.scrollview.postDelayed(new ScrollRunnable(this), 300);
    }
}
