package com.qihoo.srouter.ex.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScratchStubTest {
    @Test
    public void proxyReachesStub() throws Exception {
        final List<String> calls = new ArrayList<>();
        final IMessageServiceStub stub = new IMessageServiceStub() {
            public void registerCallback(IMessageServiceCallback c) throws RemoteException { calls.add("reg"); c.onMessage("hello"); }
            public void unregisterCallback(IMessageServiceCallback c) { calls.add("unreg"); }
            public void setUserInfo(UserInfo u) { calls.add("user " + (u == null ? null : u.getQid())); }
            public void setRouterInfo(RouterInfo r) { calls.add("router " + (r == null ? null : r.getMac())); }
            public void setRouterList(RouterInfo[] r) { calls.add("list " + (r == null ? -1 : r.length) + (r != null && r.length > 0 ? r[0].getMac() : "")); }
            public void saveCredentials(String a, String b, String c, String d) { calls.add("cred " + a + b + c + d); }
            public void cancelUpgrade() { calls.add("cancel"); }
            public int getUpgradeStatus() { return 7; }
            public int getUpgradeProgress() { return 8; }
            public long getLastUpdateTime() { return 9L << 40; }
            public String getRouterName() { return "name"; }
            public int getRouterStatus() { return 3; }
            public void startUpgrade() { calls.add("start"); }
            public void setAutoUpgrade(boolean a) { calls.add("auto " + a); }
            public String getRouterToken() { return null; }
            public void reboot() { calls.add("reboot"); }
            public boolean isUpgrading() { return true; }
        };
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IMessageService proxy = IMessageServiceStub.asInterface(remote);
        assertEquals(false, proxy == stub);
        final List<String> got = new ArrayList<>();
        proxy.registerCallback(new IMessageServiceCallback.Stub() { public void onMessage(String m) { got.add(m); } });
        UserInfo u = new UserInfo(); u.setQid("q1");
        proxy.setUserInfo(u);
        proxy.setUserInfo(null);
        RouterInfo r = new RouterInfo(); r.setMac("aa");
        proxy.setRouterInfo(r);
        proxy.setRouterList(new RouterInfo[] { r });
        proxy.setRouterList(null);
        proxy.saveCredentials("a", "b", "c", "d");
        proxy.cancelUpgrade();
        proxy.startUpgrade();
        proxy.setAutoUpgrade(true);
        proxy.reboot();
        assertEquals(7, proxy.getUpgradeStatus());
        assertEquals(8, proxy.getUpgradeProgress());
        assertEquals(9L << 40, proxy.getLastUpdateTime());
        assertEquals("name", proxy.getRouterName());
        assertEquals(3, proxy.getRouterStatus());
        assertEquals(null, proxy.getRouterToken());
        assertEquals(true, proxy.isUpgrading());
        assertEquals("[hello]", got.toString());
        assertEquals("[reg, user q1, user null, router aa, list 1aa, list -1, cred abcd, cancel, start, auto true, reboot]", calls.toString());
    }
}
