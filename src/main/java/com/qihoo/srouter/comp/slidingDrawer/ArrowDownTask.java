/*
 * Runnable that swaps the drawer's arrow icon to the down image, posted after snapping to Top.
 */
package com.qihoo.srouter.comp.slidingDrawer;

import com.qihoo.srouter.R;

class ArrowDownTask implements Runnable {
    final SlidingDrawer drawer;

    ArrowDownTask(SlidingDrawer self) {
    	drawer = self;
    }

    public void run() {
        drawer.arrowView.setImageResource(R.drawable.arrows_down);
    }

}
