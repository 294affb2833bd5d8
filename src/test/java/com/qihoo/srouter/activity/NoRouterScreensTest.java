/*
 * Starts each screen that needs a router from the application context, as a launcher would, with
 * no user signed in and no router known. After 300 ms of running, AppHost must have no activity in
 * front. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an application context, and
 * the host is closed once all three screens are checked.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.activity.AccountManager.AccountManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no signed-in user and no router, the screens that need a router close on creation when
 * opened by their manifest entries, as on Android: without being started or resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoRouterScreensTest {

    @Test
    public void theScreensThatNeedARouterCloseWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppHost host = new AppHost()) {
            for (Class<?> screen : new Class<?>[] {WifiSwitcherActivity2.class, WifiSwitcherActivity3.class,
                    AccountManagerActivity.class}) {
                app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                host.runFor(300);
                assertNull(host.front());
            }
        }
    }
}
