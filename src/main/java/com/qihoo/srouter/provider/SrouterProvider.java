/*
 * Content provider backed by the shared DatabaseHelper database that serves only the pref table.
 * Every operation maps its URI to a table first and returns null or 0 when no table matches.
 * Database exceptions are caught, so callers see a null or 0 result rather than an error.
 */
package com.qihoo.srouter.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SrouterProvider extends ContentProvider{
	private SQLiteDatabase database;
	@Override
	public boolean onCreate() {
		database = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
		// The writable database is opened once here and used by every later call.
		return database != null;
	}
	@Override
	public Uri insert( Uri uri, ContentValues values) {
		Uri insertedUri = null;
		String table = tableForUri(uri);
		if ( table != null ) {
			try {
				long rowId = database.insert(table, null, values);
				// Only a positive row id yields a returned URI; a failed insert returns null.
				if ( rowId > 0 ) {
					insertedUri = ContentUris.withAppendedId(uri, rowId);
				}
			} catch(Exception ex) {}
		}
		return insertedUri;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedRows = 0;
		String table = tableForUri(uri);
		
		if ( table != null ) {
			try {
				deletedRows = database.delete(table, selection, selectionArgs);
			} catch(Exception ex) {}
		}
		return deletedRows;
	}
	
	// Falls back to an insert when no row was updated.
	@Override
    public int update(Uri uri, ContentValues values, String
            selection, String[] selectionArgs) {
		int result = 0;
		String table = tableForUri(uri);
		if ( table != null ) {
			try {
				result = database.update(table, values, selection, selectionArgs);
				// When no row matched, the same values are inserted and 1 is returned; this is why
				// ProviderHelper's updates act as upserts.
				if ( result <= 0 && database.insert(table, null, values) > 0 ) {
					result = 1;
				}
			} catch(Exception ex) {}
		}
		
		return result;		
	}	
    
	@Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		Cursor query;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String table = tableForUri(uri);
		
		if ( table != null ) {
			try {
				queryBuilder.setTables(table);				
				query = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
			} catch(Exception ex) {
				query = null;
			}
		} else {
			query = null;
		}
		return query;
	}
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
	
	private String tableForUri(Uri uri) {
		String table = null;
		// Only the exact pref URI maps to a table. Any other URI, including one with an appended
		// row id, yields null and makes each operation return null or 0.
		if ( PrefContract.prefUri.equals(uri) ) {
			table = DatabaseHelper.TABLE_PREF;
		}
		return table;
	}
	
	
}
