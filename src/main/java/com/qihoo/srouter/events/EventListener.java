/*
 * Receives numbered events with durations: plain events, events with a boolean flag, and start,
 * end, pause and resume markers.
 */
package com.qihoo.srouter.events;

/**
 * The event listener.
 *
 */
public interface EventListener {
    public void reportEvent(int eventId, long duration);
    public void reportEventWithFlag(int eventId, boolean flag, long duration);
    public void reportStart(int eventId, long duration);
    public void reportEnd(int eventId, long duration);
    public void reportPause(int eventId , long duration);
    public void reportResume(int eventId , long duration);
}
