package com.qihoo.srouter.ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.route.packet.Record;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.ex.aidl.IMessageServiceStub;
import com.qihoo.srouter.model.RouterInfo;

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

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private static final String MAC = "d0:ae:ec:96:00:00";

    private ServiceController<MessageService> controller;
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** The service runs, the app is in front, MAC is the current router, a callback is registered. */
    @Before
    public void setUp() throws Exception {
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.qihoo.srouter.activity.MainActivity");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        controller = Robolectric.buildService(MessageService.class).create();
        RouterInfo router = new RouterInfo();
        router.setMac(MAC);
        app.setRouterInfo(router, false);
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
        arrive(devNum(MAC, "m7"), devNum(MAC, "m7"));
        assertEquals(Arrays.asList(devNum(MAC, "m7")), received);
    }

    @Test
    public void aMessageForAnotherRoutersMacIsFiltered() throws Exception {
        arrive(devNum("d0:ae:ec:96:00:40", "m8"), devNum(MAC, "m9"));
        assertEquals(Arrays.asList(devNum(MAC, "m9")), received);
    }

    /** Hands the messages to the local push handler, as its client does, and runs the main looper. */
    private void arrive(String... texts) throws Exception {
        List<Record> records = new ArrayList<>();
        for (String text : texts) {
            records.add(new Record(0L, text.getBytes("UTF-8")));
        }
        controller.get().localHandler.onMessages("ticket", records);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String devNum(String mac, String mid) {
        return "{\"type\":7,\"mac\":\"" + mac + "\",\"mid\":\"" + mid + "\",\"data\":{\"devnum\":3}}";
    }
}
