// Stands in for the accounts SDK's com.qihoo360.accounts.cli.SSOServerInfo: one blacklisted
// account service as CsStore keeps it.
package com.qihoo360.accounts.cli;

public class SSOServerInfo {
    public String pkg;
    public int svcVersion;

    public SSOServerInfo(String pkg, int svcVersion) {
        this.pkg = pkg;
        this.svcVersion = svcVersion;
    }
}
