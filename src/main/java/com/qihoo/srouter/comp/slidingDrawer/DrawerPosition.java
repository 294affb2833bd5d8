package com.qihoo.srouter.comp.slidingDrawer;

/**
 * Resting positions of the drawer panel, read to choose animations and final layouts.
 */
enum DrawerPosition {
	Top, Center, Bottom
}
