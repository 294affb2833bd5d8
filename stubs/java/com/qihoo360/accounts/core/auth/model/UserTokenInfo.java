// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.model.UserTokenInfo: a signed-in
// user as the user centre describes it, with the Q and T tokens.
package com.qihoo360.accounts.core.auth.model;

public class UserTokenInfo {
    public String u;
    public String q;
    public String t;
    public String qid;
    public String mUsername;
    public String mLoginEmail;
    public String mSecPhoneNumber;
    public String mAvatorUrl;
    public String mNickname;

    @Override
    public String toString() {
        return "UserTokenInfo[u=" + u + ", qid=" + qid + ", username=" + mUsername + ", nickname=" + mNickname + "]";
    }
}
