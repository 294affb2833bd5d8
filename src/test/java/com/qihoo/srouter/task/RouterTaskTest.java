/*
 * Runs the app's request tasks against StandIn, which serves both the cloud and the router, and
 * checks what reaches a ResultCallback. Remote tests sign in through OnlineManager.saveUserInfo
 * with the cloud account created in setUp, whose qid the router is bound to. Local tests use
 * onTheRoutersWifi to fake a connected Wi-Fi whose BSSID is the router's MAC and to save a ticket.
 * `run` executes a task and idles the main looper until the callback has fired. The tests cover a
 * router list, ranged local info, failures that end online mode and a socket timeout.
 */
package com.qihoo.srouter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.http.HttpError;
import com.qihoo.srouter.http.HttpErrorMessages;
import com.qihoo.srouter.http.RequestHandle;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.CloudState;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.params.HttpConnectionParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Requests through the app's tasks to the router and cloud stand-in, locally on the router's
 * Wi-Fi and remotely through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTaskTest {
    private RouterApplication app;
    private StandIn standIn;
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        app = (RouterApplication) RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        // The router's bound qid is set to this account's, so the cloud lists it as this user's
        // router.
        account = standIn.cloud.addAccount("10001", "q1", "t1");
        standIn.router.boundQid = account.qid;
        // Only tests do this: the local key goes out encrypted with the stand-in router's public key.
        Field encryptor = RsaHelper.class.getDeclaredField("encryptor");
        encryptor.setAccessible(true);
        encryptor.set(null, new RsaEncryptor(standIn.publicKey()));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void routerListOfTheSignedInUserComesFromTheCloud() throws Exception {
        // Signs in with the account's own q and t, which the cloud accepts.
        signIn(account.q, account.t);
        Result result = run(new RouterListTask(app));
        assertEquals(0, result.code);
        // The list maps router ids to RouterInfo; the StandIn router is listed under "router-1".
        RouterInfo router = ((Map<String, RouterInfo>) result.data).get("router-1");
        assertEquals(standIn.router.mac, router.getMac());
        assertEquals(1, router.getOnline());
        assertTrue(router.isBindWith360Account());
    }

    @Test
    public void routerInfoOnTheRoutersWifiIsAskedLocallyAndEncrypted() throws Exception {
        standIn.router.ticket = "ticket-1";
        // Two devices at 2048 and 1024: the router's download speed must be their sum, 3072, and
        // its online count 2.
        standIn.router.addDevice("11:22:33:44:55:66", "phone").downSpeed = 2048;
        standIn.router.addDevice("11:22:33:44:55:77", "laptop").downSpeed = 1024;
        onTheRoutersWifi("ticket-1");
        Result result = run(new RouterInfoTask(app));
        assertEquals(0, result.code);
        RouterInfo info = (RouterInfo) result.data;
        assertEquals(3072, info.getDownSpeed());
        assertEquals(2, info.getOnlineAmout());
        // A successful local request turns polling on.
        assertTrue(app.getPollingEnabled());
    }

    @Test
    public void aStaleTicketEndsOnlineMode() throws Exception {
        // The router expects "ticket-2" while the phone holds "ticket-1", so the local request
        // fails with code -1021 and polling is turned off.
        standIn.router.ticket = "ticket-2";
        onTheRoutersWifi("ticket-1");
        OnlineManager.setOnlineMode(app, true);
        Result result = run(new RouterInfoTask(app));
        assertEquals(-1021, result.code);
        assertFalse(app.getPollingEnabled());
    }

    @Test
    public void anAccountTheCloudNoLongerKnowsEndsOnlineMode() throws Exception {
        // A t value the cloud does not know makes the remote request fail with -1007 and end
        // online mode.
        signIn(account.q, "expired");
        app.setRouterInfo(currentRouter(), false);
        OnlineManager.setOnlineMode(app, true);
        Result result = run(new RouterInfoTask(app));
        assertEquals(-1007, result.code);
        assertFalse(app.getPollingEnabled());
    }

    @Test
    public void aRouterThatDoesNotAnswerInTimeGivesTheTimeoutMessage() throws Exception {
        // The server waits 2000 ms before answering, but the socket timeout is 300 ms, so the task
        // reports -1 with the timeout message.
        standIn.setDelay(2000);
        RouterListTask task = new RouterListTask(app);
        RequestHandle client = RequestHandle.create(null, app);
        HttpConnectionParams.setSoTimeout(client.getParams(), 300);
        task.httpExecutor.setHttpClient(client);
        // The account's q and t are passed explicitly as task parameters.
        Result result = run(task, account.qt());
        assertEquals(-1, result.code);
        assertEquals(HttpErrorMessages.getMessage(HttpError.http_time_out), result.message);
    }

    /**
     * Saves a user with this account's qid and the given q and t as the signed-in user.
     */
    private void signIn(String q, String t) {
        UserInfo user = new UserInfo();
        user.setQid(account.qid);
        user.setQ(q);
        user.setT(t);
        OnlineManager.saveUserInfo(app, user, false);
    }

    private RouterInfo currentRouter() {
        RouterState state = standIn.router;
        RouterInfo router = new RouterInfo();
        router.setRouterId(state.routerId);
        router.setMac(state.mac);
        return router;
    }

    /**
     * The phone is on the bound router's Wi-Fi, logged in to it with the given ticket.
     */
    private void onTheRoutersWifi(String ticket) {
        // The saved login BSSID, the current router, the Wi-Fi BSSID and the active connected
        // Wi-Fi network all point to the same router MAC, so the local path is taken.
        ProviderHelper.updatePref(app, "login_router_bssid", standIn.router.mac);
        ProviderHelper.updatePref(app, "local_manage_token_key", ticket);
        app.setRouterInfo(currentRouter(), false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(standIn.router.mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    /**
     * Records the callback's arguments; done is written last.
     */
    private static final class Result extends ResultCallback<Object> {
        /**
         * Volatile, so the polling thread that reads done as true also sees the code, message and
         * data written before it.
         */
        volatile boolean done;
        int code;
        String message;
        Object data;

        @Override
        public void parseResponse(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
            done = true;
        }
    }

    /**
     * Runs the task and the main looper until its callback has been called.
     */
    private static Result run(BaseUrlTask task, String... params) throws InterruptedException {
        Result result = new Result();
        task.execute(result, params);
        // Idles the main looper for up to 15 seconds, because the callback is delivered there.
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(result.done);
        return result;
    }
}
