/*
 * Uploads a phone file to the USB disk of a StandIn router through UploadManager and
 * UploadService, then checks the task and the bytes the router stored. setUp mounts a disk and
 * matches the ticket on both sides. It resets the manager and database singletons, binds a freshly
 * created service, and pumps the main looper until everything is connected. Each test writes a
 * local file and calls upload(), which starts the task and idles until it stops with a final
 * status. The static chunk size is shrunk for the run and restored in tearDown.
 */
package com.qihoo.srouter.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A phone file uploaded the way the file screen starts it (MyFileListView.uploadLocalFiles):
 * through UploadManager and UploadService, as multipart usb.uploadFile chunks with Content-Range
 * to the router stand-in's USB disk.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private Application app;
    private StandIn standIn;
    /**
     * ChunkUploadThread.chunkSize as setUp found it. The field is static, so tearDown must put it
     * back or later tests in the same process keep 4096-byte chunks.
     */
    private long chunkSize;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        standIn.router.usbMounted = true;
        standIn.router.usbManufacturer = "maker";
        standIn.router.usbProduct = "disk";
        standIn.router.ticket = "ticket-1";
        ProviderHelper.updatePref(app, "local_manage_token_key", "ticket-1");
        // The disk as usb/getStatus reported it; uploads are filed under it.
        TransferRecord disk = new TransferRecord();
        disk.setKey("maker");
        disk.setSecret("disk");
        // OnlineManager keeps this record; its key and secret are what the record test later reads
        // back as usbManufacturer and usbProduct.
        OnlineManager.setRouterState(app, disk);
        // Only tests do this: the key goes out encrypted with the stand-in router's public key.
        setStatic(RsaHelper.class, "encryptor", new RsaEncryptor(standIn.publicKey()));
        // The manager and the database are process-wide; each test binds a new service.
        setStatic(UploadManager.class, "instance", null);
        setStatic(UploadDatabase.class, "instance", null);
        // The service is created by hand and its binder is registered for the UploadService
        // component before UploadManager.init, so the bind made during init reaches this instance.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                service.onBind(new Intent()));
        UploadManager.init(app);
        // Idles so the bind callback runs, until the manager holds the service, the service is
        // ready and the static pollExecutor exists. After 10 s it gives up silently, so a stalled
        // setup shows up later as a failed upload.
        long end = System.currentTimeMillis() + 10000;
        while ((UploadManager.getInstance().getService() == null || !service.isReady()
                || UploadService.pollExecutor == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        chunkSize = ChunkUploadThread.chunkSize;
        // Chunks of 4 KiB, so a 10000-byte file goes in three requests.
        ChunkUploadThread.chunkSize = 4096;
    }

    @After
    public void tearDown() {
        ChunkUploadThread.chunkSize = chunkSize;
        standIn.stop();
    }

    @Test
    public void phoneFileReachesTheUsbDiskInChunks() throws Exception {
        byte[] data = localFile("a.bin", 10000);
        UploadTask task = upload("a.bin", "/docs/");
        assertEquals(200, task.getStatus());
        // 10000 bytes in 4096-byte chunks go as 4096, 4096 and 1808, so this checks that all three
        // were counted, not only the last.
        assertEquals(10000, task.getCurrentBytes());
        RouterState.UsbFile stored = usbFile("/docs/a.bin");
        assertEquals(10000, stored.size);
        assertArrayEquals(data, stored.data);
    }

    @Test
    public void aSmallFileGoesWhole() throws Exception {
        byte[] data = localFile("small.txt", 100);
        UploadTask task = upload("small.txt", "/");
        assertEquals(200, task.getStatus());
        assertArrayEquals(data, usbFile("/small.txt").data);
    }

    @Test
    public void withoutADiskTheUploadGivesUpAfterTenRetries() throws Exception {
        localFile("b.bin", 100);
        // The disk is unmounted after setUp, and the upload is expected to end with status 491,
        // which UploadStatus counts as an error.
        standIn.router.usbMounted = false;
        UploadTask task = upload("b.bin", "/docs/");
        assertEquals(491, task.getStatus());
        assertTrue(UploadStatus.isErrorStatus(task.getStatus()));
    }

    @Test
    public void aFilesUploadRecordIsFiledUnderTheDiskAndReadsTheRunningUpload() throws Exception {
        localFile("c.bin", 100);
        // As the file screen's records (model/MyFileInfo) are made: the disk from usb/getStatus.
        UploadResInfo record = new UploadResInfo(app);
        // The resId is the same folder + name string that upload() uses as the task key; after the
        // upload, the record reports that task's status of 200.
        record.mBaseRes.setResId("/docs/c.bin");
        assertEquals("maker", record.mBaseRes.usbManufacturer);
        assertEquals("disk", record.mBaseRes.usbProduct);
        UploadTask task = upload("c.bin", "/docs/");
        assertEquals(200, task.getStatus());
        assertEquals(200, record.mBaseRes.getUploadStatus());
    }

    private byte[] localFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i * 13 cast to byte, so values change with position and wrap (i = 10
            // gives 130, stored as -126). A chunk written at the wrong offset would then fail
            // assertArrayEquals against the returned array.
            data[i] = (byte) (i * 13);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            out.write(data);
        }
        return data;
    }

    private RouterState.UsbFile usbFile(String path) {
        // Needs an exact path match, found while holding the router's monitor, so the folder's
        // trailing slash matters. A missing file fails with an AssertionError naming the path.
        synchronized (standIn.router) {
            for (RouterState.UsbFile file : standIn.router.usbFiles) {
                if (file.path.equals(path)) {
                    return file;
                }
            }
        }
        throw new AssertionError("not on the disk: " + path);
    }

    /**
     * As MyFileListView.uploadLocalFiles fills the task of a picked file: the name, the target on
     * the disk, the phone path. Runs the main looper until the upload has ended.
     */
    private UploadTask upload(String name, String folder) throws InterruptedException {
        File local = new File(app.getFilesDir(), name);
        TaskInfo info = new UploadTask(app).info;
        // The fields are filled by value, not by their names: md5 gets the file name, localPath
        // and remoteHost get the disk target folder + name, and remoteName gets the phone file's
        // absolute path.
        info.setMd5(name);
        info.setUploadedSizeAndFileSize(local.length());
        info.setLocalPath(folder + name);
        info.remoteHost = folder + name;
        info.remoteName = local.getAbsolutePath();
        UploadManager.startUpload(app, info, false, false);
        long end = System.currentTimeMillis() + 20000;
        UploadTask task = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            task = UploadManager.getTask(folder + name);
            if (task != null && !task.running.get() && (UploadStatus.isSuccessStatus(task.getStatus())
                    || UploadStatus.isErrorStatus(task.getStatus()))) {
                break;
            }
            Thread.sleep(20);
        }
        // One more idle delivers main-thread callbacks posted as the task ended, before the caller
        // asserts on status.
        shadowOf(Looper.getMainLooper()).idle();
        // After the 20 s wait this fails if the task never appeared or is still running. A stopped
        // task with a non-final status passes here and is left to the caller's status check.
        assertTrue("upload did not end", task != null && !task.running.get());
        return task;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that class itself, and setAccessible
        // allows private ones. A wrong name throws NoSuchFieldException and fails setUp.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
