// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.p.UserCenterAuthCS: sends the
// account services or clients to be checked (CsAuthServer.toJson) to the user centre, which
// answers one CsAuthResult each.
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

public class UserCenterAuthCS extends UserCenterRequest {
    public UserCenterAuthCS(Context context, ClientAuthKey authKey, String servers) {
        super(context, authKey, "UserIntf.csAuth");
        put("servers", servers);
    }
}
