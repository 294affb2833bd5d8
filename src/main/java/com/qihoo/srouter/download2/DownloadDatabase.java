/*
 * Stores download tasks as rows of one SQLite table, downloads, and turns rows back into
 * DownloadInfo objects. One shared instance opens the database for writing when it is built, which
 * makes DatabaseHelper create or rebuild the table before any other call runs. Rows are matched by
 * the mid column, which holds the task id: insertDownload writes it once, updateDownload and
 * deleteDownload select by it, and buildValues never includes it. Errors in the public methods are
 * caught inside them, so a failed write or read gives callers no signal; only table creation and
 * dropping let SQLException through.
 */
package com.qihoo.srouter.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

public class DownloadDatabase
{
  /**
   * The Context of the first getInstance call is kept for the life of the process; contexts passed
   * later are ignored.
   */
  private static DownloadDatabase instance;
  private Context context;
  private final SQLiteDatabase database;
  private final DatabaseHelper helper;

  public DownloadDatabase(Context context)
  {
    this.context = context;
    this.helper = new DatabaseHelper(this, context);
    // Opening here runs DatabaseHelper.onCreate on a new file, or onUpgrade/onDowngrade when the
    // version differs, before the constructor returns.
    this.database = this.helper.getWritableDatabase();
  }

  /**
   * Synchronized so two threads can't each build an instance and open the database twice.
   */
  public static synchronized DownloadDatabase getInstance(Context context)
  {
    if (instance == null)
      instance = new DownloadDatabase(context);
    return instance;
  }
  
