/*
 * Formats a byte count with Android's Formatter, then removes every capital B, so "1.5 MB" becomes
 * "1.5 M".
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.text.format.Formatter;

public class FileSizeFormatter {
    public static String formatFileSize(final Context context, final long size) {
        return Formatter.formatFileSize(context, size).replaceAll("B", "");
    }
}
