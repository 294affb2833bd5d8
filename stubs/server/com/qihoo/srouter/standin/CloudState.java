// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the cloud service knows: the accounts with their session cookies, and the routers that have
 * reported to it. Which account a router is bound to is kept on the router (RouterState.boundQid).
 */
public final class CloudState {

    public static final class Account {
        public final String qid;
        public String q;
        public String t;
        public String username;

        Account(String qid, String q, String t) {
            this.qid = qid;
            this.q = q;
            this.t = t;
        }

        /**
         * The qt value the app sends for this account.
         */
        public String qt() {
            return "Q=" + q + ";T=" + t;
        }
    }

    /** Feedback sent with system/addFeedback, oldest first: the request's params. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Crash reports sent with util/addAppLog, oldest first: the request's content. */
    public final List<String> appLogs = new ArrayList<String>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, RouterState> routers = new LinkedHashMap<String, RouterState>();

    public synchronized Account addAccount(String qid, String q, String t) {
        Account account = new Account(qid, q, t);
        accounts.put(qid, account);
        return account;
    }

    /**
     * The account whose cookies the qt value carries ("Q=...;T=..."); null when none matches.
     */
    public synchronized Account findByQt(String qt) {
        if (qt == null) {
            return null;
        }
        String q = null;
        String t = null;
        for (String part : qt.split(";")) {
            String p = part.trim();
            if (p.startsWith("Q=")) {
                q = p.substring(2);
            } else if (p.startsWith("T=")) {
                t = p.substring(2);
            }
        }
        for (Account account : accounts.values()) {
            if (account.q != null && account.q.equals(q) && account.t != null && account.t.equals(t)) {
                return account;
            }
        }
        return null;
    }

    public synchronized void addRouter(RouterState router) {
        routers.put(router.routerId, router);
    }

    public synchronized RouterState router(String routerId) {
        return routerId == null ? null : routers.get(routerId);
    }

    public synchronized List<RouterState> routersOf(Account account) {
        List<RouterState> list = new ArrayList<RouterState>();
        for (RouterState router : routers.values()) {
            if (account.qid.equals(router.boundQid)) {
                list.add(router);
            }
        }
        return list;
    }
}
