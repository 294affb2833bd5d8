/*
 * Calls the disk-status and file-list tasks directly, without a screen, with a disk plugged into
 * the router and the phone first on the router's Wi-Fi. The first test moves the phone to another
 * network and checks that both tasks still answer. The second takes the router offline while the
 * phone stays on its Wi-Fi and expects an error code, showing that the tasks do not fall back to a
 * local route.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.task.FileListTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.UsbStatusTask;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The file screen's disk status (usb/getStatus) and folder listing (usb/getFileList) are
 * remote-only: they go through the cloud, which hands them to the router, at home or away.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbRemoteTasksTest extends RouterScreenTestBase {

    @Before
    public void setUpDisk() {
        plugInDisk();
        onTheRoutersWifi();
    }

    @Test
    public void awayFromTheRoutersWifiTheCloudAnswersTheDiskAndTheFolderAsked() throws Exception {
        // A Wi-Fi connection whose BSSID and SSID differ from the router's, so the phone is not on
        // the router's network for either task.
        WifiInfo elsewhere = ShadowWifiInfo.newInstance();
        shadowOf(elsewhere).setBSSID("02:00:00:00:00:99");
        shadowOf(elsewhere).setSSID("cafe");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(elsewhere);

        TransferRecord disk = (TransferRecord) run(new UsbStatusTask(app));
        assertEquals("maker", disk.getKey());
        assertEquals("disk", disk.getSecret());
        // run hands "/movies" to the task as its argument, and the listing must hold exactly one
        // entry, b.mp4.
        List<?> files = (List<?>) run(new FileListTask(app), "/movies");
        assertEquals(1, files.size());
        assertEquals("b.mp4", ((FileItem) files.get(0)).getName());
    }

    @Test
    public void onTheRoutersWifiTooTheyNeedTheRoutersCloudLink() throws Exception {
        router.online = false;
        // Integer.MIN_VALUE marks "no answer yet". The one-element array lets the anonymous
        // callback write the code, since a captured local must be effectively final.
        int[] code = {Integer.MIN_VALUE};
        new UsbStatusTask(app).execute(new ResultCallback() {
            @Override
            public void parseResponse(int errcode, String message, Object data) {
                code[0] = errcode;
            }
        });
        // Ends as soon as the callback writes any code, success included, so the assertion below
        // decides which code it was.
        waitUntil(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(1002, code[0]);
    }
}
