/*
 * Gives each screen test a fresh StandIn router bound to a cloud account, and resets the app's
 * static state so one test's leftovers cannot reach the next. startStandIn runs before every test
 * and stopStandIn after it. In between, subclasses combine helpers that put the phone on the
 * router's Wi-Fi, sign in, bind the push service or open the diagnosis tab. They then drive the
 * app through its own tasks with run, waitUntil, runUntil and settleRequests. Those helpers depend
 * on the app's requests running on AsyncTask's serial thread and answering on the main looper, so
 * waiting means alternately idling the looper and draining that thread.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.fragment.TabDiagnosisFragment;
import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.CloudState;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.task.BaseUrlTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaHelper;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The router stand-in, bound to an account, for the screens' tests.
 */
abstract class RouterScreenTestBase {
    // As long as the router's (the push login keys with its first 24 characters).
    static final String TICKET = "0123456789abcdef0123456789abcdef";

    /**
     * These are set anew in startStandIn for every test, and subclasses read them directly.
     */
    RouterApplication app;
    StandIn standIn;
    RouterState router;
    CloudState.Account account;

    @Before
    public void startStandIn() throws Exception {
        // Robolectric gives each test a new application, so it is fetched every time rather than
        // kept between tests.
        app = (RouterApplication) RuntimeEnvironment.getApplication();
        // Lets what the app's start left pending run first, before the test sets its router.
        shadowOf(Looper.getMainLooper()).idle();
        // AsyncTask's one serial thread lives as long as the JVM: an earlier test's request may
        // still hold it, and this test's tasks queue behind it.
        drainSerialThread();
        // Started after the drain, so no earlier test's request can reach this test's router.
        standIn = StandIn.start();
        router = standIn.router;
        // signIn copies this qid, q and t into the saved user, and the router below is bound to
        // the same qid.
        account = standIn.cloud.addAccount("10001", "q1", "t1");
        router.boundQid = account.qid;
        // onTheRoutersWifi saves this same value as the app's local token, so the router accepts
        // the app's requests until a test changes router.ticket, as the LED refusal test does.
        router.ticket = TICKET;
        // Only tests do this: the local key goes out encrypted with the stand-in router's public key.
        Field encryptor = RsaHelper.class.getDeclaredField("encryptor");
        encryptor.setAccessible(true);
        encryptor.set(null, new RsaEncryptor(standIn.publicKey()));
        // The tasks on AbsAsyncTask encrypt with RSAUtil's copy of the key.
        Field rsaOperator = RSAUtil.class.getDeclaredField("rsaOperator");
        rsaOperator.setAccessible(true);
        rsaOperator.set(null, new RsaEncryptor(standIn.publicKey()));
        // The app keeps one toast for its lifetime; each test has a new application.
        Field toast = ToastHelper.class.getDeclaredField("toastRef");
        toast.setAccessible(true);
        toast.set(null, null);
        // nineoldandroids keeps its frame handler, made on the main looper of the test that first
        // animated, and its running animations for the JVM's lifetime.
        AppHost.dropAnimationState();
    }

