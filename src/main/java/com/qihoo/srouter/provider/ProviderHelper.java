/*
 * Static helpers that read and write single key/value preferences through the content resolver at
 * PrefContract.prefUri. Writes rely on the provider's update falling back to an insert, so setting
 * a missing key creates it. Observers are notified only after a successful write, and a null
 * context makes every helper return false or null.
 */
package com.qihoo.srouter.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qihoo.srouter.util.Logger;

public class ProviderHelper {
	/**
	 * Writes two preferences in sequence and returns true only if both writes report a changed or
	 * inserted row.
	 */
	public static boolean updatePrefPair(Context context, String key, String value, String key2, String value2) {
		boolean ok = false;
		
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            String selection = PrefContract.KEY + "=?";
            ContentValues values = new ContentValues();

            values.put(PrefContract.KEY, key);
            values.put(PrefContract.VALUE, value);
            // Selecting by key=? with the key itself, while also putting the key into values,
            // keeps the key unchanged on update and gives an inserted row the right key.
            int updatedCount = resolver.update(PrefContract.prefUri, values, selection, new String[] { key });

            ok = (updatedCount > 0);
            
            // The second key is written only after the first succeeds. If the second fails, the
            // first stays written and the method returns false without notifying.
            if (ok) {
            	values.clear();
            	values.put(PrefContract.KEY, key2);
                values.put(PrefContract.VALUE, value2);
            	updatedCount = resolver.update(PrefContract.prefUri, values, selection, new String[] { key2 });
            	
            	ok = (updatedCount > 0);
            }
            
            if ( ok ) {
            	// A single notification covers both keys.
            	resolver.notifyChange(PrefContract.prefUri, null);
            }
        }
		
		return ok;
	}
	
	public static boolean updatePref(Context context, String key, String value) {
		boolean ok = false;
		
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            String selection = PrefContract.KEY + "=?";
            ContentValues values = new ContentValues();

            values.put(PrefContract.KEY, key);
            values.put(PrefContract.VALUE, value);
            int updatedCount = resolver.update(PrefContract.prefUri, values, selection, new String[] { key });

            ok = (updatedCount > 0);
            if ( ok ) {
            	resolver.notifyChange(PrefContract.prefUri, null);
            }
        }
		
		return ok;
	}
	
	/**
	 * Returns null when the context is null, when no row has the key, or when the query throws,
	 * since the exception is only logged.
	 */
	public static String queryPref(Context context, String key) {
		String value = null;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = { PrefContract.VALUE };
			String selection = PrefContract.KEY + "=?";
            String orderBy = null;
            Cursor cursor = null;
            try {
                cursor = resolver.query(PrefContract.prefUri, projection, selection, new String[] { key }, orderBy);
                // If several rows share the key, only the first row the cursor returns is read.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(PrefContract.VALUE);
                    value = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                Logger.info("ProviderHelper", "queryPref had exception, " + e.getMessage());
            } finally {
            	if (cursor != null) {
                    cursor.close();
                }
            }
        }
		
		return value;
	}
}
