/*
 * A background thread that deletes 360SuperRouter/local_push_file.txt under the external storage
 * root if it exists; the boolean from delete is not checked, and any exception is swallowed, so
 * the thread simply ends.
 */
package com.qihoo.srouter.ex;

import android.os.Environment;

import java.io.File;

class LocalPushFileCleaner extends Thread {
	final MessageService service;
	
	LocalPushFileCleaner(MessageService messageservice) {
		super();
		service = messageservice;
	}

	public void run() {
        try {
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + "360SuperRouter" + "/" + "local_push_file.txt";
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }
}