    /** Waits until the requests queued on AsyncTask's serial thread so far have run. */
    static void drainSerialThread() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The countdown is queued behind everything already on the serial executor, so it runs
        // only after those requests have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(60, TimeUnit.SECONDS);
    }

    /**
     * Runs the requests the app has started and the answers they post, and the requests those
     * start, until none is left (delayed steps are not run).
     */
    static void settleRequests() throws InterruptedException {
        // Each round idles the looper so that answers run, then drains the thread of any requests
        // those answers started. The loop ends once a drain leaves nothing new on the looper.
        drainSerialThread();
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            drainSerialThread();
        }
    }

    @After
    public void stopStandIn() throws InterruptedException {
        // The answers still on their way reach this test's screens, not the next test's.
        settleRequests();
        // The router is stopped only after the settle, so requests still queued reach a running
        // router.
        standIn.stop();
    }

    /**
     * Builds a RouterInfo from the router state's id, MAC and 2.4 GHz SSID, marked as bound to an
     * account. It is not set online, so callers that need an online router set that themselves.
     */
    RouterInfo currentRouter() {
        RouterInfo info = new RouterInfo();
        info.setRouterId(router.routerId);
        info.setMac(router.mac);
        info.setSsid(router.ssid2g);
        info.setBindWith360Account(true);
        return info;
    }

    /** The router's USB disk: a file, a folder and a file in it. */
    void plugInDisk() {
        router.usbMounted = true;
        router.usbManufacturer = "maker";
        router.usbProduct = "disk";
        router.usbTotal = 2097152;
        // The folder has size 0, and the last file's path lies inside it, so the disk has one
        // nested level.
        router.usbFiles.add(new RouterState.UsbFile("/a.txt", false, 100, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies", true, 0, 1400000000L));
        router.usbFiles.add(new RouterState.UsbFile("/movies/b.mp4", false, 5000, 1400000000L));
    }

    void signIn() {
        // Saves the user straight into OnlineManager, with no request, so the app's later calls go
        // out as this account.
        UserInfo user = new UserInfo();
        user.setQid(account.qid);
        user.setQ(account.q);
        user.setT(account.t);
        user.setUsername("demo");
        user.setAvatarUrl("http://account.example/avatar.png");
        OnlineManager.saveUserInfo(app, user, false);
    }

    /**
     * The phone is on the router's Wi-Fi, logged in to it, and the router is the current one.
     */
    void onTheRoutersWifi() {
        // The saved BSSID and token match the router's MAC and TICKET, which is what lets the app
        // treat the phone as logged in to this router.
        ProviderHelper.updatePref(app, "login_router_bssid", router.mac);
        ProviderHelper.updatePref(app, "local_manage_token_key", TICKET);
        app.setRouterInfo(currentRouter(), false);
        // Both the Wi-Fi connection info and the connectivity state are set, so a check of either
        // one finds the phone on the router's Wi-Fi.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(router.mac);
        shadowOf(wifi).setSSID(router.ssid2g);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        // The same info is registered both as the Wi-Fi network and as the active network.
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    /**
     * The app's push service, bound as RouterApplication binds it on its creation, with the app's
     * task in front (the service asks). It restores the last router it was given, so tests bind it
     * first. The test destroys it.
     */
    ServiceController<MessageService> bindMessageService() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        Intent intent = new Intent("com.qihoo.srouter.action.MESSAGE_SERVICE");
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, intent).create();
        // Hands the service's binder only to the connection whose class's simple name is
        // RouterServiceConnection; any other bound connection is left untouched.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getSimpleName().equals("RouterServiceConnection")) {
                connection.onServiceConnected(new ComponentName(app, MessageService.class), service.get().onBind(intent));
            }
        }
        return service;
    }

    /**
     * A user of the user centre with a cloud account and the stand-in's router bound to it, whose
     * sign-in the app has saved (what a sign-in leaves behind), as the launcher finds it.
     */
    static void savedSignIn(StandIn standIn, UserCentreStandIn centre) {
        UserCentreStandIn.User ann = centre.addUser("ann@example.com", "Right-pass1", "Ann");
        // The cloud account takes the same qid, q and t as the user-centre user, so the two
        // services agree on who is signed in.
        standIn.cloud.addAccount(ann.qid, ann.q, ann.t);
        standIn.router.boundQid = ann.qid;
        UserTokenInfo token = new UserTokenInfo();
        token.u = ann.account;
        token.q = ann.q;
        token.t = ann.t;
        token.qid = ann.qid;
        token.mUsername = ann.username;
        // The avatar URL points at UserCentreStandIn's host, with the user's qid in the path.
        token.mAvatorUrl = "http://" + UserCentreStandIn.HOST + "/headshot/" + ann.qid + ".jpg";
        // Saved as auto-login info, not as a signed-in user, so the launch has to sign in from it.
        OnlineManager.saveAutoLoginInfo(RuntimeEnvironment.getApplication(), token);
    }

    /** The text of a view on the main screen's current tab; "" while the tab or view is not there. */
    static String tabText(MainActivity main, int id) {
        Activity tab = main.getCurrentActivity();
        TextView view = tab == null ? null : (TextView) tab.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Runs the main looper, its clock moving 100 ms a turn (for posted steps such as the
     * diagnosis's 1 s gaps), until the condition holds.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 20 s of wall time bounds the loop, while the looper clock moves 100 ms per turn. With 20
        // ms sleeps that allows at most 1000 turns, or up to 100 s of looper time for delayed
        // steps.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The sleep lets the request threads answer between turns.
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails with an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The diagnosis tab (TabDiagnosisFragment, which no code hosts yet) on the diagnosis optimize
     * screen opened by an explicit intent, for the current router online on the phone's Wi-Fi.
     */
    DiagnosisOptimizeActivity openDiagnosisTab() {
        onTheRoutersWifi();
        RouterInfo info = currentRouter();
        // Replaces the router set inside onTheRoutersWifi with one marked online.
        info.setOnline(1);
        app.setRouterInfo(info, false);
        DiagnosisOptimizeActivity host = Robolectric.buildActivity(DiagnosisOptimizeActivity.class,
                new Intent(app, DiagnosisOptimizeActivity.class)).setup().get();
        // The fragment goes into the activity's content root. executePendingTransactions attaches
        // it before the method returns, so the caller can read its views straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabDiagnosisFragment())
                .commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /**
     * Runs the main looper until the condition holds (the tasks answer on it).
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Unlike runUntil, idle runs only what is due now without moving the clock, so steps
        // posted with a delay never run here. The loop is bounded at 15 s of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs a task of the app against the stand-in and returns what it passed to its callback.
     */
    static Object run(BaseUrlTask task, String... params) throws InterruptedException {
        // Slot 0 holds the result code and slot 1 the data. A null code means no answer yet,
        // because parseResponse always stores a boxed int.
        Object[] answer = new Object[2];
        task.execute(new ResultCallback() {
            @Override
            public void parseResponse(int code, String message, Object data) {
                answer[0] = code;
                answer[1] = data;
            }
        }, params);
        waitUntil(() -> answer[0] != null);
        // Any code other than 0 fails the test, so callers only ever get data from a successful
        // answer.
        assertEquals(0, answer[0]);
        return answer[1];
    }

    /**
     * For screens that animate without end (blinking, spinning): frames then come only when the
     * clock moves, so the looper can idle.
     */
    static void holdFrames() {
        // Set before a screen is built, so its frames already wait on the clock from the first
        // one.
        ShadowChoreographer.setPaused(true);
    }

    static String latestToast() {
        // Returns null when no toast has been shown in this test. Otherwise the toast's view is
        // treated as a TextView and its text returned.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
