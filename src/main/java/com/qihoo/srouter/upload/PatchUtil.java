/*
 * Loads a native patch library by copying it once from the APK assets into the cache directory,
 * then calling System.load on the copy. patch and getInode are native methods, usable only after
 * init has set PatchLibraryLoaded.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchUtil {
	final private static String TAG = "PatchUtil";
	
	public static boolean PatchLibraryLoaded = false;
	public PatchUtil(){
	}
	
	public static native int patch(int type,String oldPath,String newPath,String output);
	public static native int getInode(String filePath);
	
	public static void init(Context context)
	{
		String libPath = context.getCacheDir() + "/"+"baohecachefilea";
		File libFile = new File(libPath);
		// An existing copy is reused as it is. On an IOException the partial file is deleted, so
		// the existence check below skips loading.
		if(!libFile.exists()){
			
	    	try {
	    		InputStream inputStream = context.getAssets().open("library/libpatch.so");
	    		FileOutputStream os = new FileOutputStream(libPath);
	    		byte []buffer  = new byte[1024];
	    		int len;
	    		while((len = inputStream.read(buffer, 0, 1024)) != -1){
	    			os.write(buffer, 0, len);
	    		}
	    		os.flush();
	    		os.close();
			} catch (IOException e) {
				libFile.delete();
			}
	    	

		}
    	File libFile2 = new File(libPath);
    	if(libFile2.exists()){
    		System.load(libPath);
    		PatchLibraryLoaded = true;
    	}
    	
	}
}
