// Stands in for the accounts SDK's com.qihoo360.accounts.cli.RegisteredServicesCache: only its
// ServiceInfo record (a found service component and its description) is used.
package com.qihoo360.accounts.cli;

import android.content.ComponentName;

public class RegisteredServicesCache {

    public static class ServiceInfo<V> {
        public final V type;
        public final ComponentName componentName;

        public ServiceInfo(V type, ComponentName componentName) {
            this.type = type;
            this.componentName = componentName;
        }

        @Override
        public String toString() {
            return "ServiceInfo: " + type + ", " + componentName;
        }
    }
}
