/*
 * Downloads an app update package from the StandIn server, which serves the byte array registered
 * under the URL's path. `download` builds a DownloadCandidate with strategy 1, starts a
 * DownloadManager and idles the main looper until the Result listener records "finished" or "error
 * <code>". The tests cover resuming after a partial file and a 404-style failure. A third test
 * goes through UpgradeManager.downloadApk and waits for its error toast.
 */
package com.qihoo.srouter.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.standin.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app update package, fetched the way UpgradeManager.doDownloadApk does it: a resuming
 * DownloadManager (strategy 1) that asks only for the bytes after those already on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    /**
     * The path part of this URL is the key the package is registered under in setUp.
     */
    private static final String URL = "http://downloads.example/app/SuperRouter.apk";
    private Application app;
    private StandIn standIn;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        // 20000 bytes of a repeating pattern (byte value i * 31), so a wrongly placed or repeated
        // range shows up as differing bytes.
        apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        standIn.downloads.put("/app/SuperRouter.apk", apk);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void aPartlyDownloadedPackageIsCompletedFromWhereItStopped() throws Exception {
        // The first 5000 bytes are already on disk. Only the remaining 15000 must be appended:
        // appending the whole package would leave 25000 bytes, and the array comparison would
        // fail.
        File target = new File(app.getCacheDir(), "SuperRouter_temp.apk");
        try (FileOutputStream partial = new FileOutputStream(target)) {
            partial.write(Arrays.copyOf(apk, 5000));
        }
        Result result = download(target, URL);
        assertEquals("finished", result.outcome);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aPackageTheServerDoesNotHaveEndsInAConnectionError() throws Exception {
        File target = new File(app.getCacheDir(), "missing.apk");
        // No bytes are registered for this path, so the server has nothing to return.
        Result result = download(target, "http://downloads.example/app/missing.apk");
        assertEquals("error " + DownloadThread.DownloadException.CONNECTION_ERROR, result.outcome);
    }

    @Test
    public void theAppUpdateSaysSoWhenItsDownloadFails() throws Exception {
        new UpgradeManager(app).downloadApk("http://downloads.example/app/missing.apk");
        // It says first that the download started.
        String said = null;
        // Polls for up to 20 seconds. An earlier toast announces the start, so the loop keeps
        // idling until the latest toast is the error text.
        for (long end = System.currentTimeMillis() + 20000;
                !app.getString(R.string.download_state_err).equals(said) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            said = ShadowToast.getLatestToast() == null ? null
                    : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }
        assertEquals(app.getString(R.string.download_state_err), said);
    }

    /**
     * Listener that keeps only the final outcome; the start and install callbacks are ignored.
     */
    private static final class Result implements DownloadManager.DownloadStatusListener {
        /**
         * Volatile, because the download thread writes it while the test thread polls it.
         */
        volatile String outcome;

        @Override
        public void onStarted(DownloadCandidate candidate) {
        }

        @Override
        public void onPackageInstalled(String packageName) {
        }

        @Override
        public void onFinish(DownloadCandidate candidate) {
            outcome = "finished";
        }

        @Override
        public void onError(DownloadCandidate candidate, int errorCode) {
            outcome = "error " + errorCode;
        }
    }

    private Result download(File target, String url) throws InterruptedException {
        // The final argument 1 selects the resuming strategy described in the class comment.
        DownloadCandidate candidate = new DownloadCandidate("update", target.getAbsolutePath(), url, null, null, null, 1);
        candidate.setId(4097);
        Result result = new Result();
        new DownloadManager(app, candidate, result).start();
        long end = System.currentTimeMillis() + 20000;
        // Runs main-looper work while waiting, because DownloadManager may deliver its callbacks
        // there; gives up after 20 seconds.
        while (result.outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("download did not end", result.outcome != null);
        return result;
    }
}
