package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen under the start command's host, brought back by the app's reload intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class MainActivityReloadTest extends RouterScreenTestBase {

    @Test
    public void aStoppedMainScreenBroughtBackWithReloadReloadsTheRouterInfo() throws Exception {
        signIn();
        onTheRoutersWifi();
        try (AppHost host = new AppHost()) {
            app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            MainActivity main = host.followTo(MainActivity.class, 20000);
            assertNotNull(main);
            app.startActivity(new Intent(app, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            assertNotNull(host.followTo(AboutActivity.class, 10000));

            Bundle reload = new Bundle();
            reload.putBoolean("reload_router_info", true);
            ActivityUtils.startNewTaskWithExtras(app, MainActivity.class, reload);
            assertEquals(main, host.followTo(MainActivity.class, 10000));
            // onStart saw the reload in the new intent: it reloaded and cleared it.
            assertFalse(main.getIntent().getBooleanExtra("reload_router_info", true));
        }
    }
}
