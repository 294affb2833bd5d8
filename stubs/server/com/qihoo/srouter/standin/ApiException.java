// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

/**
 * A call that ends in an error reply {errcode, errdesc, vdata}. vdata may carry details, such as
 * the failed login count.
 */
public class ApiException extends Exception {
    /** Local call with a missing or wrong ticket. */
    public static final int TICKET_INVALID = -1021;
    /** Remote call with a missing or unknown qt. */
    public static final int ACCOUNT_INVALID = -1007;
    /** Wrong admin password; vdata {count} holds the failures so far. */
    public static final int PASSWORD_WRONG = -1004;
    /** Remote call for a router that is not bound to the account. */
    public static final int ROUTER_NOT_BOUND = -1008;
    /** The router is bound to another account. */
    public static final int BOUND_TO_OTHER = 1004;
    /** Remote call for a router that is offline. */
    public static final int ROUTER_OFFLINE = 1002;
    /** No handler for the path. */
    public static final int UNKNOWN_API = -1;

    public final int errcode;
    public final Object vdata;

    public ApiException(int errcode, String errdesc, Object vdata) {
        super(errdesc);
        this.errcode = errcode;
        this.vdata = vdata;
    }
}
