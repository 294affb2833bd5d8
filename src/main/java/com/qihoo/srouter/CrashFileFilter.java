/*
 * Filename filter that picks saved crash reports out of the app's files directory by their .cr
 * suffix.
 */
package com.qihoo.srouter;

import java.io.File;
import java.io.FilenameFilter;

class CrashFileFilter implements FilenameFilter {
    final CrashHandler crashHandler;

    CrashFileFilter(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".cr");
    }
}
