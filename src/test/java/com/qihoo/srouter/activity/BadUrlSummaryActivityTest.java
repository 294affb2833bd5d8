/*
 * Opens the bad-URL summary in its anti-theft mode (guard_type 2) while the router's
 * stat_anti_stealer switch is 0. It checks that the screen's button turns the router switch to 1
 * and then relabels itself as on.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadUrlSummaryActivityTest extends RouterScreenTestBase {

    @Test
    public void theAntiTheftSwitchTurnsTheRoutersGuardOn() throws Exception {
        holdFrames();
        router.safeSwitches.put("stat_anti_stealer", 0);
        onTheRoutersWifi();
        // Router info is fetched through RouterInfoTask and stored on the app before the screen is
        // built, so the screen starts with the router's current state.
        app.setRouterInfo((RouterInfo) run(new RouterInfoTask(app)), false);
        BadUrlSummaryActivity screen = Robolectric.buildActivity(BadUrlSummaryActivity.class,
                new Intent(app, BadUrlSummaryActivity.class).putExtra("guard_type", 2)).setup().get();
        Button button = (Button) screen.findViewById(R.id.id_bad_url_switch_btn);
        // The label before any tap reflects the switch value 0 set above.
        assertEquals("开启防盗号", button.getText().toString());

        button.performClick();
        // Both effects are awaited in turn: first the router's switch, then the button text that
        // follows the response.
        runUntil(() -> router.safeSwitches.get("stat_anti_stealer") == 1);
        runUntil(() -> "已开启防盗号".equals(button.getText().toString()));
    }
}
