/*
 * Stateless helpers over java.io.File and streams. deleteFile and sizeOf walk directory trees
 * depth first. checksum and writeToFile each open their own stream and close it in a finally
 * block. A stream the caller passes in stays the caller's to close.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * File helpers: directories, recursive delete and size, CRC32 checksum, stream to file, free
 * internal space.
 */
public class FileUtil {

    /**
     * Creates the directory and its missing parents; true when it exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first, so an existing directory is not created again; a regular
        // file already at the path makes both tests false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left; a missing
     * or null file counts as deleted. Never throws.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; the loop is then skipped, and the final
            // delete fails on the non-empty directory.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored; the directory's own delete reports
                    // failure if anything remains inside it.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The parent directory with a trailing '/': "/storage/sdcard1" and "/storage/sdcard1/" both
     * give "/storage/"; a path without a parent gives "/".
     */
    public static String getParentDir(String path) {
        String trimmed = path;
        // Trailing slashes are trimmed but a lone "/" is kept, so "/" gives index 0 and returns
        // "/".
        while (trimmed.length() > 1 && trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int index = trimmed.lastIndexOf('/');
        return index < 0 ? "/" : trimmed.substring(0, index + 1);
    }

    /**
     * Bytes taken by a file, or by all files under a directory; 0 when the path does not exist.
     */
    public static long getFolderSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }
        // For a regular file this is its size in bytes; for a missing path it is 0.
        return file.length();
    }

    /**
     * CRC32 of the file's content.
     */
    public static long checksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[8192];
            int n;
            while ((n = in.read(bytes)) != -1) {
                crc.update(bytes, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
        return crc.getValue();
    }

    /**
     * Copies the stream to the file, replacing its content. The stream is not closed.
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            IoUtils.copyToLong(in, out);
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * True when the internal storage (the app's data partition) has more than size bytes free.
     */
    public static boolean isInternalStorageAvailable(Context context, long size) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // The test is strictly greater, so exactly size bytes free counts as not enough.
        return stat.getAvailableBytes() > size;
    }
}
