package com.qihoo.srouter.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

/**
 * Stores DownloadInfo rows in the downloads table. Several column names do not match the values
 * they hold (see buildValues), so reads and writes must keep the same mapping.
 */
public class DownloadDatabase
{
  private static DownloadDatabase instance;
  private Context context;
  private final SQLiteDatabase database;
  private final DatabaseHelper helper;

  public DownloadDatabase(Context paramContext)
  {
    this.context = paramContext;
    this.helper = new DatabaseHelper(this, paramContext);
    // Opening here runs DatabaseHelper.onCreate or onUpgrade on the calling thread during the
    // first getInstance.
    this.database = this.helper.getWritableDatabase();
  }

  /**
   * The first caller's context is kept; contexts passed later are ignored.
   */
  public static synchronized DownloadDatabase getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new DownloadDatabase(paramContext);
    return instance;
  }
  
  /**
   * Rethrows unchanged, so a failure escapes onCreate and opening the database fails.
   */
  void createTablesSafely(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      createTables(paramSQLiteDatabase);
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }

  void dropTables(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS downloads");
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }

  private void createTables(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      // mid holds taskId and is the key for update and delete. It has no unique constraint, so
      // inserting one taskId twice gives two rows, and both are then updated or deleted together.
      paramSQLiteDatabase.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER, mFuzz INTEGER, mDestination INTEGER, mVisibility INTEGER, mControl INTEGER, mNumFailed INTEGER, mRetryAfter INTEGER, mRedirectCount INTEGER, mNoIntegrity BOOLEAN, mCreateTime BIGINT, mHint TEXT, mMimeType TEXT, mClass TEXT, mExtras TEXT, mCookies TEXT, mUserAgent TEXT, mReferer TEXT, mETag TEXT, mAuditionUrl TEXT, mFormat TEXT, id TEXT, name TEXT, categoryCode TEXT, downloadPath TEXT, iconPath TEXT, categoryBrief TEXT, resId TEXT, marketId TEXT, marketName TEXT, mSavedPath TEXT, rating INTEGER, bPackage INTEGER, mDownloadStatus INTEGER, size BIGINT, mCurrentBytes BIGINT, mTotalBytes BIGINT, lastModifTime BIGINT, downloadCount BIGINT, mDownloadId BIGINT);");
      // SQLite column names are case-insensitive, so this index covers categoryCode, which holds
      // the resource title.
      paramSQLiteDatabase.execSQL(new StringBuilder().append("CREATE INDEX ").append("downloads_categorycode_index").append(" ON ").append("downloads(categorycode)").append(";").toString());
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }
  
  /**
   * Every exception is swallowed. If no row has this taskId, nothing is written and no row is
   * created. mid is not in the values, so it never changes here.
   */
  public void updateDownload(DownloadInfo paramDownloadInfo)
  {
    try
    {
      ContentValues localContentValues = buildValues(paramDownloadInfo);
      String str = "mid = " + paramDownloadInfo.taskId;
      this.database.update("downloads", localContentValues, str, null);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Removes every row with this taskId. If the delete throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the change back.
   */
  public void deleteDownload(DownloadInfo paramDownloadInfo)
  {
    try
    {
      this.database.beginTransaction();
      this.database.execSQL("DELETE FROM downloads WHERE mid = " + paramDownloadInfo.taskId);
      this.database.setTransactionSuccessful();
    }
    catch (Exception localException)
    {
    }
    finally
    {
      try
      {
        this.database.endTransaction();
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
  }

  /**
   * Column to getter mapping: categoryCode←title, downloadPath←package name, iconPath←version
   * name, categoryBrief←md5, resId←saved dir, marketId←apk md5, marketName←file md5,
   * rating←version code, bPackage←category, lastModifTime←create time, downloadCount←update time,
   * mDownloadId←progress. loadAllDownloads reads back the same mapping. If any getter throws, the
   * remaining puts are skipped and the partial values are still returned and written.
   */
  public ContentValues buildValues(DownloadInfo paramDownloadInfo)
  {
    ContentValues localContentValues = new ContentValues();
    try
    {
      localContentValues.put("mFuzz", Integer.valueOf(paramDownloadInfo.fuzz));
      localContentValues.put("mDestination", Integer.valueOf(paramDownloadInfo.destination));
      localContentValues.put("mVisibility", Integer.valueOf(paramDownloadInfo.visibility));
      localContentValues.put("mControl", Integer.valueOf(paramDownloadInfo.control));
      localContentValues.put("mNumFailed", Integer.valueOf(paramDownloadInfo.numFailed));
      localContentValues.put("mRetryAfter", Integer.valueOf(paramDownloadInfo.retryAfter));
      localContentValues.put("mRedirectCount", Integer.valueOf(paramDownloadInfo.redirectCount));
      // SQLite stores the boolean as 1 or 0. loadAllDownloads treats only 1 as true.
      localContentValues.put("mNoIntegrity", Boolean.valueOf(paramDownloadInfo.noIntegrity));
      localContentValues.put("mCreateTime", Long.valueOf(paramDownloadInfo.createTime));
      localContentValues.put("mHint", paramDownloadInfo.hint);
      localContentValues.put("mMimeType", paramDownloadInfo.mimeType);
      localContentValues.put("mClass", paramDownloadInfo.className);
      localContentValues.put("mExtras", paramDownloadInfo.extras);
      localContentValues.put("mCookies", paramDownloadInfo.cookies);
      localContentValues.put("mUserAgent", paramDownloadInfo.userAgent);
      localContentValues.put("mReferer", paramDownloadInfo.referer);
      localContentValues.put("mETag", paramDownloadInfo.eTag);
      localContentValues.put("mAuditionUrl", paramDownloadInfo.auditionUrl);
      localContentValues.put("mFormat", paramDownloadInfo.format);
      localContentValues.put("id", paramDownloadInfo.info.getUrl());
      localContentValues.put("name", paramDownloadInfo.info.getName());
      localContentValues.put("categoryCode", paramDownloadInfo.info.getTitle());
      localContentValues.put("downloadPath", paramDownloadInfo.info.getPackageName());
      localContentValues.put("iconPath", paramDownloadInfo.info.getVersionName());
      localContentValues.put("categoryBrief", paramDownloadInfo.info.getMd5());
      localContentValues.put("resId", paramDownloadInfo.info.getSavedDir());
      localContentValues.put("marketId", paramDownloadInfo.info.getApkMd5());
      localContentValues.put("marketName", paramDownloadInfo.info.getFileMd5());
      localContentValues.put("mSavedPath", paramDownloadInfo.info.getSavedPath());
      localContentValues.put("rating", Integer.valueOf(paramDownloadInfo.info.getVersionCode()));
      localContentValues.put("bPackage", Integer.valueOf(paramDownloadInfo.info.getCategory()));
      localContentValues.put("mDownloadStatus", Integer.valueOf(paramDownloadInfo.info.getState()));
      localContentValues.put("size", Long.valueOf(paramDownloadInfo.info.getSize()));
      localContentValues.put("mCurrentBytes", Long.valueOf(paramDownloadInfo.info.getDownloaded()));
      localContentValues.put("mTotalBytes", Long.valueOf(paramDownloadInfo.info.getTotalSize()));
      localContentValues.put("lastModifTime", Long.valueOf(paramDownloadInfo.info.getCreateTime()));
      localContentValues.put("downloadCount", Long.valueOf(paramDownloadInfo.info.getUpdateTime()));
      localContentValues.put("mDownloadId", Long.valueOf(paramDownloadInfo.info.getProgress()));
    }
    catch (Exception localException)
    {
    }
    return localContentValues;
  }

  /**
   * This is the only place mid is written. Failures, including constraint violations, are
   * swallowed and the transaction rolls back without telling the caller.
   */
  public void insertDownload(DownloadInfo paramDownloadInfo)
  {
    try
    {
      this.database.beginTransaction();
      ContentValues localContentValues = buildValues(paramDownloadInfo);
      localContentValues.put("mid", Integer.valueOf(paramDownloadInfo.taskId));
      this.database.insertOrThrow("downloads", null, localContentValues);
      this.database.setTransactionSuccessful();
    }
    catch (Exception localException)
    {
    }
    finally
    {
      try
      {
        this.database.endTransaction();
      }
      catch (Exception localException1)
      {
      }
    }
  }

  /**
   * Keyed by getKey, which is the saved dir. When two rows share a saved dir, the later one in
   * cursor order wins. An exception while reading a row skips that row; an exception from the
   * query or cursor stops loading and returns the rows read so far.
   */
  public HashMap loadAllDownloads()
  {
    HashMap datas = new HashMap();
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.rawQuery("SELECT * FROM downloads", null);
      if ((localCursor != null) && (localCursor.getCount() > 0))
       {
           while (localCursor.moveToNext())
           {
              try
              {
              DownloadInfo localDownloadInfo = new DownloadInfo(this.context);
              localDownloadInfo.taskId = localCursor.getInt(localCursor.getColumnIndexOrThrow("mid"));
              localDownloadInfo.fuzz = localCursor.getInt(localCursor.getColumnIndexOrThrow("mFuzz"));
              localDownloadInfo.destination = localCursor.getInt(localCursor.getColumnIndexOrThrow("mDestination"));
              localDownloadInfo.visibility = localCursor.getInt(localCursor.getColumnIndexOrThrow("mVisibility"));
              localDownloadInfo.control = localCursor.getInt(localCursor.getColumnIndexOrThrow("mControl"));
              localDownloadInfo.numFailed = localCursor.getInt(localCursor.getColumnIndexOrThrow("mNumFailed"));
              localDownloadInfo.retryAfter = localCursor.getInt(localCursor.getColumnIndexOrThrow("mRetryAfter"));
              localDownloadInfo.redirectCount = localCursor.getInt(localCursor.getColumnIndexOrThrow("mRedirectCount"));
              if (localCursor.getInt(localCursor.getColumnIndexOrThrow("mNoIntegrity")) != 1)
              {
                  localDownloadInfo.noIntegrity = false;
              }
              else
              {
                  localDownloadInfo.noIntegrity = true;
              }
              localDownloadInfo.createTime = localCursor.getLong(localCursor.getColumnIndexOrThrow("mCreateTime"));
              localDownloadInfo.hint = localCursor.getString(localCursor.getColumnIndexOrThrow("mHint"));
              localDownloadInfo.mimeType = localCursor.getString(localCursor.getColumnIndexOrThrow("mMimeType"));
              localDownloadInfo.className = localCursor.getString(localCursor.getColumnIndexOrThrow("mClass"));
              localDownloadInfo.extras = localCursor.getString(localCursor.getColumnIndexOrThrow("mExtras"));
              localDownloadInfo.cookies = localCursor.getString(localCursor.getColumnIndexOrThrow("mCookies"));
              localDownloadInfo.userAgent = localCursor.getString(localCursor.getColumnIndexOrThrow("mUserAgent"));
              localDownloadInfo.referer = localCursor.getString(localCursor.getColumnIndexOrThrow("mReferer"));
              localDownloadInfo.eTag = localCursor.getString(localCursor.getColumnIndexOrThrow("mETag"));
              localDownloadInfo.auditionUrl = localCursor.getString(localCursor.getColumnIndexOrThrow("mAuditionUrl"));
              localDownloadInfo.format = localCursor.getString(localCursor.getColumnIndexOrThrow("mFormat"));
              // Always a fresh resource. setName is given null as its first argument.
              localDownloadInfo.info = new DownloadResource();
              localDownloadInfo.info.setUrl(localCursor.getString(localCursor.getColumnIndexOrThrow("id")));
              localDownloadInfo.info.setName(null, localCursor.getString(localCursor.getColumnIndexOrThrow("name")));
              localDownloadInfo.info.setTitle(localCursor.getString(localCursor.getColumnIndexOrThrow("categoryCode")));
              localDownloadInfo.info.setPackageName(localCursor.getString(localCursor.getColumnIndexOrThrow("downloadPath")));
              localDownloadInfo.info.setVersionName(localCursor.getString(localCursor.getColumnIndexOrThrow("iconPath")));
              localDownloadInfo.info.setMd5(localCursor.getString(localCursor.getColumnIndexOrThrow("categoryBrief")));
              localDownloadInfo.info.setSavedDir(localCursor.getString(localCursor.getColumnIndexOrThrow("resId")));
              localDownloadInfo.info.setApkMd5(localCursor.getString(localCursor.getColumnIndexOrThrow("marketId")));
              localDownloadInfo.info.setFileMd5(localCursor.getString(localCursor.getColumnIndexOrThrow("marketName")));
              localDownloadInfo.info.setSavedPath(localCursor.getString(localCursor.getColumnIndexOrThrow("mSavedPath")));
              localDownloadInfo.info.setVersionCode(localCursor.getInt(localCursor.getColumnIndexOrThrow("rating")));
              localDownloadInfo.info.setCategory(localCursor.getInt(localCursor.getColumnIndexOrThrow("bPackage")));
              // The byte-count choice below uses the stored status, before the status remapping
              // that follows.
              int j = localCursor.getInt(localCursor.getColumnIndexOrThrow("mDownloadStatus"));
              // For running, merging and paused downloads the byte count is taken from the file on disk.
              if (DownloadStatus.isRunningOrMerging(j) || j == Downloads.STATUS_PAUSED)
              {
                // Without a saved path there is no file yet, so nothing is downloaded.
                String savedPath = localDownloadInfo.info.getSavedPath();
                File localObject1 = savedPath == null ? null : new File(savedPath);
                if (localObject1 != null && ((File)localObject1).exists())
                    localDownloadInfo.info.setDownloaded(((File)localObject1).length());
                else
                    localDownloadInfo.info.setDownloaded(0L);
              }
              else
              {
                  localDownloadInfo.info.setDownloaded(localCursor.getLong(localCursor.getColumnIndexOrThrow("mCurrentBytes")));
              }
              // Statuses other than success, 493 and 197 are reset to 193; 197 becomes 493.
              int i = j;
              if (!DownloadStatus.isSuccess(j))
              {
                i = j;
                if (j != Downloads.STATUS_MERGE_ERROR)
                {
                  i = j;
                  if (j != Downloads.STATUS_MERGING)
                  i = Downloads.STATUS_PAUSED;
                }
              }
              j = i;
              if (i == Downloads.STATUS_MERGING)
                j = Downloads.STATUS_MERGE_ERROR;
              
              localDownloadInfo.info.setState(j);
              localDownloadInfo.info.setSize(localCursor.getLong(localCursor.getColumnIndexOrThrow("size")));
              localDownloadInfo.info.setTotalSize(localCursor.getLong(localCursor.getColumnIndexOrThrow("mTotalBytes")));
              localDownloadInfo.info.setCreateTime(localCursor.getLong(localCursor.getColumnIndexOrThrow("lastModifTime")));
              localDownloadInfo.info.setUpdateTime(localCursor.getLong(localCursor.getColumnIndexOrThrow("downloadCount")));
              localDownloadInfo.info.setProgress(localCursor.getLong(localCursor.getColumnIndexOrThrow("mDownloadId")));
              datas.put(localDownloadInfo.getKey(), localDownloadInfo);
              }
              catch (Exception localException2)
              {
              }
            }
       }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localCursor != null)
      {
        try
        {
          localCursor.close();
        }
        catch (Exception localException3)
        {
        }
      }
    }
    return datas;
  }
}
