/*
 * Opens new_downloads.db at schema version 116 for DownloadDatabase and hands all table work back
 * to it. A new file gets the table built; any version change, up or down, drops the downloads
 * table and rebuilds it empty, so stored tasks are lost.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 final class DatabaseHelper extends SQLiteOpenHelper
    {
    final DownloadDatabase owner;

      public DatabaseHelper(DownloadDatabase owner, Context context)
      {
        super(context, "new_downloads.db", null, 116);
        this.owner = owner;
      }

      @Override
      public void onCreate(SQLiteDatabase db)
      {
        this.owner.createTablesSafely(db);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
        this.owner.dropTables(db);
        this.owner.createTablesSafely(db);
      }

      @Override
      public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
        onUpgrade(db, oldVersion, newVersion);
      }
    }
