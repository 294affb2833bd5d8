/*
 * Drives the app through Robolectric in real time for end-to-end tests. Each step idles the main
 * looper by the time since the previous step, opens every activity the app started, destroys
 * finished screens and resumes the one uncovered, refreshes the running-task report and hands
 * queued service starts to their services. Open screens sit in a list ordered like a back stack,
 * and the paused and stopped ones are also in a second list; only start and closeFinished change
 * the two lists. The ServiceStarts shadow fills a static queue that the host drains. The host must
 * be built before the application is first used, and closed at the end so its services are
 * destroyed.
 */
package com.qihoo.srouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.standin.account.UserCentreStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as its host would, under Robolectric: launches the manifest's MAIN/LAUNCHER
 * activity, runs the main looper in step with real time (the app's background tasks reach the
 * stand-ins over real sockets), starts every activity the app starts, and tells what a screen
 * shows. Tests that use it run with the shadows of {@link TabHosting}, so tab activities get their
 * tabs. Its services run as Android runs them from the application's creation on when the test
 * creates the application with the host ({@code @LazyApplication(LazyLoad.ON)}, the host made
 * before the application is used) and runs with the shadow {@link ServiceStarts}.
 */
public final class AppHost implements AutoCloseable {

    /**
     * The application that every lookup goes through: package manager, shadows and system
     * services.
     */
    private final Application app;
    /** The app's screens in the order they opened (a task's back stack), without destroyed ones. */
    private final List<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Screens that were paused and stopped when another opened above them; always a subset of
     * screens, and a screen leaves it when it is resumed again or destroyed.
     */
    private final List<ActivityController<? extends Activity>> stopped =
            new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Time of the previous step in nanoseconds; step moves the clock by the gap since then.
     */
    private long lastStep = System.nanoTime();
    /** Binds that keep a started service running, as a start does on Android. */
    private final Map<ComponentName, ServiceConnection> startedServices =
            new HashMap<ComponentName, ServiceConnection>();
    /**
     * Counts the starts handed to services; each onStartCommand gets the next value, starting at
     * 1.
     */
    private int startId;

    public AppHost() throws Exception {
        // bindService creates and binds the app's own services (accounts, push), as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // The queue is static, so starts recorded in an earlier test are dropped here before this
        // host drains it.
        ServiceStarts.started.clear();
        // Read after the property is set and the queue emptied; when the application is loaded
        // lazily it is created here, and its services' starts land in the fresh queue.
        app = RuntimeEnvironment.getApplication();
        // Frames come every 16 ms of the clock, as on a device, not at once: a view that animates
        // without end would otherwise keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The installed app is signed; the accounts SDK sends its certificate with its checks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(UserCentreStandIn.appCertificate())};
        // The phone has storage: downloads check its room (StorageVolumes, FileUtil).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // It has a notification sound: the new-device dialog plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // nineoldandroids keeps its frame handler, made on the main looper of an earlier test that
        // animated, and that test's animations, for the JVM's lifetime: the app's animations would
        // never end.
        dropAnimationState();
    }

    /** Drops nineoldandroids' per-thread animation state, which outlives a test. */
    public static void dropAnimationState() throws ReflectiveOperationException {
        // Each field holds a ThreadLocal; remove() drops only the calling thread's value, so this
        // clears the state of the thread that runs it.
        for (String name : new String[] {"sAnimationHandler", "sAnimations", "sPendingAnimations", "sDelayedAnims",
                "sEndingAnims", "sReadyAnims"}) {
            // A missing field throws NoSuchFieldException, which ends the call.
            Field animations = ValueAnimator.class.getDeclaredField(name);
            animations.setAccessible(true);
            ((ThreadLocal<?>) animations.get(null)).remove();
        }
    }

