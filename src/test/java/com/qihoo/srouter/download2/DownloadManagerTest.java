/*
 * Downloads files from the router's USB storage through DownloadManager and DownloadService, with
 * a small CHUNK so that each file arrives over several ranged requests. setUp resets the
 * process-wide singletons, binds a fresh service and waits until the manager, the service and the
 * executor are ready. It also swaps in an RSA operator built from the StandIn public key.
 * `download` starts a task and polls DownloadManager.getTask until it is no longer started and its
 * status is a success or an error. The tests cover whole files, resumed files, a missing file, a
 * stale ticket and App records that read another record's download.
 */
package com.qihoo.srouter.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Router files downloaded the way the file screen starts them (MyFileListView.downloadFile):
 * through DownloadManager and DownloadService, as encrypted usb.downloadFile requests with Range
 * headers to the router stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private Application app;
    private StandIn standIn;
    /**
     * Holds the original DownloadThread.CHUNK, which tearDown restores.
     */
    private long chunk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        // The router must report USB storage mounted, and its ticket must match the local manage
        // token saved in the prefs, or requests are refused.
        standIn.router.usbMounted = true;
        standIn.router.ticket = "ticket-1";
        ProviderHelper.updatePref(app, "local_manage_token_key", "ticket-1");
        // Only tests do this: the key goes out encrypted with the stand-in router's public key.
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
        // The manager and the database are process-wide; each test binds a new service.
        setStatic(DownloadManager.class, "instance", null);
        // Cleared so that init below builds a fresh database as well as a fresh manager.
        setStatic(DownloadDatabase.class, "instance", null);
        // Robolectric routes binding to DownloadService to this instance's binder, so
        // DownloadManager.init binds to it.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent()));
        DownloadManager.init(app);
        // Binding and initialisation finish on the main looper, so it is idled for up to 10
        // seconds until all three are ready.
        long end = System.currentTimeMillis() + 10000;
        while ((DownloadManager.getInstance().getService() == null || !service.isInitialized()
                || DownloadService.executor == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        chunk = DownloadThread.CHUNK;
        // Ranges of 4 KiB, so a 10000-byte file takes three requests.
        DownloadThread.CHUNK = 4095;
    }

    @After
    public void tearDown() {
        // CHUNK is static, so it is restored here; otherwise later tests would run with 4095.
        DownloadThread.CHUNK = chunk;
        standIn.stop();
    }

    @Test
    public void routerFileArrivesInRangedChunks() throws Exception {
        byte[] data = usbFile("/docs/a.bin", 10000);
        File out = new File(app.getFilesDir(), "a.bin");
        DownloadInfo task = download(resource("/docs/a.bin", out));
        assertEquals(200, task.getStatus());
        // The total size is learned from the router, because this resource was given none.
        assertEquals(10000, task.getTotalBytes());
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aPartialFileResumesFromItsLength() throws Exception {
        byte[] data = usbFile("/docs/b.bin", 10000);
        File out = new File(app.getFilesDir(), "b.bin");
        try (FileOutputStream partial = new FileOutputStream(out)) {
            partial.write(Arrays.copyOf(data, 3000));
        }
        DownloadResource resource = resource("/docs/b.bin", out);
        // The size known from the first attempt.
        resource.setTotalSize(10000);
        DownloadInfo task = download(resource);
        assertEquals(200, task.getStatus());
        // Resumed, not started over: 3000 bytes kept, 7000 appended.
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aFileTheRouterDoesNotHaveFailsWithItsHttpStatus() throws Exception {
        File out = new File(app.getFilesDir(), "c.bin");
        DownloadInfo task = download(resource("/docs/missing.bin", out));
        // The router's HTTP status becomes the task status, and DownloadStatus counts it as an
        // error.
        assertEquals(404, task.getStatus());
        assertTrue(DownloadStatus.isError(task.getStatus()));
        assertEquals(0, out.length());
    }

    @Test
    public void aStaleTicketIsRefusedBeforeAnyByteIsWritten() throws Exception {
        usbFile("/docs/d.bin", 100);
        // The router now expects a different ticket from the saved "ticket-1", so it answers 401
        // before sending data.
        standIn.router.ticket = "ticket-2";
        File out = new File(app.getFilesDir(), "d.bin");
        DownloadInfo task = download(resource("/docs/d.bin", out));
        assertEquals(401, task.getStatus());
        assertFalse(out.length() > 0);
    }

    @Test
    public void anAppDownloadsAndItsCopiesReadTheStatusOfTheRunningDownload() throws Exception {
        byte[] data = usbFile("/apps/x.apk", 5000);
        File out = new File(app.getFilesDir(), "x.apk");
        App market = new App();
        market.setResId("com.example.x");
        // As a download of the service: the file, the app's package as the key, the save path.
        market.setPackageName("/apps/x.apk");
        market.setSavedDir("com.example.x");
        market.setSavedPath(out.getAbsolutePath());
        // An App serves as the download resource, and its resId is the key later App records look
        // up.
        DownloadInfo task = download(market);
        assertEquals(200, task.getStatus());
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));

        // Another record of the same app (as a market list holds) asks the service's download.
        App listed = new App();
        listed.setResId("com.example.x");
        // A new App record with the same resId reports the existing download's status, 200. A
        // resId with no download reports -2.
        assertEquals(200, listed.getDownloadStatus());
        App other = new App();
        other.setResId("com.example.y");
        assertEquals(-2, other.getDownloadStatus());
    }

    /**
     * Registers a file of `size` pattern bytes (i * 7) on the router's USB storage and returns the
     * bytes for comparison.
     */
    private byte[] usbFile(String path, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        RouterState.UsbFile file = new RouterState.UsbFile(path, false, size, 1400000000L);
        file.data = data;
        // The addition is made while holding the router object's monitor.
        synchronized (standIn.router) {
            standIn.router.usbFiles.add(file);
        }
        return data;
    }

    /**
     * As MyFileListView.downloadFile builds it; the test picks the save path instead of the
     * phone's storage volumes.
     */
    private static DownloadResource resource(String remotePath, File out) {
        DownloadResource resource = new DownloadResource();
        resource.setPackageName(remotePath);
        // A nanoTime suffix makes the saved dir unique per call; `download` uses it as the key for
        // DownloadManager.getTask.
        resource.setSavedDir(remotePath + System.nanoTime());
        resource.setSavedPath(out.getAbsolutePath());
        return resource;
    }

    /**
     * Starts the download and runs the main looper until it has ended.
     */
    private static DownloadInfo download(DownloadResource resource) throws InterruptedException {
        DownloadManager.startTask(RuntimeEnvironment.getApplication(), resource, true, false);
        long end = System.currentTimeMillis() + 20000;
        DownloadInfo task = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            task = DownloadManager.getTask(resource.getSavedDir());
            // The task counts as ended only once its started flag is cleared and its status is a
            // success or an error. A status alone can appear while the thread is still running.
            if (task != null && !task.started.get()
                    && (DownloadStatus.isSuccess(task.getStatus()) || DownloadStatus.isError(task.getStatus()))) {
                break;
            }
            Thread.sleep(20);
        }
        // One more idle, so main-thread work posted at the end of the download runs before the
        // test reads the file.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("download did not end", task != null && !task.started.get());
        return task;
    }

    /**
     * Writes a private static field by reflection; the null target is what Field.set takes for
     * statics.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
