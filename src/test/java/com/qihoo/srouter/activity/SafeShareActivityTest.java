/*
 * Both tests store RouterInfoTask's result before opening SafeShareActivity. The first sets
 * need_permit and three strong passwords, then waits for the top level name; the password checks
 * the level depends on must also report success. The second clicks share and follows the chooser
 * to the send intent, whose stream must name a picture file that is not empty.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInfoTask;
import com.qihoo.srouter.util.RouterUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeShareActivityTest extends RouterScreenTestBase {

    @Test
    public void allGuardsOnAndStrongPasswordsGiveTheTopLevel() throws Exception {
        router.needPermit = 1;
        // Each password mixes upper and lower case letters, digits and a symbol, so both of the
        // router's password checks pass.
        router.password2g = "Abc123!xyz";
        router.password5g = "Xyz789#abc";
        router.adminPassword = "Str0ng-Pass";
        onTheRoutersWifi();
        app.setRouterInfo((RouterInfo) run(new RouterInfoTask(app)), false);

        SafeShareActivity screen = Robolectric.buildActivity(SafeShareActivity.class).setup().get();
        TextView level = (TextView) screen.findViewById(R.id.safe_level_name);
        // The seven guards give 7 (level 4); the router's two password checks lift it to 9.
        waitUntil(() -> screen.getString(R.string.safe_guard_share_level_5).equals(level.getText().toString()));
        // Both stored flags being true shows the two checks that lift the score ran.
        assertTrue(RouterUtils.isWifiStrengthChecked(app) && RouterUtils.isRouterPwdOk(app));
    }

    @Test
    public void shareSendsThePictureOfTheScores() throws Exception {
        signIn();
        onTheRoutersWifi();
        app.setRouterInfo((RouterInfo) run(new RouterInfoTask(app)), false);
        SafeShareActivity screen = Robolectric.buildActivity(SafeShareActivity.class).setup().get();

        screen.findViewById(R.id.share_btn).performClick();
        // The chooser is started through the application context, so it is read from the app's
        // shadow, not the activity's.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A positive length shows the picture was written out before the intent was sent.
        assertTrue(picture.length() > 0);
    }
}
