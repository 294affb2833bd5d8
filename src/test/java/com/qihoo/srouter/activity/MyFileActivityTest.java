package com.qihoo.srouter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.download2.DownloadDatabase;
import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadManager;
import com.qihoo.srouter.download2.DownloadService;
import com.qihoo.srouter.download2.DownloadStatus;
import com.qihoo.srouter.download2.NotificationHelper;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.upload.UploadDatabase;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadService;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The file screen: on opening it asks the router for its USB disk (usb/getStatus), lists the
 * disk's files (usb/getFileList), and can remove the disk (usb/umountDisk); a tapped file downloads
 * to the phone (usb.downloadFile), a picked photo uploads to the disk (usb.uploadFile), each with
 * its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest extends RouterScreenTestBase {

    private UploadService uploads;
    private DownloadService downloads;

    @Before
    public void setUpRouter() throws Exception {
        plugInDisk();
        // The file and upgrade tasks encrypt with RSAUtil's key too.
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
        onTheRoutersWifi();
        // The listing is merged with the upload service's tasks, so the service must be bound.
        setStatic(UploadManager.class, "instance", null);
        setStatic(UploadDatabase.class, "instance", null);
        uploads = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                uploads.onBind(new Intent()));
        UploadManager.init(app);
        waitUntil(() -> UploadManager.getInstance().getService() != null && uploads.isReady());
        // Downloads go through their service too; the counts their notification last showed are
        // kept across services, so each test starts from none.
        setStatic(DownloadManager.class, "instance", null);
        setStatic(DownloadDatabase.class, "instance", null);
        setStatic(NotificationHelper.class, "lastNotifiedCount", 0);
        setStatic(NotificationHelper.class, "lastNotifiedStatus", 0);
        downloads = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                downloads.onBind(new Intent()));
        DownloadManager.init(app);
        waitUntil(() -> DownloadManager.getInstance().getService() != null && downloads.isInitialized());
        // The phone's storage, which the download checks for room.
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
    }

    @Test
    public void theDisksTopFolderIsListed() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).contains("a.txt"));
        assertEquals(Arrays.asList("a.txt", "movies"), listed(screen));
        assertEquals("maker", OnlineManager.getRouterState(app).getKey());
    }

    @Test
    public void theDisksFreeSpaceIsItsSizeLessItsFilesInKb() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        // The listing is awaited too: its merge with the upload tasks posts from a thread of its
        // own, which would otherwise lay this screen out in the next test.
        waitUntil(() -> listed(activity.getWindow().getDecorView()).contains("a.txt"));
        // 100 and 5000 bytes take 1 and 5 KB.
        assertEquals(2097152, OnlineManager.getRouterState(app).getSize());
        assertEquals(2097152 - 6, OnlineManager.getRouterState(app).getModified());
    }

    @Test
    public void oneAndThenTwoEntriesAreDeletedFromTheList() throws Exception {
        router.usbFiles.add(new RouterState.UsbFile("/c.txt", false, 10, 1400000000L));
        OnlineManager.saveLoginPassword(app, "router-pass");
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).size() == 3);

        deleteFromScreen(screen, "c.txt");
        waitUntil(() -> "文件删除成功".equals(latestToast()));
        assertEquals(Arrays.asList("a.txt", "movies"), listed(screen));
        assertEquals(null, find(router, "/c.txt"));

        deleteFromScreen(screen, "a.txt", "movies");
        waitUntil(() -> listed(screen).isEmpty());
        assertEquals("文件删除成功", latestToast());
        assertEquals(0, router.usbFiles.size());
    }

    /**
     * As the user deletes: a long press starts the selection, taps pick the entries, the menu's
     * delete asks to confirm and then for the router's password.
     */
    private void deleteFromScreen(View screen, String... names) throws Exception {
        ListView list = fileList(screen);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((FileItem) list.getAdapter().getItem(i)).getName())) {
                    list.getOnItemClickListener().onItemClick(list, null, i, i);
                }
            }
        }
        popupView(R.id.id_myfile_list_bottom_menu_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.id_alert_edit)).setText("router-pass");
        password.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
    }

    /** A view of one of the windows on screen, such as the file menu's popup. */
    private static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }

    private static RouterState.UsbFile find(RouterState router, String path) {
        for (RouterState.UsbFile file : router.usbFiles) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    private static ListView fileList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0
                && ((ListView) view).getAdapter().getItem(0) instanceof FileItem) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = fileList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void aFolderEmptiedOnTheDiskShowsNoFilesWhenOpenedAgain() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).contains("movies"));
        openFolder(screen, "movies");
        waitUntil(() -> listed(screen).equals(Collections.singletonList("b.mp4")));
        // Back to the top folder through the path bar's root item.
        ViewGroup path = (ViewGroup) activity.findViewById(R.id.file_navigation_outside_layout);
        path.getChildAt(path.getChildCount() - 1).performClick();
        // Shown at once from the cache, then again from the router's listing.
        FileItem cached = item(screen, "movies");
        waitUntil(() -> item(screen, "movies") != cached);
        synchronized (router) {
            router.usbFiles.remove(onTheDisk("/movies/b.mp4"));
        }
        openFolder(screen, "movies");
        waitUntil(() -> listed(screen).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_view_my_file_load_empty).getVisibility());
    }

    private static void openFolder(View screen, String name) {
        ListView list = fileList(screen);
        int i = rows(list).indexOf(item(screen, name));
        list.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    private static FileItem item(View screen, String name) {
        for (Object item : rows(fileList(screen))) {
            if (name.equals(((FileItem) item).getName())) {
                return (FileItem) item;
            }
        }
        return null;
    }

    @Test
    public void removingTheDiskUnmountsItAndForgetsIt() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        waitUntil(() -> listed(activity.getWindow().getDecorView()).contains("a.txt"));
        // The confirm dialog's positive button.
        new MyFileRefreshListener(activity).onClick(null);
        waitUntil(() -> !standIn.router.usbMounted);
        waitUntil(() -> OnlineManager.getRouterState(app) == null);
    }

    @Test
    public void withoutADiskUploadAsksForOne() throws Exception {
        standIn.router.usbMounted = false;
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        // The disk status comes back as "no disk", which forgets any disk known before.
        waitUntil(() -> OnlineManager.getRouterState(app) == null);
        activity.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        assertEquals(activity.getString(R.string.myfile_top_bar_pleanse_insert_usb), latestToast());
    }

    @Test
    public void aTappedFileDownloadsToThePhoneWithItsRowAndNotification() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).contains("a.txt"));
        byte[] data = usbFile("/a.txt", 100);
        DownloadInfo task;
        // The router answers no file call while the test holds it: the download is running.
        synchronized (router) {
            tapFile(screen, "a.txt");
            waitUntil(() -> download("/a.txt") != null);
            task = download("/a.txt");
            waitUntil(() -> activity.getString(R.string.download_state_pending).equals(title(posted(100002))));
            assertEquals("0/1", text(posted(100002)));
        }
        waitUntil(() -> DownloadStatus.isSuccess(task.getStatus()) && !task.started.get());
        // Finished; its count is not checked: StatusUpdateTask counts each finished status it reads, and
        // an update posted while the download ran may read it after the end too.
        waitUntil(() -> activity.getString(R.string.download_state_finish).equals(title(posted(100002))));
        // In the phone's download folder, in the download list and in the database.
        File saved = new File(task.getSavedPath());
        assertTrue(saved.getPath(), saved.getParent().endsWith("/ExampleApp/download"));
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertEquals(Collections.singletonList(task), rows(downloadList(screen)));
        // The end's status update, which writes the row, may still be queued behind that finish.
        waitUntil(() -> storedRow(task).getStatus() == 200);
        assertEquals(saved.getPath(), storedRow(task).getSavedPath());
    }

    @Test
    public void aCancelledDownloadResumesFromItsRow() throws Exception {
        byte[] data = usbFile("/c.bin", 10000);
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).contains("c.bin"));
        DownloadInfo task;
        synchronized (router) {
            tapFile(screen, "c.bin");
            waitUntil(() -> download("/c.bin") != null && DownloadStatus.isRunningOrMerging(download("/c.bin").getStatus())
                    && downloadList(screen) != null);
            task = download("/c.bin");
            // Tapping a running row cancels it.
            tapRow(downloadList(screen), task);
        }
        waitUntil(() -> !task.started.get());
        assertEquals(193, task.getStatus());
        // Tapping it again takes it up where it stopped.
        tapRow(downloadList(screen), task);
        waitUntil(() -> DownloadStatus.isSuccess(task.getStatus()) && !task.started.get());
        assertArrayEquals(data, Files.readAllBytes(Paths.get(task.getSavedPath())));
    }

    @Test
    public void aFailedDownloadShowsInItsNotification() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> listed(screen).contains("a.txt"));
        // Gone from the disk after it was listed: the router answers 404.
        synchronized (router) {
            router.usbFiles.remove(onTheDisk("/a.txt"));
        }
        tapFile(screen, "a.txt");
        waitUntil(() -> download("/a.txt") != null && DownloadStatus.isError(download("/a.txt").getStatus()));
        waitUntil(() -> activity.getString(R.string.download_state_err).equals(title(shadowOf(downloads).getLastForegroundNotification())));
        assertEquals("0/1", text(shadowOf(downloads).getLastForegroundNotification()));
    }

    @Test
    public void aPickedPhotoUploadsWithItsNotification() throws Exception {
        File photo = new File(app.getFilesDir(), "p.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The listing shows only after the upload service has reloaded its task map from the
        // database (QueryThread replaces the whole map); an upload started before that is lost
        // from the map and its notification never goes foreground.
        waitUntil(() -> listed(screen).contains("a.txt"));
        activity.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        activity.mediaSelectPopup.getContentView().findViewById(R.id.id_menu_photo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        synchronized (router) {
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra("upload_file_list_key", new ArrayList<String>(Arrays.asList(photo.getPath()))));
            waitUntil(() -> shadowOf(uploads).getLastForegroundNotification() != null);
            assertEquals(activity.getString(R.string.upload_state_pending), title(shadowOf(uploads).getLastForegroundNotification()));
            assertEquals("0/1", text(shadowOf(uploads).getLastForegroundNotification()));
        }
        waitUntil(() -> onTheDisk("/p.jpg") != null);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, onTheDisk("/p.jpg").data);
    }

    @Test
    public void aClosedScreenIsNoLongerToldOfTransfers() throws Exception {
        Robolectric.buildActivity(MyFileActivity.class).setup().destroy();
        assertTrue(((Collection<?>) ReflectionHelpers.getField(UploadManager.getInstance(), "listeners")).isEmpty());
        assertTrue(((Collection<?>) ReflectionHelpers.getField(DownloadManager.getInstance(), "listeners")).isEmpty());
    }

    private DownloadInfo storedRow(DownloadInfo task) {
        return (DownloadInfo) DownloadDatabase.getInstance(app).loadAllDownloads().get(task.getKey());
    }

    /**
     * Puts a file of known bytes on the router's disk (one there already gets them).
     */
    private byte[] usbFile(String path, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        RouterState.UsbFile file = onTheDisk(path);
        if (file == null) {
            file = new RouterState.UsbFile(path, false, size, 1400000000L);
            router.usbFiles.add(file);
        }
        file.data = data;
        return data;
    }

    private RouterState.UsbFile onTheDisk(String path) {
        synchronized (router) {
            for (RouterState.UsbFile file : router.usbFiles) {
                if (file.path.equals(path)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Taps the file's row in the file list and confirms the download.
     */
    private static void tapFile(View screen, String name) {
        ListView list = list(screen, FileItem.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileItem && ((FileItem) item).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_dialog_positive_btn).performClick();
    }

    /**
     * The download of the router file at the path, null before it is added.
     */
    private static DownloadInfo download(String path) {
        for (Object task : DownloadManager.getAllTasks()) {
            if (path.equals(((DownloadInfo) task).getDownloadPath())) {
                return (DownloadInfo) task;
            }
        }
        return null;
    }

    private static ListView downloadList(View screen) {
        return list(screen, DownloadInfo.class);
    }

    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void tapRow(ListView list, DownloadInfo task) {
        int i = rows(list).indexOf(task);
        list.getAdapter().getView(i, null, list).performClick();
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * The screen's list whose adapter has items of the type (the file list, the download list).
     */
    private static ListView list(View view, Class<?> itemType) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (itemType.isInstance(adapter.getItem(i))) {
                    return (ListView) view;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = list(((ViewGroup) view).getChildAt(i), itemType);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The names in the file list's adapter, sorted.
     */
    private static List<String> listed(View view) {
        List<String> names = new ArrayList<String>();
        ListView list = list(view, FileItem.class);
        for (Object item : list == null ? Collections.emptyList() : rows(list)) {
            if (item instanceof FileItem) {
                names.add(((FileItem) item).getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
