package com.qihoo.srouter.comp.wheelView;

/**
 * An item view that a WheelView keeps in step with its scrolling: the wheel calls refresh while
 * it moves and reset when it is cleared.
 */
public interface WheelItem {

    /**
     * Brings the item's look up to date with its current offset in the wheel.
     */
    void refresh();

    /**
     * Clears what the item shows.
     */
    void reset();
}
