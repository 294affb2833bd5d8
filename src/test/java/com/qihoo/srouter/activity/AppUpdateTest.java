/*
 * Checks the app update against the cloud model's latest release. release() publishes version 1.1
 * with notes and a package. The settings entry and UpgradeManager.checkUpgrade each then bring up
 * a dialog with those notes, and its positive button downloads the package byte for byte. With no
 * release published, the check ends in a newest-version toast instead. The work completes
 * asynchronously, so each step is awaited with waitUntil.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.standin.CloudState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app update: the cloud stand-in offers the release it holds (system/getLatestApp) to the
 * settings' "check for update" and to the check MainActivity makes on start, and its download
 * server hands out the package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends RouterScreenTestBase {

    private byte[] release() {
        // Fills the package with i*7 cut to a byte. Since 7 and 256 share no factor, the pattern
        // repeats only every 256 bytes; for example, byte 37 holds 259 mod 256 = 3. A shifted or
        // dropped chunk therefore fails the byte comparison.
        byte[] apk = new byte[30000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        // Version code 2, named 1.1. The dialog text expected below is the detail prefix, then
        // that name, a newline and the notes.
        standIn.cloud.latestApp = new CloudState.AppRelease(2, "1.1", "Faster device list",
                "http://downloads.example/app/srouter-1.1.apk", apk);
        return apk;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown or it has no content view, so
        // polling predicates can call contains without a null check.
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.alert_content_text);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void checkingForAnUpdateShowsTheReleaseNotesAndDownloadsThePackage() throws Exception {
        byte[] apk = release();
        onTheRoutersWifi();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.menu_app_upgrade_layout).performClick();
        waitUntil(() -> dialogText().contains("Faster device list"));
        assertEquals(settings.getString(R.string.upgrade_app_dialog_detail) + "1.1\nFaster device list", dialogText());

        // The download lands under a fixed temp name in the upgrade path, so the file's length
        // reaching the package length marks a finished download.
        File target = new File(CacheConstants.getUpgradeDownloadPath(settings) + "SuperRouter_temp.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        waitUntil(() -> target.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void theInstalledVersionIsTheNewest() throws Exception {
        onTheRoutersWifi();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.menu_app_upgrade_layout).performClick();
        // No release is published in this test, so the check ends in the newest-version toast
        // rather than a dialog.
        waitUntil(() -> settings.getString(R.string.upgrade_is_newest).equals(latestToast()));
    }

    @Test
    public void theStartCheckShowsTheUpdateDialog() throws Exception {
        release();
        onTheRoutersWifi();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The check is called directly, with no tap on the update entry; the settings screen only
        // supplies the activity context.
        new UpgradeManager(screen).checkUpgrade();
        waitUntil(() -> dialogText().contains("Faster device list"));
        assertTrue(dialogText().contains("1.1"));
    }
}
