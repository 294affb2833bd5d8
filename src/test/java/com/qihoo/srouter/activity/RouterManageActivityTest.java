/*
 * Tests router management with two routers on the signed-in account. The open helper binds a
 * second RouterState to the account, adds it to the cloud and signs in. It then loads the
 * account's routers with RouterListTask, saves them, and makes the base router current. Finally it
 * builds the screen and checks that it lists both. Tests find a router's row by id, so they do not
 * depend on list order. They click a row or its unbind button and check the current router and the
 * activity started next.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.task.RouterListTask;
import com.qihoo.srouter.util.OnlineManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RouterManageActivityTest extends RouterScreenTestBase {

    /**
     * The account's routers as the app loads them from the cloud, router-1 current.
     */
    private RouterManageActivity open(RouterState second) throws Exception {
        // Bound to the same qid, so the cloud returns it among this account's routers.
        second.boundQid = account.qid;
        standIn.cloud.addRouter(second);
        signIn();
        // run asserts a result code of 0 and returns the task's data, here a map keyed by router
        // id, as the lookup two lines below uses it.
        Map<String, RouterInfo> routers = (Map<String, RouterInfo>) run(new RouterListTask(app));
        OnlineManager.saveRouterMap(app, routers, null, false, false);
        app.setRouterInfo(routers.get(router.routerId), false);
        RouterManageActivity activity = Robolectric.buildActivity(RouterManageActivity.class).setup().get();
        assertEquals(2, activity.routerAdapter.getCount());
        return activity;
    }

    private static int positionOf(RouterManageActivity activity, String routerId) {
        for (int i = 0; i < activity.routerAdapter.getCount(); i++) {
            if (routerId.equals(((RouterInfo) activity.routerAdapter.getItem(i)).getRouterId())) {
                return i;
            }
        }
        // Fails with the missing id instead of returning an index that would then be clicked
        // blindly.
        throw new AssertionError(routerId);
    }

    private static View row(RouterManageActivity activity, int position) {
        // A fresh row view with no view to recycle is built each call, and its click and unbind
        // button act on the given position.
        return activity.routerAdapter.getView(position, null, activity.listView);
    }

    @Test
    public void tappingARouterMakesItCurrentAndReloadsTheHome() throws Exception {
        RouterManageActivity activity = open(new RouterState("router-2", "d0:ae:ec:96:00:04"));
        int position = positionOf(activity, "router-2");

        // The row id is 0; the position alone picks the router.
        activity.listView.performItemClick(row(activity, position), position, 0);
        assertEquals("router-2", OnlineManager.getCurrentRouterInfo(app).getRouterId());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home screen must be started with reload_router_info set to true, not just brought
        // back as it was.
        assertTrue(next.getBooleanExtra("reload_router_info", false));
    }

    @Test
    public void anOfflineRouterIsNotOpened() throws Exception {
        RouterState offline = new RouterState("router-2", "d0:ae:ec:96:00:04");
        offline.online = false;
        RouterManageActivity activity = open(offline);
        int position = positionOf(activity, "router-2");

        activity.listView.performItemClick(row(activity, position), position, 0);
        assertEquals(activity.getString(R.string.manager_irouter_offline_tips), latestToast());
        assertEquals(router.routerId, OnlineManager.getCurrentRouterInfo(app).getRouterId());
        // No activity was started, so the offline tap leaves the app on this screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unbindingTheCurrentRouterLeavesTheOtherCurrent() throws Exception {
        RouterManageActivity activity = open(new RouterState("router-2", "d0:ae:ec:96:00:04"));
        int position = positionOf(activity, router.routerId);

        row(activity, position).findViewById(R.id.id_unbind_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        // Waits until the unbind request's answer removes the row. boundQid is cleared on the
        // router only once that request has reached it.
        waitUntil(() -> activity.routerAdapter.getCount() == 1);
        assertNull(router.boundQid);
        // With the current router unbound, the remaining router becomes current.
        assertEquals("router-2", OnlineManager.getCurrentRouterInfo(app).getRouterId());
    }
}
