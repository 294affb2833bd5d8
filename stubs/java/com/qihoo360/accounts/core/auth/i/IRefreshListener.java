// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.i.IRefreshListener: the outcome
// of RefreshUser.refresh, on the looper given to RefreshUser.
package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

public interface IRefreshListener {
    void onRefreshSuccess(UserTokenInfo info);

    void onRefreshError(int errType, int errCode, String errMsg);

    /** The user centre no longer accepts the Q and T given. */
    void onInvalidQT(String errMsg);
}
