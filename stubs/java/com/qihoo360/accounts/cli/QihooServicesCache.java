// Stands in for the accounts SDK's com.qihoo360.accounts.cli.QihooServicesCache: finds the
// installed services that answer com.qihoo360.accounts.action.START_SERVICE and describes them.
package com.qihoo360.accounts.cli;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qihoo360.accounts.Constant;
import com.qihoo360.accounts.cli.RegisteredServicesCache.ServiceInfo;
import com.qihoo360.accounts.utils.ServiceFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QihooServicesCache {

    private final Context mContext;

    public QihooServicesCache(Context context) {
        mContext = context;
    }

    /**
     * Looked up anew on each call. Install and update times come from the package manager; the
     * create time is known only for this app's own service (its in-use flag file).
     */
    public List<ServiceInfo<QihooServiceDescription>> getAllServices() {
        List<ServiceInfo<QihooServiceDescription>> result = new ArrayList<ServiceInfo<QihooServiceDescription>>();
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(new Intent(Constant.ACTION_START_SERVICE), PackageManager.GET_META_DATA);
        if (found == null) {
            return result;
        }
        for (ResolveInfo ri : found) {
            if (ri.serviceInfo == null) {
                continue;
            }
            QihooServiceDescription desc = new QihooServiceDescription();
            desc.packageName = ri.serviceInfo.packageName;
            desc.svcVersion = Constant.REQUIRED_SVC_VERSION;
            if (ri.serviceInfo.metaData != null) {
                desc.svcVersion = ri.serviceInfo.metaData.getInt(Constant.KEY_META_DATA_VERSION, Constant.REQUIRED_SVC_VERSION);
            }
            try {
                PackageInfo pi = pm.getPackageInfo(desc.packageName, 0);
                desc.firstInstallTime = pi.firstInstallTime;
                desc.firstModifyTime = pi.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                // times stay unknown
            }
            if (mContext.getPackageName().equals(desc.packageName)) {
                File inuse = ServiceFileUtils.getInuseFlagFile(mContext);
                if (inuse != null && inuse.exists()) {
                    desc.firstCreateTime = inuse.lastModified();
                }
            }
            result.add(new ServiceInfo<QihooServiceDescription>(desc,
                    new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)));
        }
        return result;
    }

    public void close() {
    }
}
