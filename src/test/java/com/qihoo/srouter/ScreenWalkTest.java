/*
 * Walks the app from its launcher through sign-in, both tabs and the screens and dialogs they
 * open. Each control is reached by a tap dispatched at its centre rather than by performClick, so
 * a control that is hidden, has no size or lies off its window fails the walk. touchTo,
 * dialogClosedByCancel and back all go through touch, which checks the view, sends a down and up
 * pair to its root view and runs the host for a while. Every new screen or dialog is rendered once
 * into a bitmap by drawn. The StandIn, PushStandIn and UserCentreStandIn servers start first and
 * are closed in reverse order in finally.
 */
package com.qihoo.srouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.srouter.activity.DeviceAccelerateActivity;
import com.qihoo.srouter.activity.DeviceListActivity;
import com.qihoo.srouter.activity.GuestModeActivity;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.activity.SafeGuardDetailActivity;
import com.qihoo.srouter.activity.SettingActivity;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.activity.WifiSwitcherActivity3;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.standin.push.PushStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in from the launcher on a phone of 360 by 740 dp, by touch: the router Wi-Fi's password
 * dialog, sign-in, both tabs, the screens the My Wi-Fi page and the protection tab open, the
 * settings menu and its reboot dialog.
 * Each control is touched where it shows; it must have a size, lie on the screen and take the
 * touch (the screen it opens comes, its header's back closes it again), and each screen must draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = {TabHosting.ActivityGroupShadow.class,
        TabHosting.TabActivityShadow.class, TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class,
        TabHosting.LocalActivityManagerShadow.class, AppHost.ServiceStarts.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class ScreenWalkTest {

    // One long walk rather than separate tests: each step starts from the screen the previous step
    // left, so the order matters. For example, the settings menu and the second tab are reached
    // from main only after every screen opened from the first tab has been closed again.
    @Test
    public void everyControlOnTheWayInTakesATouch() throws Exception {
        StandIn standIn = StandIn.start();
        PushStandIn push = PushStandIn.start(standIn.router);
        UserCentreStandIn centre = UserCentreStandIn.start();
        try {
            // addDemoUser must run before launch because it also installs the router's public key
            // in the app's RSA helpers.
            StartApp.addDemoUser(standIn, centre);
            standIn.router.addDevice("11:22:33:44:55:66", "phone").downSpeed = 2048;
            AppHost host = new AppHost();
            // scanFinds reads the application's WifiManager, so it must come after the AppHost
            // constructor.
            StartApp.scanFinds(standIn.router);

            host.launch();
            Activity screen = host.follow(4000, 60000);
            // The welcome shows the guide with its sign-in button after its splash.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                    && !screen.findViewById(R.id.id_upgrade_yet_btn).isShown(); ) {
                // Polls in 200 ms steps for at most 15 s of wall time; if the button never shows,
                // the loop just ends and touch's "shows" check fails with the button's name.
                host.runFor(200);
            }
            // The router's Wi-Fi asks for its password.
            dialogClosedByCancel(host, screen.findViewById(R.id.id_welcome_wifi_scan_btn));
            screen = touchTo(host, screen.findViewById(R.id.id_upgrade_yet_btn), LoginActivity.class);
            // Lets the login screen settle before the fields are filled, as StartApp.signIn does
            // while the screen's account manager connects.
            host.runFor(1000);
            ((TextView) screen.findViewById(com.qihoo360.accounts.R.id.login_qaet_account)).setText(StartApp.ACCOUNT);
            ((TextView) screen.findViewById(com.qihoo360.accounts.R.id.login_password)).setText(StartApp.PASSWORD);
            // The login button comes from the accounts library's layout; MainActivity must be in
            // front within touchTo's 15 s.
            MainActivity main = touchTo(host, screen.findViewById(com.qihoo360.accounts.R.id.login_click), MainActivity.class);
            host.runFor(3000);
            drawn(main);

            // Each row pairs a view id on the first tab's page with the activity it must open;
            // tabView looks the id up in the tab's child activity, not in MainActivity's own
            // layout.
            Object[][] ways = {{R.id.device_count_layout, DeviceListActivity.class},
                    {R.id.device_net_speed_control_layout, DeviceAccelerateActivity.class},
                    {R.id.guest_mode_layout, GuestModeActivity.class},
                    {R.id.wifi_power_adjust_layout, WifiPowerActivity0_9_0.class},
                    {R.id.health_mode_layout, WifiSwitcherActivity3.class}};
            for (Object[] way : ways) {
                // The cast holds by how ways is built; back then requires the opened screen to be
                // finishing, so the next touch lands on the first tab's page again.
                Activity opened = touchTo(host, tabView(main, (Integer) way[0]), (Class<? extends Activity>) way[1]);
                back(host, opened);
            }

            SettingActivity menu = touchTo(host, tabView(main, R.id.id_slide_menu_btn), SettingActivity.class);
            // The reboot entry opens a confirmation dialog, which is cancelled here.
            dialogClosedByCancel(host, menu.findViewById(R.id.id_menu_router_reboot));
            back(host, menu);

            TabHost tabs = main.getTabHost();
            // Index 1 is the second (protection) tab, switched by touching its indicator; with
            // TabHosting's shadows, its activity starts and resumes at this switch.
            touch(host, tabs.getTabWidget().getChildTabViewAt(1));
            host.runFor(2000);
            // getCurrentTab proves that the touch, not just a redraw, switched the tab.
            assertEquals(1, tabs.getCurrentTab());
            drawn(main);
            back(host, touchTo(host, tabView(main, R.id.id_plugin_header_iv_btn_layout), SafeGuardDetailActivity.class));
            // close is inside try, so a failed assertion skips it, while finally still closes the
            // servers.
            host.close();
        } finally {
            centre.close();
            push.close();
            standIn.stop();
        }
    }

    /** A view of the current tab's page. */
    private static View tabView(TabActivity main, int id) {
        // getCurrentActivity is answered by TabHosting's LocalActivityManagerShadow with the shown
        // tab's child activity; the resource entry name makes the failure message readable when
        // the id is missing there.
        View view = main.getCurrentActivity().findViewById(id);
        assertNotNull(main.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Touches the control and runs the app until the given screen is in front. */
    private static <T extends Activity> T touchTo(AppHost host, View control, Class<T> type) throws Exception {
        touch(host, control);
        // Waits up to 15000 for an activity of the type to come to the front; a null result fails
        // with a message such as "device_count_layout opens DeviceListActivity".
        T screen = host.followTo(type, 15000);
        assertNotNull(control.getResources().getResourceEntryName(control.getId()) + " opens " + type.getSimpleName(),
                screen);
        // Gives the new screen 1.5 s to load before it is drawn.
        host.runFor(1500);
        drawn(screen);
        return screen;
    }

    /** Touches the control; the dialog it opens draws and closes by its cancel button. */
    private static void dialogClosedByCancel(AppHost host, View control) throws Exception {
        // The latest dialog is read before and after the touch, so the check fails if the touch
        // opened nothing, even when an older dialog is still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(host, control);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        drawn(dialog.getWindow().getDecorView());
        // The cancel button goes through touch too, so it must show and lie within the dialog's
        // own root view.
        touch(host, dialog.findViewById(R.id.id_alert_dialog_negative_btn));
        assertFalse(dialog.isShowing());
    }

    /** Closes the screen through its header's back button. */
    private static void back(AppHost host, Activity screen) throws Exception {
        View back = screen.findViewById(R.id.id_plugin_header_back_btn);
        // Screens whose header has no back button are closed through the view with id exit; if
        // neither exists, touch throws a NullPointerException on the null view.
        touch(host, back != null ? back : screen.findViewById(R.id.exit));
        host.runFor(500);
        // isFinishing is checked because finish only marks the activity until its lifecycle moves
        // on.
        assertTrue(screen.getClass().getSimpleName() + " closes by its back button", screen.isFinishing());
    }

    /**
     * A finger's tap at the middle of the control: the control is shown, has a size and lies
     * within its window.
     */
    private static void touch(AppHost host, View control) throws Exception {
        // Views without an id are named by toString in the messages.
        String name = control.getId() == View.NO_ID ? control.toString()
                : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " shows", control.isShown());
        assertTrue(name + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = control.getRootView();
        // Centre in window coordinates: a 200 by 48 control at (80, 600) is tapped at (180, 624),
        // which lies inside a 720 px wide window (360 dp at xhdpi).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertTrue(name + " lies on the screen", x > 0 && y > 0 && x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        // The events go to the root view, so they reach the control only through normal
        // hit-testing; a control covered by another view, or clipped by its parents, does not get
        // the touch.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time and comes 80 ms later, so it counts as a tap, not a
        // long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the click's handlers and any activity they start 300 ms to run.
        host.runFor(300);
    }

    private static void drawn(Activity screen) {
        drawn(screen.getWindow().getDecorView());
    }

    /** Draws the window as the screen does; a view that fails to draw fails the walk. */
    private static void drawn(View window) {
        // The bitmap takes the window's size, so a window that was never laid out (zero width or
        // height) makes createBitmap throw; under the NATIVE graphics mode the draw runs real
        // rendering.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
    }
}
