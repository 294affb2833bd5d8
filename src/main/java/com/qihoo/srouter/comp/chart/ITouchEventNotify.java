/*
 * Declares a registry of touch responders: they are added as objects but removed by event type or
 * all at once, and each receives a GridChart.
 */
package com.qihoo.srouter.comp.chart;

public interface ITouchEventNotify
{
    public void addNotify(ITouchEventResponse response);
    public void removeNotify(int eventType);
    public void removeAllNotify();
    public void notifyEventAll(GridChart chart);
}
