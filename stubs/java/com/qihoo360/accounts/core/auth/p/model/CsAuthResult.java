// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.p.model.CsAuthResult: the user
// centre's verdict on one checked app (flags as in extra.AppPermissionInfo).
package com.qihoo360.accounts.core.auth.p.model;

import org.json.JSONObject;

public class CsAuthResult {
    public int id;
    public int flags;
    public int values;
    public String body;

    public static CsAuthResult fromJson(JSONObject jo) {
        CsAuthResult r = new CsAuthResult();
        r.id = jo.optInt("id");
        r.flags = jo.optInt("flags");
        r.values = jo.optInt("values");
        r.body = jo.optString("body", null);
        return r;
    }
}
