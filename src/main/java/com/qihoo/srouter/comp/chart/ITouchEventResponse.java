/*
 * Declares a single callback that receives the GridChart on which the touch event occurred.
 */
package com.qihoo.srouter.comp.chart;

public interface ITouchEventResponse {
    public void notifyEvent(GridChart chart);
}
