// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's table of API paths. A path is the one the app's tasks name ("router/getRouterInfo");
 * a local request names it in its cmd field with dots ("router.getRouterInfo"), a remote request as
 * the URL path.
 *
 * To add a call, register a handler on the stand-in's table:
 *
 * <pre>
 *     standIn.api().router("router/getWifiTimer", call -&gt; {
 *         JSONObject vdata = new JSONObject();
 *         vdata.put("timer", call.router.wifiTimer);
 *         return vdata;
 *     });
 * </pre>
 *
 * The handler reads its params from the call, reads or changes call.router / call.cloud, and
 * returns the vdata (a JSONObject, a JSONArray or null), or throws call.fail(errcode, errdesc).
 * The table adds the rest: the envelope {errcode, errdesc, vdata}, the ticket or account check,
 * the encryption and the compression.
 */
public final class Api {

    /**
     * Answers one call. The returned object becomes vdata.
     */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /**
     * Who may make a call.
     */
    public enum Access {
        /**
         * Served by the router: on its Wi-Fi with a valid ticket (else -1021), or through the cloud
         * for a signed-in account (else -1007) that the router is bound to.
         */
        ROUTER,
        /**
         * Served by the router to anyone on its Wi-Fi, without a ticket (init.check, login.login).
         */
        OPEN,
        /**
         * Served by the cloud to a signed-in account only, without a router (router/getRouterList).
         */
        CLOUD,
        /**
         * Served by the cloud to anyone, signed in or not (system/addFeedback).
         */
        PUBLIC
    }

    static final class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();

    public void router(String path, Handler handler) {
        add(path, Access.ROUTER, handler);
    }

    public void open(String path, Handler handler) {
        add(path, Access.OPEN, handler);
    }

    public void cloud(String path, Handler handler) {
        add(path, Access.CLOUD, handler);
    }

    public void anyone(String path, Handler handler) {
        add(path, Access.PUBLIC, handler);
    }

    /**
     * A later registration of the same path replaces the earlier one.
     */
    public synchronized void add(String path, Access access, Handler handler) {
        routes.put(path, new Route(access, handler));
    }

    synchronized Route find(String path) {
        return routes.get(path);
    }
}
