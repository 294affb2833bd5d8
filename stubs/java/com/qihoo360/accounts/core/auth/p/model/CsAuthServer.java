// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.p.model.CsAuthServer: one app
// sent to the user centre's check, by certificate key, id, package and version.
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CsAuthServer {
    public String sig;
    public int id;
    public String pkg;
    public String ver;

    public static String toJson(List<CsAuthServer> servers) {
        JSONArray ja = new JSONArray();
        for (CsAuthServer s : servers) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("sig", s.sig);
                jo.put("id", s.id);
                jo.put("pkg", s.pkg);
                jo.put("ver", s.ver);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ja.put(jo);
        }
        return ja.toString();
    }
}
