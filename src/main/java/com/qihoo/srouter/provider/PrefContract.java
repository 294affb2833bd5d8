/*
 * Shared names for the pref content URI and for its key and value columns.
 */
package com.qihoo.srouter.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface PrefContract extends BaseColumns
{
	String AUTHORITY = "com.qihoo.srouter.data.provider";
	Uri prefUri = Uri.parse("content://" + AUTHORITY + "/pref");
	
	String KEY = "key";
	String VALUE = "value";
}