  /**
   * Called from DatabaseHelper while SQLiteOpenHelper holds its open transaction; the rethrown
   * SQLException makes the open fail instead of going on without a table.
   */
  void createTablesSafely(SQLiteDatabase db)
  {
    try
    {
      createTables(db);
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }

  /**
   * Dropping the table also removes its index; every stored task is lost.
   */
  void dropTables(SQLiteDatabase db)
  {
    try
    {
      db.execSQL("DROP TABLE IF EXISTS downloads");
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }

  private void createTables(SQLiteDatabase db)
  {
    try
    {
      // Column names don't describe what buildValues puts in them, so the writer and
      // loadAllDownloads must keep the same name-to-field pairing.
      db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER, mFuzz INTEGER, mDestination INTEGER, mVisibility INTEGER, mControl INTEGER, mNumFailed INTEGER, mRetryAfter INTEGER, mRedirectCount INTEGER, mNoIntegrity BOOLEAN, mCreateTime BIGINT, mHint TEXT, mMimeType TEXT, mClass TEXT, mExtras TEXT, mCookies TEXT, mUserAgent TEXT, mReferer TEXT, mETag TEXT, mAuditionUrl TEXT, mFormat TEXT, id TEXT, name TEXT, categoryCode TEXT, downloadPath TEXT, iconPath TEXT, categoryBrief TEXT, resId TEXT, marketId TEXT, marketName TEXT, mSavedPath TEXT, rating INTEGER, bPackage INTEGER, mDownloadStatus INTEGER, size BIGINT, mCurrentBytes BIGINT, mTotalBytes BIGINT, lastModifTime BIGINT, downloadCount BIGINT, mDownloadId BIGINT);");
      // This indexes the column that holds the resource title; SQLite compares column names
      // without regard to case, so categorycode names categoryCode.
      db.execSQL(new StringBuilder().append("CREATE INDEX ").append("downloads_categorycode_index").append(" ON ").append("downloads(categorycode)").append(";").toString());
      return;
    }
    catch (SQLException e)
    {
      throw e;
    }
  }
  
  /**
   * Rewrites every column except mid for the row whose mid equals the task id. If no row matches,
   * nothing changes, and any failure is dropped silently.
   */
  public void updateDownload(DownloadInfo task)
  {
    try
    {
      ContentValues values = buildValues(task);
      // taskId is an int, so the clause needs no quoting; for example, id 7 gives mid = 7.
      String where = "mid = " + task.taskId;
      this.database.update("downloads", values, where, null);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * If the delete throws, setTransactionSuccessful is skipped, so endTransaction rolls the delete
   * back.
   */
  public void deleteDownload(DownloadInfo task)
  {
    try
    {
      this.database.beginTransaction();
      this.database.execSQL("DELETE FROM downloads WHERE mid = " + task.taskId);
      this.database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        this.database.endTransaction();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Maps a task onto the columns, except mid. Fields of task.info go into columns named for
   * something else: title into categoryCode, package name into downloadPath, version name into
   * iconPath, md5 into categoryBrief, saved dir into resId, APK md5 into marketId, file md5 into
   * marketName, version code into rating, category into bPackage, create time into lastModifTime,
   * update time into downloadCount and progress into mDownloadId. If a put throws, for example
   * because task.info is null, the values put so far are returned and the rest are left out.
   */
  public ContentValues buildValues(DownloadInfo task)
  {
    ContentValues values = new ContentValues();
    try
    {
      values.put("mFuzz", Integer.valueOf(task.fuzz));
      values.put("mDestination", Integer.valueOf(task.destination));
      values.put("mVisibility", Integer.valueOf(task.visibility));
      values.put("mControl", Integer.valueOf(task.control));
      values.put("mNumFailed", Integer.valueOf(task.numFailed));
      values.put("mRetryAfter", Integer.valueOf(task.retryAfter));
      values.put("mRedirectCount", Integer.valueOf(task.redirectCount));
      // SQLite stores the Boolean as 1 or 0, and loadAllDownloads reads it back by comparing with
      // 1.
      values.put("mNoIntegrity", Boolean.valueOf(task.noIntegrity));
      values.put("mCreateTime", Long.valueOf(task.createTime));
      values.put("mHint", task.hint);
      values.put("mMimeType", task.mimeType);
      values.put("mClass", task.className);
      values.put("mExtras", task.extras);
      values.put("mCookies", task.cookies);
      values.put("mUserAgent", task.userAgent);
      values.put("mReferer", task.referer);
      values.put("mETag", task.eTag);
      values.put("mAuditionUrl", task.auditionUrl);
      values.put("mFormat", task.format);
      values.put("id", task.info.getUrl());
      values.put("name", task.info.getName());
      values.put("categoryCode", task.info.getTitle());
      values.put("downloadPath", task.info.getPackageName());
      values.put("iconPath", task.info.getVersionName());
      values.put("categoryBrief", task.info.getMd5());
      values.put("resId", task.info.getSavedDir());
      values.put("marketId", task.info.getApkMd5());
      values.put("marketName", task.info.getFileMd5());
      values.put("mSavedPath", task.info.getSavedPath());
      values.put("rating", Integer.valueOf(task.info.getVersionCode()));
      values.put("bPackage", Integer.valueOf(task.info.getCategory()));
      values.put("mDownloadStatus", Integer.valueOf(task.info.getState()));
      values.put("size", Long.valueOf(task.info.getSize()));
      values.put("mCurrentBytes", Long.valueOf(task.info.getDownloaded()));
      values.put("mTotalBytes", Long.valueOf(task.info.getTotalSize()));
      values.put("lastModifTime", Long.valueOf(task.info.getCreateTime()));
      values.put("downloadCount", Long.valueOf(task.info.getUpdateTime()));
      values.put("mDownloadId", Long.valueOf(task.info.getProgress()));
    }
    catch (Exception e)
    {
    }
    return values;
  }

  /**
   * Adds mid, which buildValues leaves out, so a new row gets its key. If insertOrThrow throws,
   * setTransactionSuccessful is skipped and nothing is kept.
   */
  public void insertDownload(DownloadInfo task)
  {
    try
    {
      this.database.beginTransaction();
      ContentValues values = buildValues(task);
      values.put("mid", Integer.valueOf(task.taskId));
      this.database.insertOrThrow("downloads", null, values);
      this.database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        this.database.endTransaction();
      }
      catch (Exception e)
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
    Cursor cursor = null;
    try
    {
      cursor = this.database.rawQuery("SELECT * FROM downloads", null);
      if ((cursor != null) && (cursor.getCount() > 0))
       {
           while (cursor.moveToNext())
           {
              try
              {
              // Each row gets a new task and a new DownloadResource, so loaded objects share
              // nothing with tasks already in memory.
              DownloadInfo task = new DownloadInfo(this.context);
              task.taskId = cursor.getInt(cursor.getColumnIndexOrThrow("mid"));
              task.fuzz = cursor.getInt(cursor.getColumnIndexOrThrow("mFuzz"));
              task.destination = cursor.getInt(cursor.getColumnIndexOrThrow("mDestination"));
              task.visibility = cursor.getInt(cursor.getColumnIndexOrThrow("mVisibility"));
              task.control = cursor.getInt(cursor.getColumnIndexOrThrow("mControl"));
              task.numFailed = cursor.getInt(cursor.getColumnIndexOrThrow("mNumFailed"));
              task.retryAfter = cursor.getInt(cursor.getColumnIndexOrThrow("mRetryAfter"));
              task.redirectCount = cursor.getInt(cursor.getColumnIndexOrThrow("mRedirectCount"));
              if (cursor.getInt(cursor.getColumnIndexOrThrow("mNoIntegrity")) != 1)
              {
                  task.noIntegrity = false;
              }
              else
              {
                  task.noIntegrity = true;
              }
              task.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("mCreateTime"));
              task.hint = cursor.getString(cursor.getColumnIndexOrThrow("mHint"));
              task.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mMimeType"));
              task.className = cursor.getString(cursor.getColumnIndexOrThrow("mClass"));
              task.extras = cursor.getString(cursor.getColumnIndexOrThrow("mExtras"));
              task.cookies = cursor.getString(cursor.getColumnIndexOrThrow("mCookies"));
              task.userAgent = cursor.getString(cursor.getColumnIndexOrThrow("mUserAgent"));
              task.referer = cursor.getString(cursor.getColumnIndexOrThrow("mReferer"));
              task.eTag = cursor.getString(cursor.getColumnIndexOrThrow("mETag"));
              task.auditionUrl = cursor.getString(cursor.getColumnIndexOrThrow("mAuditionUrl"));
              task.format = cursor.getString(cursor.getColumnIndexOrThrow("mFormat"));
              task.info = new DownloadResource();
              task.info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("id")));
              task.info.setName(null, cursor.getString(cursor.getColumnIndexOrThrow("name")));
              task.info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("categoryCode")));
              task.info.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("downloadPath")));
              task.info.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("iconPath")));
              task.info.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("categoryBrief")));
              task.info.setSavedDir(cursor.getString(cursor.getColumnIndexOrThrow("resId")));
              task.info.setApkMd5(cursor.getString(cursor.getColumnIndexOrThrow("marketId")));
              task.info.setFileMd5(cursor.getString(cursor.getColumnIndexOrThrow("marketName")));
              task.info.setSavedPath(cursor.getString(cursor.getColumnIndexOrThrow("mSavedPath")));
              task.info.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("rating")));
              task.info.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("bPackage")));
              // The raw stored status first decides where the byte count comes from, and is only
              // then remapped below.
              int status = cursor.getInt(cursor.getColumnIndexOrThrow("mDownloadStatus"));
              // For running, merging and paused downloads the byte count is taken from the file on disk.
              if (DownloadStatus.isRunningOrMerging(status) || status == Downloads.STATUS_PAUSED)
              {
                // Without a saved path there is no file yet, so nothing is downloaded.
                String savedPath = task.info.getSavedPath();
                // For example, a paused row whose file is now 524288 bytes long loads with 524288
                // downloaded, whatever mCurrentBytes holds; a missing file gives 0.
                File savedFile = savedPath == null ? null : new File(savedPath);
                if (savedFile != null && savedFile.exists())
                    task.info.setDownloaded(savedFile.length());
                else
                    task.info.setDownloaded(0L);
              }
              else
              {
                  // Other statuses keep the last stored byte count.
                  task.info.setDownloaded(cursor.getLong(cursor.getColumnIndexOrThrow("mCurrentBytes")));
              }
              // Statuses other than success, 493 and 197 are reset to 193; 197 becomes 493.
              int mapped = status;
              if (!DownloadStatus.isSuccess(status))
              {
                mapped = status;
                if (status != Downloads.STATUS_MERGE_ERROR)
                {
                  mapped = status;
                  if (status != Downloads.STATUS_MERGING)
                  mapped = Downloads.STATUS_PAUSED;
                }
              }
              status = mapped;
              // The first step leaves a merging status as it is, so this check still sees it and
              // turns it into a merge error rather than paused.
              if (mapped == Downloads.STATUS_MERGING)
                status = Downloads.STATUS_MERGE_ERROR;
              
              // After the remap, a loaded task is only ever successful, a merge error or paused.
              task.info.setState(status);
              task.info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
              task.info.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("mTotalBytes")));
              task.info.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("lastModifTime")));
              task.info.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("downloadCount")));
              task.info.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow("mDownloadId")));
              // getKey reads the saved dir, which is set above; rows with the same saved dir
              // overwrite one another, and a null saved dir becomes the null key.
              datas.put(task.getKey(), task);
              }
              catch (Exception e)
              {
              }
            }
       }
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    return datas;
  }
}
