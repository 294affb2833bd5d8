// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.i.IDownSmsRegListener: a
// registration where the user centre texts a code to the phone.
package com.qihoo360.accounts.core.auth.i;

public interface IDownSmsRegListener extends IRegListener {
    /** The code was sent; canReSend tells whether another may be asked for. */
    void onSMSRequestSuccess(boolean canReSend);

    /** No text with the code came in time. */
    void onRegWaitSmsTimtout();
}
