package com.qihoo.srouter.activity.view;

/**
 * Notified of edits and switch toggles. The callers shown here always pass true.
 */
public interface ChangeListener {
    public void onChanged(boolean changed);
}
