// Stands in for the accounts SDK's com.qihoo360.accounts.cli.QihooServiceDescription: what is
// known of one installed account service. A time of 0 means unknown.
package com.qihoo360.accounts.cli;

public class QihooServiceDescription {
    public String packageName;
    public int svcVersion;
    public long firstInstallTime;
    public long firstCreateTime;
    public long firstModifyTime;

    @Override
    public String toString() {
        return packageName + " v" + svcVersion;
    }
}
