/*
 * Feeds push messages to MessageService through its localHandler and checks what reaches a
 * registered AIDL callback and what appears as dialogs and notifications. setUp creates the
 * service and sets MainActivity as the top task so the app counts as in front. It also makes MAC
 * the current router and collects forwarded messages in `received`. `arrive` wraps JSON texts into
 * Records, hands them over and idles the main looper, so each test can assert right after. The
 * tests cover duplicate mids, other routers' MACs, new-device dialogs, the switcher notification's
 * buttons and join notifications in the background.
 */
package com.qihoo.srouter.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.route.packet.Record;
import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.ex.aidl.IMessageServiceStub;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * The MAC of the current router; messages carrying another MAC are filtered out.
     */
    private static final String MAC = "d0:ae:ec:96:00:00";

    private ServiceController<MessageService> controller;
    /**
     * Copy-on-write, because the callback may add messages from another thread while the test
     * reads the list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** The service runs, the app is in front, MAC is the current router, a callback is registered. */
    @Before
    public void setUp() throws Exception {
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        // The phone has a notification sound: the new-device dialog plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // A single running task whose top activity is MainActivity makes the service treat the app
        // as in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.qihoo.srouter.activity.MainActivity");
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        controller = Robolectric.buildService(MessageService.class).create();
        RouterInfo router = new RouterInfo();
        router.setMac(MAC);
        app.setRouterInfo(router, false);
        // Binds through the AIDL stub and registers a callback that records every forwarded
        // message.
        IMessageServiceStub.asInterface(controller.get().onBind(new Intent()))
                .registerCallback(new IMessageServiceCallback.Stub() {
                    @Override
                    public void onMessage(String message) {
                        received.add(message);
                    }
                });
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void aMessageWhoseMidWasSeenIsDropped() throws Exception {
        // The second message repeats mid "m7" and must be dropped; only one copy reaches the
        // callback.
        arrive(devNum(MAC, "m7"), devNum(MAC, "m7"));
        assertEquals(Arrays.asList(devNum(MAC, "m7")), received);
    }

    @Test
    public void aMessageForAnotherRoutersMacIsFiltered() throws Exception {
        // The first message names another router's MAC and is filtered; only the current router's
        // message is forwarded.
        arrive(devNum("d0:ae:ec:96:00:40", "m8"), devNum(MAC, "m9"));
        assertEquals(Arrays.asList(devNum(MAC, "m9")), received);
    }

    @Test
    public void aNewDeviceOnARouterThatKeepsUnpermittedVisitorsOffIsAskedAboutAndCounted() throws Exception {
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setQid("10001");
        app.setUserInfo(user, false);
        // As RouterInfoTask stores safe_switch's visitor_auto_switch.
        app.getRouterInfo().setWiflyNeedAccreditStatus(1);
        String message = "{\"type\":1,\"mac\":\"" + MAC + "\",\"ssid\":\"Home\",\"mid\":\"m1\","
                + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"phone\"}}";
        // A type 1 message makes the service show a dialog and count the new device, not forward
        // the message to the callback.
        arrive(message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(Arrays.asList(), received);
        // Counted where the app reads the count: under the signed-in user.
        assertEquals(1, RouterApplication.getNewDeviceCount(app));
    }

    @Test
    public void theForegroundNotificationShowsTheSwitchesAndEachSendsItsAction() throws Exception {
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        RouterInfo router = app.getRouterInfo();
        // State 1 and two clients; the refresh broadcast makes the service rebuild its foreground
        // notification.
        router.setState(1);
        router.setClientCount(2);
        app.sendBroadcast(new Intent("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a plain FrameLayout so its views can be
        // read and clicked.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.notification_switcher_new_device, 2),
                ((TextView) view.findViewById(R.id.new_device)).getText().toString());
        // 2.4G on, guest mode and the guard (wifly) off: each switch sends the action that turns it over.
        int[] switches = {R.id.icon, R.id.new_device_layout, R.id.guest_mode_layout, R.id.wifi_switcher_layout,
                R.id.wify_switcher_layout};
        String[] actions = {"NOTIFICATION_CLICK", "NEW_DEVICE_ON_CLICK", "GUEST_MODE_ON", "WIFI_SWITCHER_OFF",
                "WIFY_SWITCHER_ON"};
        // Each click must send a broadcast; the latest broadcast intent's action is compared with
        // "com.qihoo.srouter.ACTION_" plus the expected suffix.
        for (int i = 0; i < switches.length; i++) {
            view.findViewById(switches[i]).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals("com.qihoo.srouter.ACTION_" + actions[i], sent.get(sent.size() - 1).getAction());
        }
    }

    @Test
    public void aJoinsNotificationStillOpensTheAppAfterABreakdownIsNotified() throws Exception {
        // The app is in the background: the launcher is in front.
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        // Replacing the task list with a launcher task puts the app in the background, so
        // notifications are posted instead of in-app dialogs.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // A type 4 join message, then a type 5 status message for the same router.
        arrive("{\"type\":4,\"mac\":\"" + MAC + "\",\"ssid\":\"Home\",\"mid\":\"m2\","
                        + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"phone\"}}",
                "{\"type\":5,\"mac\":\"" + MAC + "\",\"mid\":\"m3\",\"data\":{\"status\":1}}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification join = shadowOf(notifications).getNotification(4104);
        assertTrue(join != null && shadowOf(notifications).getNotification(4103) != null);
        // The status notification must not cancel the join notification's content intent, so
        // tapping the join still opens the app.
        assertFalse(shadowOf(join.contentIntent).isCanceled());
    }

    /** Hands the messages to the local push handler, as its client does, and runs the main looper. */
    private void arrive(String... texts) throws Exception {
        List<Record> records = new ArrayList<>();
        for (String text : texts) {
            // Each text becomes a Record of its UTF-8 bytes with a 0 first field.
            records.add(new Record(0L, text.getBytes("UTF-8")));
        }
        controller.get().localHandler.onMessages("ticket", records);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a type 7 message with devnum 3 for the given MAC and mid.
     */
    private static String devNum(String mac, String mid) {
        return "{\"type\":7,\"mac\":\"" + mac + "\",\"mid\":\"" + mid + "\",\"data\":{\"devnum\":3}}";
    }
}
