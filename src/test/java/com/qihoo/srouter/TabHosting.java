/*
 * Replaces Robolectric's tab shadows with empty ones, so the real ActivityGroup, TabActivity,
 * TabHost and TabSpec code runs, and adds a LocalActivityManager shadow that hosts each tab's
 * activity through an ActivityController. The manager keeps one controller per tab id, the id of
 * the shown tab and whether the parent is resumed. startActivity, which TabHost calls when a tab
 * is shown, creates or reuses the child and moves the resume between children. The dispatch
 * methods, called from the parent's lifecycle, forward resume and pause to the shown child, and
 * stop and destroy to all children.
 */
package com.qihoo.srouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets a TabActivity run its tabs under Robolectric as Android does. Robolectric's own shadows of
 * TabActivity, TabHost and TabSpec only record the tabs (getTabHost() even returns a new empty
 * TabHost), and Android's LocalActivityManager needs an ActivityThread the host doesn't have. With
 * these shadows the real classes run, and the local activity manager starts each tab's activity as
 * a child of the tab activity: created and started with it, resumed while its tab is shown, its
 * window's content shown in the tab. Use: {@code @Config(shadows = {TabHosting.ActivityGroupShadow.class,
 * TabHosting.TabActivityShadow.class, TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class,
 * TabHosting.LocalActivityManagerShadow.class})}.
 */
public final class TabHosting {
    private TabHosting() {
    }

    /**
     * Being empty, this shadow only keeps Robolectric's own ActivityGroup shadow out, so
     * ActivityGroup's real methods run and reach the LocalActivityManager's dispatch methods.
     */
    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }

    /**
     * Extends ActivityGroupShadow so TabActivity keeps the same shadow chain, while its real
     * getTabHost and content setup run.
     */
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    /**
     * Empty, so TabHost's real code builds the tabs and switches their content.
     */
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    /**
     * Empty, so the real TabSpec keeps each tab's indicator and content intent.
     */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow {
        @RealObject
        private LocalActivityManager realObject;
        /**
         * Insertion order, so stop and destroy reach the children in the order their tabs were
         * first shown.
         */
        private final Map<String, ActivityController<? extends Activity>> children =
                new LinkedHashMap<String, ActivityController<? extends Activity>>();
        /**
         * The id of the last tab started; null before any start and after destroy.
         */
        private String currentId;
        /**
         * Mirrors the parent's resume state; a child is resumed only while this is true.
         */
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> child = children.get(id);
            if (child == null) {
                // The child gets the manager's mParent as its parent, so Activity.getParent works
                // in it.
                Activity parent = ReflectionHelpers.getField(realObject, "mParent");
                Class<? extends Activity> type;
                try {
                    ComponentName component = intent.getComponent();
                    // The class comes from the intent's explicit component; an intent without one
                    // throws a NullPointerException here.
                    type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                child = Robolectric.buildActivity(type, intent);
                shadowOf(child.get()).setParent(parent);
                // The child is created, started and post-created at once with no saved state;
                // later starts of the same id reuse it and ignore the new intent.
                child.create().start().postCreate(null);
                children.put(id, child);
            }
            // Switching from tab a to tab b while resumed pauses a before b resumes, so at most
            // one child is resumed; starting the shown id again pauses nothing.
            if (currentId != null && !currentId.equals(id) && resumed) {
                children.get(currentId).pause();
            }
            currentId = id;
            // Before the parent resumes, the child stays started; dispatchResume resumes it later.
            if (resumed) {
                child.resume();
            }
            // TabHost shows this window's decor view as the tab's content.
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : children.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }

        /**
         * Only the shown child is resumed; the others stay paused or only started.
         */
        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (currentId != null) {
                children.get(currentId).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // Guarded by resumed, so a pause that was not preceded by a resume leaves the child
            // alone.
            if (resumed && currentId != null) {
                children.get(currentId).pause();
            }
            resumed = false;
        }

        @Implementation
        protected void dispatchStop() {
            // Stop and destroy go to every child, not just the shown one.
            for (ActivityController<? extends Activity> child : children.values()) {
                child.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> child : children.values()) {
                child.destroy();
            }
            // With the map and currentId cleared, a later start with an old id builds a fresh
            // child.
            children.clear();
            currentId = null;
        }
    }
}
