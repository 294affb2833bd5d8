// Stands in for the accounts SDK's
// com.qihoo360.accounts.exception.MultimSimSupportLibNotInstalledException: thrown when dual-SIM
// support is asked for but the telephony library is not in the app.
package com.qihoo360.accounts.exception;

public class MultimSimSupportLibNotInstalledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MultimSimSupportLibNotInstalledException() {
        super("multi-SIM support library not installed");
    }
}
