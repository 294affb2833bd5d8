/*
 * Copies one chunk of a local file into a single fixed cache file before upload. Any old cache
 * file is deleted, the chunk computes its range, bytes from bytesSent up to rangeEnd are appended,
 * and the file is stored on the chunk. Errors are rethrown unchecked through sneakyThrow.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

import com.qihoo.srouter.util.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileCacheUtils {
    // Copies the chunk's byte range of the source file into a cache file
    public static void createCacheFile(final Context context, final String path, final UploadChunk uploadChunk) {
        try {
            int reading = 1;
            // Cleared first so a failure part-way leaves the chunk without a temp file rather than
            // an earlier one.
            uploadChunk.tempFile = null;
            // One fixed name, so each call replaces the last chunk's file and concurrent calls
            // would share it.
            final File file = new File(context.getCacheDir().getAbsolutePath() + "/upload_cache_file");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            final FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            final byte[] buffer = new byte[4096];
            // Must run before bytesSent and rangeEnd are read below.
            uploadChunk.calculateRange();
            randomAccessFile.seek(uploadChunk.bytesSent);
            final long length = uploadChunk.rangeEnd - uploadChunk.bytesSent;
            long total = 0L;
            while (reading != 0) {
                final int read = randomAccessFile.read(buffer);
                if (read < 0) {
                    throw new EOFException("Source file ended before the chunk range end");
                }
                if (read <= 0) {
                    continue;
                }
                final long newTotal = total + read;
                int count = read;
                if (newTotal > length) {
                    // Trims the final read: with length 5000, a second 4096-byte read gives
                    // newTotal 8192, so 5000 - 4096 = 904 bytes are written and reading stops.
                    count = (int) (length - (newTotal - read));
                }
                if (newTotal >= length) {
                    reading = 0;
                }
                fileOutputStream.write(buffer, 0, count);
                total = newTotal;
            }
            fileOutputStream.close();
            uploadChunk.tempFile = file;
            randomAccessFile.close();
            Logger.debug("UploadThread", "createCacheFileName cacheFile = " + file.length());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
