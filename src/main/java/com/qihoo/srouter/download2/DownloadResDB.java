/*
 * Stores download items in one SQLite table and rebuilds them when loaded. A process-wide instance
 * from get opens the database once through the nested SQLiteOpenHelper. On first open the helper
 * creates the table; on any version change it drops and rebuilds it, which discards stored rows.
 * Writes go through getDownloadResInfoValue, which flattens a DownloadResInfo and its BaseResource
 * into column values, and rows are matched by the integer mid column. loadAllDownloadResInfo reads
 * every row back, takes progress for unfinished downloads from the file on disk and normalises the
 * status, keying the result by resource id.
 */
package com.qihoo.srouter.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadResDB {
    private static final String TAG = "DownloadResDB";
    
    private static final String DB_NAME = "new_downloads.db";
    private static final String DB_TABLE = "downloads";
    /**
     * Any change to this number, up or down, makes the helper drop and recreate the table, so
     * every saved download is lost on that open.
     */
    private static final int DB_VERSION = 116;

    /**
     * Shared instance handed out by get; it is created on the first call and never reset, even
     * after close.
     */
    private static DownloadResDB mSingleton = null;
    
    /** The database that lies underneath this content provider */
    private final SQLiteDatabase mDb;

    /** The database helper to caches the database open */
    private final DatabaseHelper mDatabaseHelper;

    /** The Context that we were created with */
    private Context mContext;

    /**
     * Opens, and if needed creates or rebuilds, the database right away on the calling thread, so
     * construction can throw if the database can't be opened.
     */
    public DownloadResDB(Context context) {
        mContext = context;
        mDatabaseHelper = new DatabaseHelper(context);
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads can't both build an instance. Only the context from the first
     * call is kept; contexts passed later are ignored.
     */
    public synchronized static DownloadResDB get(Context context) {
        if (mSingleton == null) {
            mSingleton = new DownloadResDB(context);
        }
        return mSingleton;
    }

    /**
     * Closes the helper's database, but mSingleton keeps pointing at this instance, so later get
     * calls return the same object.
     */
    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Creates the table that'll hold the download information.
     */
    private void createTable(SQLiteDatabase db) {        
        // Called from onCreate and onUpgrade; the SQLException is rethrown unchanged, so the
        // helper's open fails instead of going on without the table.
        try {
            createDownloadTable(db);
        } catch(SQLException ex) {
            throw ex;
        }
    }
    /**
     * Drops the table that holds the download information.
     */
    private void dropTable(SQLiteDatabase db) {        
        try {
            // IF EXISTS lets the rebuild run even when the table was never created.
            String q = "DROP TABLE IF EXISTS "+DB_TABLE;
            db.execSQL(q);
        } catch(SQLException ex) {
            throw ex;
        }
    }

    /**
     * Creates the table that'll hold the download information.
     */
    private void createDownloadTable(SQLiteDatabase db) throws SQLException {
        try {
            // Columns match the keys from getDownloadResInfoValue plus mid. _id is an internal
            // autoincrement key, while the other methods address rows by mid, which has no unique
            // constraint.
            String q = "CREATE TABLE " + DB_TABLE + "(" + 
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +   "mid INTEGER, "
                    +   "mFuzz INTEGER, "
                    +   "mDestination INTEGER, "
                    +   "mVisibility INTEGER, "
                    +   "mControl INTEGER, "
                    +   "mNumFailed INTEGER, "
                    +   "mRetryAfter INTEGER, "
                    +   "mRedirectCount INTEGER, "
                    +   "mNoIntegrity BOOLEAN, "
                    +   "mCreateTime BIGINT, "
                    +   "mHint TEXT, "
                    +   "mMimeType TEXT, "
                    +   "mClass TEXT, "
                    +   "mExtras TEXT, "
                    +   "mCookies TEXT, "
                    +   "mUserAgent TEXT, "
                    +   "mReferer TEXT, "
                    +   "mETag TEXT, "
                    +   "mAuditionUrl TEXT, "
                    +   "mFormat TEXT, "
                    +   "id TEXT, "
                    +   "name TEXT, "
                    +   "categoryCode TEXT, "
                    +   "downloadPath TEXT, "
                    +   "iconPath TEXT, "
                    +   "categoryBrief TEXT, "
                    +   "resId TEXT, "
                    +   "marketId TEXT, "
                    +   "marketName TEXT, "
                    +   "mSavedPath TEXT, "
                    +   "rating INTEGER, "
                    +   "bPackage INTEGER, "
                    +   "mDownloadStatus INTEGER, "
                    +   "size BIGINT, "
                    +   "mCurrentBytes BIGINT, "
                    +   "mTotalBytes BIGINT, "
                    +   "lastModifTime BIGINT, "
                    +   "downloadCount BIGINT, "
                    +   "mDownloadId BIGINT"         
                    + ");";                        
            db.execSQL(q);
            // SQLite matches column names case-insensitively, so categorycode here resolves to the
            // categoryCode column.
            db.execSQL("CREATE INDEX " + DB_TABLE+"_categorycode_index"+" ON "+DB_TABLE+ "(categorycode)"+";");
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Rewrites every stored column except mid in the rows whose mid equals info.mId. If no row
     * matches nothing is written, and any exception is caught and dropped, so the caller gets no
     * result either way.
     */
    public void updateDownloadResInfo(DownloadResInfo info) {
        try {
            ContentValues values = getDownloadResInfoValue(info);
            // mid is an int, so the clause reads like mid = 42 and needs no quoting.
            String strClause = "mid = " + info.mId;
            mDb.update(DB_TABLE, values, strClause, null);
        } catch (Exception ex) {
        }
    }

    /**
     * 删除数据库中 mid 与给定项相匹配的行
     * @param info 要删除的下载项
     */
    public void deleteDownloadResInfo(DownloadResInfo info) {
        try {      
            // The DELETE is marked successful only after execSQL returns; endTransaction in the
            // finally block then commits it, or rolls it back if execSQL threw. Every row sharing
            // the mid is removed.
            mDb.beginTransaction();  
            String strSql = "DELETE FROM " + DB_TABLE + " WHERE mid = "+info.mId;  
            mDb.execSQL(strSql);  
            mDb.setTransactionSuccessful();  
        } catch (Exception ex) {
        } finally {  
            try {  
                mDb.endTransaction();  
            } catch (Exception ex) {  
                ex.printStackTrace();  
            }  
        } 
    }

    /**
     * Builds values for all columns except _id and mid. If a getter throws, for example because
     * mBaseRes is null, the catch returns the values gathered so far, so callers may write a
     * partial set.
     */
    public ContentValues getDownloadResInfoValue(DownloadResInfo info) {
        ContentValues values = new ContentValues();
        try {
            values.put("mFuzz", info.mFuzz);
            values.put("mDestination", info.mDestination);
            values.put("mVisibility", info.mVisibility);
            values.put("mControl", info.mControl);
            values.put("mNumFailed", info.mNumFailed);
            values.put("mRetryAfter", info.mRetryAfter);
            values.put("mRedirectCount", info.mRedirectCount);
            values.put("mNoIntegrity", info.mNoIntegrity);
            values.put("mCreateTime", info.mCreateTime);
            values.put("mHint", info.mHint);
            values.put("mMimeType", info.mMimeType);
            values.put("mClass", info.mClass);
            values.put("mExtras", info.mExtras);
            values.put("mCookies", info.mCookies);
            values.put("mUserAgent", info.mUserAgent);
            values.put("mReferer", info.mReferer);
            values.put("mETag", info.mETag);
            values.put("mAuditionUrl", info.mAuditionUrl);
            values.put("mFormat", info.mFormat);
            values.put("id", info.mBaseRes.getId());
            values.put("name", info.mBaseRes.getName());
            values.put("categoryCode", info.mBaseRes.getCategoryCode());
            values.put("downloadPath", info.mBaseRes.getDownloadUrl());
            values.put("iconPath", info.mBaseRes.getIconUrl());
            values.put("categoryBrief", info.mBaseRes.getCategoryBrief());
            values.put("resId", info.mBaseRes.getResId());
            values.put("marketId", info.mBaseRes.getMarketId());
            values.put("marketName", info.mBaseRes.getMarketName());
            values.put("mSavedPath", info.mBaseRes.getSavedPath());
            values.put("rating", info.mBaseRes.getRating());
            values.put("bPackage", info.mBaseRes.bPackage());
            values.put("mDownloadStatus", info.mBaseRes.getDownloadStatus());
            values.put("size", info.mBaseRes.getSize());
            values.put("mCurrentBytes", info.mBaseRes.getCurrentBytes());
            values.put("mTotalBytes", info.mBaseRes.getTotalBytes());
            values.put("lastModifTime", info.mBaseRes.getLastModifTime());
            values.put("downloadCount", info.mBaseRes.getDownloadCount());
            // The BaseResource other flag goes into the mDownloadId column, and
            // loadAllDownloadResInfo reads it back with setOtherFlag.
            values.put("mDownloadId", info.mBaseRes.getOtherFlag());
        } catch (Exception ex) {
        }
        return values;
    }

    /**
     * 向数据库中插入新行。
     * @param info 要插入的下载项
     */
    public void insertDownloadResInfo(DownloadResInfo info) {
        // insertOrThrow throws on failure, which skips setTransactionSuccessful, so endTransaction
        // rolls back and the exception is then dropped. Inserting the same mid twice stores two
        // rows.
        try {
            mDb.beginTransaction();  
            ContentValues values = getDownloadResInfoValue(info);
            values.put("mid", info.mId);
            mDb.insertOrThrow(DB_TABLE,null,values);
            mDb.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {  
            try {  
                mDb.endTransaction();  
            } catch (Exception ex) {
            }  
        }
    }

    private BaseResource getCurrentType(int id, ArrayList<App> apps) {
        for(App resource : apps) {
            if(resource.mId == id) {
                return resource;
            }
        }

        return null;
    }
    
    /**
     * Loads all stored downloads, keyed by resource id.
     */
    public HashMap<String, DownloadResInfo> loadAllDownloadResInfo() {
        Cursor c = null;
        
        HashMap<String, DownloadResInfo> downloadsMap = new HashMap<String, DownloadResInfo>();
        try {
            c = mDb.rawQuery("SELECT * FROM " + DB_TABLE, null);
            // An empty table returns the empty map; the finally block still closes the cursor.
            if (null == c || c.getCount() <= 0) {
                return downloadsMap;
            }
            while(c.moveToNext()) {
                DownloadResInfo info = new DownloadResInfo(mContext);
                info.mId = c.getInt(c.getColumnIndexOrThrow("mid"));
                info.mFuzz = c.getInt(c.getColumnIndexOrThrow("mFuzz"));
                info.mDestination = c.getInt(c.getColumnIndexOrThrow("mDestination"));
                info.mVisibility = c.getInt(c.getColumnIndexOrThrow("mVisibility"));
                info.mControl = c.getInt(c.getColumnIndexOrThrow("mControl"));
                info.mNumFailed = c.getInt(c.getColumnIndexOrThrow("mNumFailed"));
                info.mRetryAfter = c.getInt(c.getColumnIndexOrThrow("mRetryAfter"));
                info.mRedirectCount = c.getInt(c.getColumnIndexOrThrow("mRedirectCount"));
                // Booleans are stored as integers, and only 1 reads back as true.
                info.mNoIntegrity = c.getInt(c.getColumnIndexOrThrow("mNoIntegrity")) == 1 ? true : false;
                info.mCreateTime = c.getLong(c.getColumnIndexOrThrow("mCreateTime"));
                info.mHint = c.getString(c.getColumnIndexOrThrow("mHint"));
                info.mMimeType = c.getString(c.getColumnIndexOrThrow("mMimeType"));
                info.mClass = c.getString(c.getColumnIndexOrThrow("mClass"));
                info.mExtras = c.getString(c.getColumnIndexOrThrow("mExtras"));
                info.mCookies = c.getString(c.getColumnIndexOrThrow("mCookies"));
                info.mUserAgent = c.getString(c.getColumnIndexOrThrow("mUserAgent"));
                info.mReferer = c.getString(c.getColumnIndexOrThrow("mReferer"));
                info.mETag = c.getString(c.getColumnIndexOrThrow("mETag"));
                info.mAuditionUrl = c.getString(c.getColumnIndexOrThrow("mAuditionUrl"));
                info.mFormat = c.getString(c.getColumnIndexOrThrow("mFormat"));
                info.mBaseRes = new BaseResource();

                info.mBaseRes.setId(c.getString(c.getColumnIndexOrThrow("id")));
                info.mBaseRes.setName(null, c.getString(c.getColumnIndexOrThrow("name")));
                info.mBaseRes.setCategoryCode(c.getString(c.getColumnIndexOrThrow("categoryCode")));
                info.mBaseRes.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadPath")));
                info.mBaseRes.setIconUrl(c.getString(c.getColumnIndexOrThrow("iconPath")));
                info.mBaseRes.setCategoryBrief(c.getString(c.getColumnIndexOrThrow("categoryBrief")));
                info.mBaseRes.setResId(c.getString(c.getColumnIndexOrThrow("resId")));
                info.mBaseRes.setMarketId(c.getString(c.getColumnIndexOrThrow("marketId")));
                info.mBaseRes.setMarketName(c.getString(c.getColumnIndexOrThrow("marketName")));
                info.mBaseRes.setSavedPath(c.getString(c.getColumnIndexOrThrow("mSavedPath")));
                info.mBaseRes.setRating(c.getInt(c.getColumnIndexOrThrow("rating")));
                info.mBaseRes.setbPackage(c.getInt(c.getColumnIndexOrThrow("bPackage")));
                int downloadStatus = c.getInt(c.getColumnIndexOrThrow("mDownloadStatus"));
                // Unfinished downloads take their progress from the partial file on disk
                if (Downloads.isStatusRunning(downloadStatus) || downloadStatus == Downloads.STATUS_PAUSED) {
                	String savedPathStr = info.mBaseRes.getSavedPath();
                	// A null saved path, or a file that no longer exists, resets progress to 0.
                	// Otherwise the file length becomes the progress: a 3 MB partial file gives
                	// 3,145,728 current bytes, whatever mCurrentBytes holds.
                	File savePath = savedPathStr == null ? null : new File(savedPathStr);
                	if(savePath != null && savePath.exists())
                		info.mBaseRes.setCurrentBytes(savePath.length());
                	else
                		info.mBaseRes.setCurrentBytes(0);
                } else {
                	info.mBaseRes.setCurrentBytes(c.getLong(c.getColumnIndexOrThrow("mCurrentBytes")));
                }
                // Any status that isn't success, merge error or merging becomes STATUS_PAUSED, so
                // a stored running or pending row loads as paused. The check below then turns
                // STATUS_MERGING into STATUS_MERGE_ERROR.
                if (!Downloads.isStatusSuccess(downloadStatus) && downloadStatus != Downloads.STATUS_MERGE_ERROR && downloadStatus != Downloads.STATUS_MERGING) {
                    downloadStatus = Downloads.STATUS_PAUSED;
                }
                if (downloadStatus == Downloads.STATUS_MERGING) {
                    downloadStatus = Downloads.STATUS_MERGE_ERROR;
                }
                info.mBaseRes.setDownloadStatus(downloadStatus);
                info.mBaseRes.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.mBaseRes.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("mTotalBytes")));
                info.mBaseRes.setLastModifTime(c.getLong(c.getColumnIndexOrThrow("lastModifTime")));
                info.mBaseRes.setDownloadCount(c.getLong(c.getColumnIndexOrThrow("downloadCount")));
                info.mBaseRes.setOtherFlag(c.getLong(c.getColumnIndexOrThrow("mDownloadId")));
                // Keyed by resource id: rows sharing a resId overwrite each other, the last one
                // read wins, and a null resId becomes the null key.
                downloadsMap.put(info.getResId(), info);
            }
        } catch (Exception ex) {
        } finally {
            // An exception partway through ends the loop and returns the items built so far; the
            // cursor is closed here in every case.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {}
            }
        }
        return downloadsMap;
    }
    
    /**
     * 该类调用SQLiteOpenHelper的方法.当在调用getReadableDatabase或者
     * getWritableDatabase在没有数据库的时调用onCreate(),
     * 数据库版本升级时调用onUpgrade()
     */ 
    private final class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Name and version pick the database file and decide which of onCreate, onUpgrade or
         * onDowngrade runs on the first getWritableDatabase.
         */
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }
        
        /**
         * Creates database the first time we try to open it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * Drop old tables and create new ones when upgrading to a new version
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // The old rows are not migrated: the table is dropped and rebuilt with the current
            // schema.
            dropTable(db );
            createTable(db );
        }

        /**
         * Drop old tables and create new ones when downgrading to a old version
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
            // Downgrades use the same drop-and-recreate path; SQLiteOpenHelper's default
            // onDowngrade would throw instead.
            onUpgrade(db, oldV, newV);
        }
    }
}
