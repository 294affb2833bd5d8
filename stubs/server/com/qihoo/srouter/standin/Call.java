// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.Map;

/**
 * One request as a handler sees it: the path, the params (decrypted for a local request), the
 * router it is for and, for a remote request, the signed-in account.
 */
public final class Call {
    public final String path;
    public final Map<String, String> params;
    /**
     * True when the request came over the router's Wi-Fi, false when it came through the cloud.
     */
    public final boolean local;
    /**
     * The router the call is for; null for a CLOUD call.
     */
    public final RouterState router;
    public final CloudState cloud;
    /**
     * The account named by the request's qt; null for a local call without qt.
     */
    public final CloudState.Account account;

    Call(String path, Map<String, String> params, boolean local, RouterState router, CloudState cloud,
            CloudState.Account account) {
        this.path = path;
        this.params = params;
        this.local = local;
        this.router = router;
        this.cloud = cloud;
        this.account = account;
    }

    public String param(String name) {
        return params.get(name);
    }

    /**
     * A missing or non-numeric param gives def.
     */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A param the call cannot do without; a missing or empty one fails with errcode -2.
     */
    public String required(String name) throws ApiException {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw fail(-2, "missing param " + name);
        }
        return value;
    }

    public ApiException fail(int errcode, String errdesc) {
        return new ApiException(errcode, errdesc, null);
    }
}
