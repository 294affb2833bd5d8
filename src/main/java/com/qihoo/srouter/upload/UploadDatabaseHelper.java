/*
 * Opens the database file new_uploads.db at schema version 117 and lets UploadDatabase build the
 * tables. Any version change, up or down, drops the uploads table and recreates it, so every
 * stored task is lost.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UploadDatabaseHelper extends SQLiteOpenHelper {
	final UploadDatabase owner;

	public UploadDatabaseHelper(UploadDatabase owner, Context context) {
		super(context, "new_uploads.db", (android.database.sqlite.SQLiteDatabase.CursorFactory) null, 117);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.owner.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.owner.dropTables(db);
		this.owner.createTables(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.onUpgrade(db, oldVersion, newVersion);
	}
}
