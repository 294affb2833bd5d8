// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import com.qihoo.srouter.standin.account.UserCentreStandIn;

import org.json.JSONObject;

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

    /** An app release (system/getLatestApp); the download server serves apk at url's path. */
    public static final class AppRelease {
        public int versionCode;
        public String versionName;
        public String notice;
        public String url;
        public byte[] apk;

        public AppRelease(int versionCode, String versionName, String notice, String url, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.notice = notice;
            this.url = url;
            this.apk = apk;
        }
    }

    /** The newest app release; at first the app's own version (1), so no update is found. */
    public volatile AppRelease latestApp = new AppRelease(1, "1.0", "", "http://downloads.example/app/srouter-1.0.apk",
            new byte[0]);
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
        // Any other session is checked with the user centre, which gave it out at a sign-in or
        // registration; its user is then known here, bound to no router until one is bound.
        JSONObject user = UserCentreStandIn.checkSession(qt);
        if (user == null) {
            return null;
        }
        Account account = accounts.containsKey(user.optString("qid")) ? accounts.get(user.optString("qid"))
                : addAccount(user.optString("qid"), q, t);
        account.q = q;
        account.t = t;
        account.username = account.username != null ? account.username : user.optString("username");
        return account;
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
