/*
 * Output stream that discards every byte passed to any of its write methods.
 */
package com.qihoo.srouter.util;

import java.io.OutputStream;

class NullOutputStream extends OutputStream {

	@Override
	public void write(byte[] buf, int off, int size) {
	}
        
	@Override
    public void write(int oneByte) {
    }
        
	@Override
    public void write(byte[] buffer) {
    }

}
