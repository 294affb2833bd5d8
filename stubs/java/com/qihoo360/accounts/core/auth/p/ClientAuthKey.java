// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.p.ClientAuthKey: the app's
// "from" id and keys at the user centre. Requests are signed with the sign key.
package com.qihoo360.accounts.core.auth.p;

public class ClientAuthKey {
    public final String mFrom;
    public final String mSigKey;
    public final String mCryptKey;

    public ClientAuthKey(String from, String sigKey, String cryptKey) {
        mFrom = from;
        mSigKey = sigKey;
        mCryptKey = cryptKey;
    }
}