    /**
     * Ends the host: the app's services end, as with its process; later tests in this JVM bind
     * services as Robolectric does by default.
     */
    @Override
    public void close() {
        System.clearProperty("robolectric.bindRealServices");
        for (Object record : serviceRecords().values()) {
            // A record with no service instance has nothing to end; the others are unbound and
            // destroyed through Robolectric's own record.
            if (ReflectionHelpers.getField(record, "service") != null) {
                ReflectionHelpers.callInstanceMethod(record, "unbindAndDestroy");
            }
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    public Activity launch() {
        // start returns null when the intent names no activity of this app, or when the screen
        // finishes in onCreate.
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Reported now, so the app sees its own task before the first step runs.
        reportTasks();
        return screen;
    }

    /**
     * Runs the app until no screen has opened for quietMillis (at most timeoutMillis) and returns
     * the screen in front.
     */
    public Activity follow(long quietMillis, long timeoutMillis) throws InterruptedException {
        // The loop ends at the timeout or after quietMillis with no new screen, and each opening
        // pushes the quiet window on. With quietMillis 1000 and timeoutMillis 5000, screens
        // opening at 300 and 800 ms end the loop near 1800 ms.
        long start = System.currentTimeMillis();
        long lastOpened = start;
        for (long now = start; now - start < timeoutMillis && now - lastOpened < quietMillis;
                now = System.currentTimeMillis()) {
            if (step()) {
                lastOpened = System.currentTimeMillis();
            }
        }
        return front();
    }

    /** Runs the app until the screen in front is of the given class (at most timeoutMillis). */
    public <T extends Activity> T followTo(Class<T> type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // front() is read anew each turn because a step can open or close screens; on timeout the
        // result is null.
        while (!type.isInstance(front()) && System.currentTimeMillis() < end) {
            step();
        }
        return type.isInstance(front()) ? type.cast(front()) : null;
    }

    /** The screen in front. */
    public Activity front() {
        // The last controller in screens is the top of the back stack; null when no screen is
        // open.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Finishes every screen, as backing out of the app does. */
    public void finishAll() throws InterruptedException {
        for (ActivityController<? extends Activity> screen : screens) {
            // finish only marks the screens; the step that follows destroys them in closeFinished,
            // top first.
            screen.get().finish();
        }
        step();
    }

    /**
     * The screen's title and the texts of its visible views. For a tab activity, each tab in turn
     * (as if the user tapped it; the first tab is shown again at the end).
     */
    public String describe(Activity screen) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        // Heading line with the class's simple name and the title, then one indented line per
        // non-blank text.
        out.append("== ").append(screen.getClass().getSimpleName()).append(": ").append(screen.getTitle()).append('\n');
        if (!(screen instanceof TabActivity)) {
            texts(screen.getWindow().getDecorView(), out);
            return out.toString();
        }
        TabHost tabHost = ((TabActivity) screen).getTabHost();
        TabWidget tabs = tabHost.getTabWidget();
        // Switching the tab and running the app for 500 ms lets the tab's content be built and
        // shown before its texts are read.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabHost.setCurrentTab(i);
            runFor(500);
            StringBuilder label = new StringBuilder();
            // The label comes from the tab's indicator view, whose texts are joined and trimmed.
            texts(tabs.getChildTabViewAt(i), label);
            Activity tab = ((TabActivity) screen).getCurrentActivity();
            out.append("-- tab ").append(label.toString().trim()).append(" (")
                    .append(tab == null ? "-" : tab.getClass().getSimpleName()).append(")\n");
            // Only the current tab's content is shown, so each pass reads just that tab.
            texts(tabHost.getTabContentView(), out);
        }
        tabHost.setCurrentTab(0);
        return out.toString();
    }

    /** Runs the app for the given time. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each step also sleeps 10 ms, so the loop takes turns of at least that length until the
        // time is up.
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** One turn of the main looper; true when a screen opened. */
    private boolean step() throws InterruptedException {
        // The clock moves with real time, but by 50 ms at most a turn: time the host spends on
        // its own work (building a screen) does not count as time of the app.
        long now = System.nanoTime();
        // Clamped to 1..50 ms: 120 ms since the last step moves the clock 50 ms, and 0.3 ms, which
        // divides down to 0, still moves it 1 ms, so every turn advances the looper.
        long millis = Math.min(50, Math.max(1, (now - lastStep) / 1000000));
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        boolean opened = false;
        Intent next;
        // Every activity the app started during the idle is opened in order; opened turns true if
        // any of them became a screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            opened |= start(next) != null;
        }
        // Runs after the starts, so a screen that finished while a newer one opened is removed,
        // and the new front is resumed if it was uncovered.
        closeFinished(true);
        reportTasks();
        // Service starts are handed on after the screens, one per queued intent, on the main
        // thread.
        for (Intent started; (started = ServiceStarts.started.poll()) != null; ) {
            startService(started);
        }
        Thread.sleep(10);
        return opened;
    }

