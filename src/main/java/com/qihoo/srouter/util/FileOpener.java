/*
 * Builds an ACTION_VIEW intent for a file path, typed from its extension through MimeTypeMap, and
 * starts it. When no app handles it, the failure is logged and not thrown.
 */
package com.qihoo.srouter.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in whichever app views its type.
 */
public class FileOpener {

    /**
     * The type comes from the file extension; an unknown extension lets any viewer offer itself.
     * Without a matching app nothing happens.
     */
    public static void open(Context context, String path) {
        File file = new File(path);
        String mimeType = null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // Lower-cased with a fixed locale, so "A.PDF" is looked up as "pdf" whatever the
            // device language.
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "*/*");
        // The context need not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("FileOpener", "no app opens " + path);
        }
    }
}
