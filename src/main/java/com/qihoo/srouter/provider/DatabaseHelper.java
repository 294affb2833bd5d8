/*
 * Process-wide SQLite helper for "srouter.db" at schema version 1. onCreate builds the single pref
 * table with id, key and value columns named by PrefContract. getInstance gives every caller the
 * same helper.
 */
package com.qihoo.srouter.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo.srouter.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String TABLE_PREF = "pref";
	
	static private DatabaseHelper instance = null;
	/**
	 * synchronized, so concurrent first calls cannot build two helpers; the context from the first
	 * call is the one kept.
	 */
	static public synchronized DatabaseHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	private DatabaseHelper(Context context) {
		super(context, "srouter.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("DatabaseHelper", "onCreate Entry!");
		// Dropping first lets onCreate run on a database that already holds a pref table without
		// failing on CREATE.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREF);
		db.execSQL(
				String.format("CREATE TABLE %s(%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT);", TABLE_PREF, 
						PrefContract._ID, PrefContract.KEY, PrefContract.VALUE)
				);
	}
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only logs, so a version bump in the constructor would leave the existing table
    	// unchanged.
    	Logger.debug("DatabaseHelper", "onUpgrade Entry!");
    }
	
}
