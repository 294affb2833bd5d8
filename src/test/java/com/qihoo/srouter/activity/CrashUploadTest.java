/*
 * Writes a crash report file and runs the start-up upload on the router's Wi-Fi. It then checks
 * that the report reached the cloud's appLogs unchanged and that the file is gone.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CrashHandler keeps a crash in a file; the next start (WelcomeActivity) on Wi-Fi posts it to the
 * cloud (util/addAppLog) and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest extends RouterScreenTestBase {

    @Test
    public void aCrashFileIsUploadedAtTheNextStartOnWifiAndRemoved() throws Exception {
        // The exact text the upload must send unchanged, as the list comparison below checks.
        String report = "{\"versionName\":\"1.0\",\"stack\":\"java.lang.IllegalStateException\"}";
        // Placed in the app's files directory with a .cr ending, where the upload looks for
        // reports.
        File crash = new File(app.getFilesDir(), "crash-1400000000000.cr");
        Files.write(crash.toPath(), report.getBytes(StandardCharsets.UTF_8));
        onTheRoutersWifi();
        // What WelcomeActivity does on its creation.
        app.uploadCrashReports(app);
        // The file's removal marks the upload as finished.
        waitUntil(() -> !crash.exists());
        // appLogs is read under the cloud object's monitor, so the check does not race the request
        // that appends to it.
        synchronized (standIn.cloud) {
            assertEquals(Arrays.asList(report), standIn.cloud.appLogs);
        }
    }
}
