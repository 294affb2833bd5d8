package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.upload.UploadDatabase;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadService;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file screen: on opening it asks the router for its USB disk (usb/getStatus), lists the
 * disk's files (usb/getFileList), and can remove the disk (usb/umountDisk).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest extends RouterScreenTestBase {

    @Before
    public void setUpRouter() throws Exception {
        router.usbMounted = true;
        router.usbManufacturer = "maker";
        router.usbProduct = "disk";
        router.usbTotal = 2097152;
        router.usbFiles.add(new RouterState.UsbFile("/a.txt", false, 100, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies", true, 0, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies/b.mp4", false, 5000, 1400000000L));
        // The file and upgrade tasks encrypt with RSAUtil's key too.
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
        onTheRoutersWifi();
        // The listing is merged with the upload service's tasks, so the service must be bound.
        setStatic(UploadManager.class, "instance", null);
        setStatic(UploadDatabase.class, "instance", null);
        UploadService uploads = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                uploads.onBind(new Intent()));
        UploadManager.init(app);
        waitUntil(() -> UploadManager.getInstance().getService() != null && uploads.isReady());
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
        Robolectric.buildActivity(MyFileActivity.class).setup().get();
        waitUntil(() -> OnlineManager.getRouterState(app) != null);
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
    public void removingTheDiskUnmountsItAndForgetsIt() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        waitUntil(() -> OnlineManager.getRouterState(app) != null);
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

    /**
     * The names in the file list's adapter, sorted.
     */
    private static List<String> listed(View view) {
        List<String> names = new ArrayList<String>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof FileItem) {
                    names.add(((FileItem) adapter.getItem(i)).getName());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(listed(((ViewGroup) view).getChildAt(i)));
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
