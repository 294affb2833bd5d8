package com.qihoo.srouter.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Extending BaseColumns also gives implementers the standard _ID and _COUNT column names.
 */
public interface ProviderMetaData extends BaseColumns {
    
	//--Authorities
    public static final String AUTHORITIES = "com.qihoo.srouter.data.provider";

    //--Columns
    public static final String KEY = "key";
    public static final String VALUE = "value";

    //--Paths
    public static final String PREF_PATH = "/pref";

    //--Codes
    public static final int PREF_CODE = 1;

    //--Content URI
    public static final Uri PREF_CONTENT_URI = Uri.parse("content://" + AUTHORITIES +  PREF_PATH);
}
