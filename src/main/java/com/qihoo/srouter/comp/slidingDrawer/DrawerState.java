/*
 * Defines three package-private enum constants: Top, Center and Bottom.
 */
package com.qihoo.srouter.comp.slidingDrawer;

enum DrawerState {
    /**
     * Declaration order sets ordinals and compareTo order: Top 0, Center 1, Bottom 2.
     */
    Top, Center, Bottom;
}
