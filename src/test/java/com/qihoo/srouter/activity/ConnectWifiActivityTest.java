/*
 * Tests the set-up guide's Wi-Fi list, built from three scanned networks. On the router's own
 * network, a set-up router leads to BindRouterActivity, and one with initType 0 shows the set-up
 * dialog. A secured network asks for a password and refuses fewer than eight characters. open()
 * sets the scan results on the shadow WifiManager before building the activity, so the list is
 * filled from them when it starts.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class ConnectWifiActivityTest extends RouterScreenTestBase {

    /**
     * Scans find the router, a secured network of another of its kind, and a foreign network; the
     * phone is on the router's Wi-Fi.
     */
    private ConnectWifiActivity open() {
        onTheRoutersWifi();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Each result gives SSID, BSSID, capabilities, signal level and frequency. The router's
        // entry uses router.mac, and the neighbour's capabilities mark it as secured.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(router.ssid2g, router.mac, "[ESS]", -40, 2437),
                ShadowScanResult.newInstance("neighbour", "d0:ae:ec:96:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
                ShadowScanResult.newInstance("cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
        return Robolectric.buildActivity(ConnectWifiActivity.class).setup().get();
    }

    /**
     * Finds the row by SSID rather than position, because the list's order is the activity's own.
     * It clicks a freshly built row view; an SSID that is not listed fails the test with that SSID
     * as the message.
     */
    private static void tap(ConnectWifiActivity activity, String ssid) {
        ListView list = (ListView) activity.findViewById(R.id.id_wifi_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ssid.equals(((ScanResult) list.getAdapter().getItem(i)).SSID)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(ssid);
    }

    @Test
    public void onTheRoutersWifiASetUpRouterGoesOnToBinding() throws Exception {
        ConnectWifiActivity activity = open();
        // Only the app's routers are listed.
        assertEquals(2, activity.wifiListAdapter.getCount());

        tap(activity, router.ssid2g);
        // routerTask returns to null once the router's answer has been handled, so the next
        // started activity is in place after the wait.
        waitUntil(() -> activity.routerTask == null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindRouterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRouterNotSetUpYetOffersItsSetUpPage() throws Exception {
        // With initType 0 the router counts as not set up yet, so tapping it offers the set-up
        // dialog instead of binding.
        router.initType = 0;
        ConnectWifiActivity activity = open();

        tap(activity, router.ssid2g);
        waitUntil(() -> activity.routerTask == null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.router_init_dialog_title),
                ((TextView) dialog.findViewById(R.id.id_alert_dialog_title)).getText().toString());
    }

    @Test
    public void aPasswordShorterThanEightIsRefused() throws Exception {
        ConnectWifiActivity activity = open();

        // The neighbour is secured, so the tap opens a password dialog straight away, with no
        // router request to wait for.
        tap(activity, "neighbour");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_alert_edit)).setText("1234567");
        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        assertEquals(activity.getString(R.string.connect_wifi_connect_fail_pwd_length), latestToast());
        // The refused dialog is not dismissed.
        assertTrue(dialog.isShowing());
    }
}
