/*
 * Supplies a horizontal float offset for each list item position.
 */
package com.qihoo.srouter.comp.swipeListView;

public interface ISwipeListOffset {

    float getItemLeftOffset(int position);
}
