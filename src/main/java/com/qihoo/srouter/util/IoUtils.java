/*
 * Provides stream helpers that close without propagating IOException, copy one stream to another
 * while counting bytes, and write a string's bytes. Both typed closeQuietly overloads route to the
 * Closeable version, which accepts null.
 */
package com.qihoo.srouter.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	public static void closeQuietly(InputStream is) {
		closeQuietly((Closeable)is);
	}
	
	public static void closeQuietly(OutputStream os) {
		closeQuietly((Closeable)os);
	}
	
	public static void closeQuietly(Closeable io) {
		if(io != null) {
			try {
				io.close();
			} catch(IOException e) {
			}
		}
	}
	
	public static int copyToInt(InputStream src, OutputStream dst) throws IOException {
		long copied = copyToLong(src, dst);
		// The full copy still happens; a count above Integer.MAX_VALUE is reported as -1.
		if(copied > Integer.MAX_VALUE)
			return -1;
		return (int)copied;
	}
	
	public static long copyToLong(InputStream src, OutputStream dst) throws IOException {
		long copied = 0;
		// Copies in 4 KB reads until read returns -1; neither stream is closed here.
		byte[] bytes = new byte[1024 * 4];
		int n;
		while((n = src.read(bytes)) != -1) {
			dst.write(bytes, 0, n);
			copied += n;
	    }
		return copied;
	}

    public static void writeString(String str, OutputStream output) throws IOException {
        if(str != null) {
            // Uses the platform default charset; a null string writes nothing.
            output.write(str.getBytes());
        }
    }

}
