/*
 * Runnable posted by LayoutListener. When run, it scrolls that listener's ScrollView to its anchor
 * again.
 */
package com.qihoo.srouter.view;

class ScrollRunnable implements Runnable {

    final LayoutListener layoutListener;

    ScrollRunnable(LayoutListener layoutListener) {
    	this.layoutListener = layoutListener;
    }

    @Override
    public void run() {
        this.layoutListener.scrollview.scrollToAnchor();
    }
}
