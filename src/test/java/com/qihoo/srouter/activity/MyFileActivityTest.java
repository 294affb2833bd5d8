package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.upload.UploadDatabase;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.upload.UploadService;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The file screen: on opening it asks the router for its USB disk (usb/getStatus), lists the
 * disk's files (usb/getFileList), and can remove the disk (usb/umountDisk).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {
    private RouterApplication app;
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        app = (RouterApplication) RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        RouterState router = standIn.router;
        router.ticket = "ticket-1";
        router.usbMounted = true;
        router.usbManufacturer = "maker";
        router.usbProduct = "disk";
        router.usbTotal = 2097152;
        router.usbFiles.add(new RouterState.UsbFile("/a.txt", false, 100, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies", true, 0, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies/b.mp4", false, 5000, 1400000000L));
        // Only tests do this: the local key goes out encrypted with the stand-in router's public key.
        setStatic(RsaHelper.class, "encryptor", new RsaEncryptor(standIn.publicKey()));
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
        onTheRoutersWifi();
        // The listing is merged with the upload service's tasks, so the service must be bound.
        setStatic(UploadManager.class, "instance", null);
        setStatic(UploadDatabase.class, "instance", null);
        UploadService uploads = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                uploads.onBind(new Intent()));
        UploadManager.init(app);
        waitFor(() -> UploadManager.getInstance().getService() != null && uploads.isReady());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void theDisksTopFolderIsListed() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> listed(screen).contains("a.txt"));
        assertEquals(Arrays.asList("a.txt", "movies"), listed(screen));
        assertEquals("maker", OnlineManager.getRouterState(app).getKey());
    }

    @Test
    public void removingTheDiskUnmountsItAndForgetsIt() throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        waitFor(() -> OnlineManager.getRouterState(app) != null);
        // The confirm dialog's positive button.
        new MyFileRefreshListener(activity).onClick(null);
        waitFor(() -> !standIn.router.usbMounted);
        waitFor(() -> OnlineManager.getRouterState(app) == null);
    }

    @Test
    public void withoutADiskUploadAsksForOne() throws Exception {
        standIn.router.usbMounted = false;
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        // The disk status comes back as "no disk", which forgets any disk known before.
        waitFor(() -> OnlineManager.getRouterState(app) == null);
        activity.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        assertEquals(activity.getString(R.string.myfile_top_bar_pleanse_insert_usb),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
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

    /**
     * The phone is on the router's Wi-Fi, logged in to it, and the router is the current one.
     */
    private void onTheRoutersWifi() {
        ProviderHelper.updatePref(app, "login_router_bssid", standIn.router.mac);
        ProviderHelper.updatePref(app, "local_manage_token_key", "ticket-1");
        RouterInfo router = new RouterInfo();
        router.setRouterId(standIn.router.routerId);
        router.setName(standIn.router.routerId);
        router.setMac(standIn.router.mac);
        app.setRouterInfo(router, false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(standIn.router.mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
