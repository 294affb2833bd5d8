/*
 * Receives whether a horizontal scroll view is at its left edge and at its right edge after each
 * draw.
 */
package com.qihoo.srouter.view;

public interface ScrollListener {
    void onScrollEdge(boolean toLeftEdge, boolean toRightEdge);

}
