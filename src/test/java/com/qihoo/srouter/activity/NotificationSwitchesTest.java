/*
 * Drives the push service's foreground notification the way a user would. It binds MessageService,
 * puts the phone on the router's Wi-Fi, signs in, and then clicks three views of the notification
 * in turn. After each click it runs the main looper until the router state records the change.
 * Every click goes through tap, which first has the service redraw the notification and then
 * inflates the latest content view, so the click always lands on the current layout rather than an
 * earlier one.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The push service's foreground notification: each switch turns its part of the router over.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSwitchesTest extends RouterScreenTestBase {

    @Test
    public void guestModeTheGuardAndTheWifiAreTurnedOverFromTheNotification() throws Exception {
        ServiceController<MessageService> service = bindMessageService();
        try {
            onTheRoutersWifi();
            signIn();
            tap(service, R.id.guest_mode_layout);
            // guestStartTime stays 0 until guest mode is on, so a nonzero value shows that the
            // first tap reached the router.
            waitUntil(() -> router.guestStartTime != 0);
            tap(service, R.id.wify_switcher_layout);
            // A needPermit of 1 is the router-side record of the second tap.
            waitUntil(() -> router.needPermit == 1);
            tap(service, R.id.wifi_switcher_layout);
            // Turning the Wi-Fi off is confirmed first.
            ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_dialog_positive_btn).performClick();
            // Only the 2.4 GHz flag is waited on. The 5 GHz flag is asserted right after with no
            // wait of its own, so the single confirmed tap must turn both bands off.
            waitUntil(() -> !router.wifiOn2g);
            assertFalse(router.wifiOn5g);
        } finally {
            // Runs even when an assertion fails, so the service never carries over into the next
            // test.
            service.destroy();
        }
    }

    /** Taps the view of the notification as it is now (the service redraws it on the broadcast). */
    private void tap(ServiceController<MessageService> service, int id) {
        app.sendBroadcast(new Intent("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER"));
        // Runs the broadcast's receiver so the service has posted its refreshed foreground
        // notification before it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // contentView is a RemoteViews; apply inflates it into a real view tree under a throwaway
        // FrameLayout, so the view with the given id can be found and clicked.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        // Idles again so whatever the click posted has run before the caller starts waiting on the
        // router.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
