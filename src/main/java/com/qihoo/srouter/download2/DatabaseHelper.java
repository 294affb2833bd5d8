package com.qihoo.srouter.download2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 final class DatabaseHelper extends SQLiteOpenHelper
    {
    final DownloadDatabase owner;

      public DatabaseHelper(DownloadDatabase paramDownloadDatabase, Context paramContext)
      {
        // Raising the version 116 runs onUpgrade, which discards every stored download.
        super(paramContext, "new_downloads.db", null, 116);
        this.owner = paramDownloadDatabase;
      }

      @Override
      public void onCreate(SQLiteDatabase paramSQLiteDatabase)
      {
        this.owner.createTablesSafely(paramSQLiteDatabase);
      }

      @Override
      public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
      {
        // There is no migration: the table is dropped and recreated empty.
        this.owner.dropTables(paramSQLiteDatabase);
        this.owner.createTablesSafely(paramSQLiteDatabase);
      }

      @Override
      public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
      {
        // A downgrade also wipes all rows, the same as an upgrade.
        onUpgrade(paramSQLiteDatabase, paramInt1, paramInt2);
      }
    }
