package com.qihoo.srouter.comp.slidingDrawer;

import com.qihoo.srouter.R;

/**
 * Runnable that swaps the drawer's arrow icon to the up image, posted after snapping to Center.
 */
class ArrowUpTask implements Runnable {
    final SlidingDrawer drawer;

    ArrowUpTask(SlidingDrawer self) {
    	drawer = self;
    }

    public void run() {
        drawer.arrowView.setImageResource(R.drawable.arrows_up);
    }

}