    /**
     * What getRunningTasks tells the app: its own task while it has screens (the first one at the
     * bottom), else the launcher's.
     */
    private void reportTasks() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With screens [A, B] the report is base A, top B and two activities; with none it is the
        // launcher as both base and top, and the count stays at least 1.
        task.baseActivity = screens.isEmpty()
                ? new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher")
                : screens.get(0).get().getComponentName();
        task.topActivity = screens.isEmpty() ? task.baseActivity : front().getComponentName();
        task.numActivities = Math.max(1, screens.size());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The report is swapped in place, so a reader on another thread never sees no task.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            shadowOf(am).setTasks(Collections.singletonList(task));
        } else {
            tasks.set(0, task);
        }
    }

    /**
     * Hands a started service its intent (onStartCommand), creating the service when it doesn't
     * run yet; from then on the host's own bind keeps it running, as the start does on Android.
     */
    private void startService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // Services that resolve to nothing or to another package are not run by the host.
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return;
        }
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        // The connection is kept in startedServices and never unbound by the host, so the service
        // keeps running like a started one; a component that is already kept or running is not
        // bound again.
        if (runningService(component) == null && !startedServices.containsKey(component)) {
            ServiceConnection keep = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            startedServices.put(component, keep);
            app.bindService(new Intent().setComponent(component), keep, Context.BIND_AUTO_CREATE);
            // Running the looper's queued work lets the bind finish creating the service before
            // its instance is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Service service = runningService(component);
        if (service != null) {
            // Each start gets a new id, counted across all services: the first is 1, the next 2.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The instance of the service that Robolectric's real binds created, null when none runs. */
    private static Service runningService(ComponentName component) {
        Object record = serviceRecords().get(component);
        // The record's service field is null before the service is created or after it was
        // destroyed.
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    private static Map<ComponentName, Object> serviceRecords() {
        // Both fields are Robolectric internals read by reflection: the instrumentation shadow's
        // store of really bound services, and its records keyed by component.
        Object services = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        return ReflectionHelpers.getField(services, "records");
    }

    /** Destroys the screens that finished; the screen that comes to the front can be resumed. */
    private void closeFinished(boolean resumeFront) {
        boolean frontClosed = false;
        // Walks from the top down, so removing index i never moves a screen not yet visited.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                // A screen that is already stopped is only destroyed; one still running is paused
                // and stopped first, and it counts as the front only when it is the top at that
                // moment.
                if (!stopped.remove(screen)) {
                    screen.pause().stop();
                    frontClosed |= i == screens.size() - 1;
                }
                screen.destroy();
                screens.remove(i);
            }
        }
        ActivityController<? extends Activity> front = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        // start passes false because it resumes its own screen. Example: with screens [A stopped,
        // B stopped, C] and C finishing, C is stopped and destroyed and frontClosed is true; B
        // leaves stopped and is restarted, started and resumed, while A stays stopped.
        if (resumeFront && frontClosed && front != null && stopped.remove(front)) {
            front.restart().start().resume();
        }
    }

    /**
     * Opens a screen as Android does for the app's intents: with CLEAR_TOP (or for a singleTask
     * activity) an open screen of that class gets the intent and the screens above it close;
     * otherwise a new screen opens over the one in front, which pauses and stops.
     */
    private Activity start(Intent intent) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            // Another app's screen (a browser for a web page): not part of this app.
            return null;
        }
        // singleTask activities are treated as if CLEAR_TOP were set.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask(type);
        // Searches from the top for an open screen of the same class; without clearTop the loop
        // does not run.
        for (int i = screens.size() - 1; clearTop && i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().getClass() == type && !screen.get().isFinishing()) {
                for (int j = screens.size() - 1; j > i; j--) {
                    screens.get(j).get().finish();
                }
                // The screens above are destroyed without resuming anything, since the kept screen
                // is resumed below.
                closeFinished(false);
                // With SINGLE_TOP or singleTask the found screen is reused; otherwise it is
                // finished too and a new one is built, as CLEAR_TOP alone does.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || singleTask(type)) {
                    // onNewIntent comes first, to a paused or stopped screen, as on Android.
                    if (stopped.remove(screen)) {
                        screen.newIntent(intent).restart().start();
                    } else {
                        screen.pause().newIntent(intent);
                    }
                    screen.resume();
                    return screen.get();
                }
                // The old screen goes and the loop ends; the code below opens the fresh instance
                // over the screen under it.
                screen.get().finish();
                closeFinished(false);
                break;
            }
        }
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        // The screen in front pauses before the new one is created, in Android's order; a stopped
        // one needs no pause.
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        if (screen.get().isFinishing()) {
            // A screen that finishes in onCreate is destroyed without starting, as on Android.
            screen.destroy();
            // Nothing opened, so the paused screen below is resumed again.
            if (below != null && !stopped.contains(below)) {
                below.resume();
            }
            return null;
        }
        // The full launch order: start, postCreate with no saved state, resume, visible, then
        // top-resumed.
        screen.start().postCreate(null).resume().visible().topActivityResumed(true);
        screens.add(screen);
        // The screen below is stopped only after the new one is visible, and it is recorded as
        // stopped so a later close can restart it.
        if (below != null && !stopped.contains(below)) {
            below.stop();
            stopped.add(below);
        }
        return screen.get();
    }

    private boolean singleTask(Class<? extends Activity> type) {
        try {
            // A class unknown to the package manager counts as a standard launch, not singleTask.
            return app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved first; no match, or another package's activity, means the
        // screen is not this app's.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            // A component of this package whose class is missing fails loudly, unlike another
            // app's screen, which is skipped.
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
    }

    /**
     * Hands the host the intents the app starts its services with: Robolectric only records them
     * (and its binds in the same list).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ServiceStarts extends ShadowContextImpl {
        /**
         * Static and concurrent: the app may start services from any thread, and only the host's
         * step drains the queue; the constructor clears it.
         */
        static final Queue<Intent> started = new ConcurrentLinkedQueue<Intent>();

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // A copy is queued, so later changes to the caller's intent don't reach the host.
            started.add(new Intent(service));
            // The start is still passed on, so Robolectric records it as before.
            return super.startService(service);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // A view that isn't shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Each text is trimmed and folded onto one line, indented by three spaces.
                out.append("   ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are read in order, depth first, so texts come out as the view tree
                // lists them.
                texts(group.getChildAt(i), out);
            }
        }
    }

}
