/*
 * Persists upload records in a local SQLite table and turns them back into UploadResInfo objects.
 * A nested SQLiteOpenHelper creates the table and a category-code index on first open. On any
 * version change, up or down, it drops and recreates them, so stored rows do not survive a
 * DB_VERSION change. One writable handle, opened in the constructor, serves every operation, and
 * get hands out a process-wide instance. getUploadResInfoValue maps an object to column values for
 * both insert and update, and loadAllUploadResInfo does the reverse for one USB device,
 * normalising statuses as it reads.
 */
package com.qihoo.srouter.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class UploadResDB {
    private static final String TAG = "UploadResDB";

    private static final String DB_NAME = "new_uploads.db";

    /**
     * Any change to this number, in either direction, runs onUpgrade, which deletes every stored
     * upload.
     */
    private static final int DB_VERSION = 117;

    private static final String DB_TABLE = "uploads";

    /**
     * Created by get on its first call and kept for the life of the process.
     */
    private static UploadResDB mSingleton = null;

    /**
     * The single handle through which every query and write of this instance runs, held open from
     * construction until close.
     */
    private final SQLiteDatabase mDb;

    private final DatabaseHelper mDatabaseHelper;

    public UploadResDB(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
        // getWritableDatabase runs onCreate, onUpgrade or onDowngrade as needed before returning,
        // so constructing this object throws if the database cannot be opened or built.
        mDb = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context of the
     * first call is the one used, and contexts passed later are ignored.
     */
    public synchronized static UploadResDB get(Context context) {
        if (mSingleton == null) {
            mSingleton = new UploadResDB(context);
        }
        return mSingleton;
    }

    /**
     * Closes the shared handle, but the singleton still references this object, so get keeps
     * returning it afterwards.
     */
    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * A failure here propagates out of the helper callback, so opening the database fails rather
     * than finishing without the table.
     */
    private void createTable(SQLiteDatabase db) {
        try {
            createUploadTable(db);
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Removes the table together with its index and all rows; IF EXISTS lets this run on a file
     * where the table was never created.
     */
    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS uploads");
        } catch (SQLException e) {
            throw e;
        }
    }

    private void createUploadTable(SQLiteDatabase db) throws SQLException {
        try {
            // The mid column holds mBaseRes.mId and is the key that update and delete match on. It
            // has no unique constraint, so two rows can share a mid, and both are then updated or
            // deleted together. The mDownloadStatus, downloadCount and mDownloadId columns hold
            // the upload status, the upload count and the other-flag value, as mapped in
            // getUploadResInfoValue.
            db.execSQL("CREATE TABLE uploads(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "mid LONG, "
                    +  "mFuzz INTEGER, "
                    + "mDestination INTEGER, " + "mVisibility INTEGER, " + "mControl INTEGER, "
                    + "mNumFailed INTEGER, " + "mRetryAfter INTEGER, "
                    + "mRedirectCount INTEGER, " + "mNoIntegrity BOOLEAN, " + "mCreateTime BIGINT, "
                    + "mHint TEXT, " + "mMimeType TEXT, " + "mClass TEXT, " + "mExtras TEXT, "
                    + "mCookies TEXT, " + "mUserAgent TEXT, " + "mReferer TEXT, " + "mETag TEXT, "
                    + "mAuditionUrl TEXT, " + "mFormat TEXT, "
                    + "id TEXT, "+ "name TEXT, " +"categoryCode TEXT, "
                    + "uploadFilePath TEXT, "+ "uploadUrl TEXT, "+ "iconPath TEXT, "+ "categoryBrief TEXT, "  + "resId TEXT, " +
                    "marketId TEXT, " + "marketName TEXT, "
                    + "mSavedPath TEXT, " + "rating INTEGER, " + "bPackage INTEGER, "
                    + "mDownloadStatus INTEGER, "
                    + "size BIGINT, "
                    + "mCurrentBytes BIGINT, " + "mTotalBytes BIGINT, "
                    + "lastModifTime BIGINT, " + "downloadCount BIGINT, "
                    + "usbManufacturer TEXT, " + "usbProduct TEXT, "
                    + "mDownloadId BIGINT);");

            // SQLite matches identifiers case-insensitively, so categorycode here refers to the
            // categoryCode column.
            String sql = "CREATE INDEX uploads" + "_categorycode_index" + " ON uploads(categorycode);";
            db.execSQL(sql);
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Rewrites every column except mid and _id in the rows whose mid equals mBaseRes.mId; mid is
     * absent from the values, so it is never changed. If no row matches, nothing is written and no
     * row is inserted, and any failure is discarded without being reported.
     */
    public void updateUploadResInfo(UploadResInfo res) {
        try {
            ContentValues values = getUploadResInfoValue(res);
            String strClause = "mid = " + res.mBaseRes.mId;
            mDb.update(DB_TABLE, values, strClause, null);
        } catch (Exception e) {
        }
    }

    public void deleteUploadResInfo(UploadResInfo res) {
        try {
            // The transaction is marked successful only if execSQL did not throw, so
            // endTransaction commits on success and rolls back otherwise.
            mDb.beginTransaction();
            String sql = "DELETE FROM " +DB_TABLE + " WHERE mid = " + res.mBaseRes.mId;
            mDb.execSQL(sql);
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                // Must run even after a failure so that the transaction begun above is closed on
                // the shared handle.
                mDb.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the column map shared by insert and update, leaving out mid and _id. If a getter
     * throws partway, the exception is dropped and the map is returned with only the columns
     * filled so far, so an update then writes just those.
     */
    public ContentValues getUploadResInfoValue(UploadResInfo res) {
        ContentValues values = new ContentValues();
        try {
            values.put("mFuzz", res.mFuzz);
            values.put("mDestination", res.mDestination);
            values.put("mVisibility", res.mVisibility);
            values.put("mControl", res.mControl);
            values.put("mNumFailed", res.mNumFailed);
            values.put("mRetryAfter", res.mRetryAfter);
            values.put("mRedirectCount", res.mRedirectCount);
            // A boolean is stored as 1 or 0, which loadAllUploadResInfo reads back by comparing
            // with 1.
            values.put("mNoIntegrity", res.mNoIntegrity);
            values.put("mCreateTime", res.mCreateTime);
            values.put("mHint", res.mHint);
            values.put("mMimeType", res.mMimeType);
            values.put("mClass", res.mClass);
            values.put("mExtras", res.mExtras);
            values.put("mCookies", res.mCookies);
            values.put("mUserAgent", res.mUserAgent);
            values.put("mReferer", res.mReferer);
            values.put("mETag", res.mETag);
            values.put("mAuditionUrl", res.mAuditionUrl);
            values.put("mFormat", res.mFormat);
            values.put("id", res.mBaseRes.getId());
            values.put("name", res.mBaseRes.getName());
            values.put("categoryCode", res.mBaseRes.getCategoryCode());
            values.put("uploadFilePath", res.mBaseRes.mUploadFilePath);
            values.put("uploadUrl", res.mBaseRes.mUploadServerUrl);
            values.put("iconPath", res.mBaseRes.getIconUrl());
            values.put("categoryBrief", res.mBaseRes.getCategoryBrief());
            values.put("resId", res.mBaseRes.getResId());
            values.put("marketId", res.mBaseRes.getMarketId());
            values.put("marketName", res.mBaseRes.getMarketName());
            values.put("mSavedPath", res.mBaseRes.getSavedPath());
            values.put("rating", res.mBaseRes.getRating());
            values.put("bPackage", res.mBaseRes.bPackage());
            values.put("mDownloadStatus", res.mBaseRes.getUploadStatus());
            values.put("size", res.mBaseRes.getSize());
            values.put("mCurrentBytes", res.mBaseRes.getCurrentBytes());
            values.put("mTotalBytes", res.mBaseRes.getTotalBytes());
            values.put("lastModifTime", res.mBaseRes.getLastModifTime());
            values.put("downloadCount", res.mBaseRes.getUploadCount());
            values.put("usbManufacturer", res.mBaseRes.usbManufacturer);
            values.put("usbProduct", res.mBaseRes.usbProduct);
            values.put("mDownloadId", res.mBaseRes.getOtherFlag());
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * Adds mid, which getUploadResInfoValue leaves out, and inserts inside a transaction.
     * insertOrThrow raises on failure, which skips setTransactionSuccessful, so endTransaction
     * rolls back. Calling this twice for the same record inserts two rows.
     */
    public void insertUploadResInfo(UploadResInfo res) {
        try {
            mDb.beginTransaction();
            ContentValues values = getUploadResInfoValue(res);
            values.put("mid", res.mBaseRes.mId);
            mDb.insertOrThrow(DB_TABLE, null, values);
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                mDb.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the uploads saved for one USB device, keyed by resource id. Both strings are passed
     * as bound parameters and compared exactly. If two rows share a resId, the one read later
     * replaces the earlier one in the map. Any exception ends the read early and returns whatever
     * was collected so far, and the cursor is closed in every case.
     */
    public HashMap<String, UploadResInfo> loadAllUploadResInfo(String usbManufacturer, String usbProduct) {
        Cursor c = null;
        HashMap<String, UploadResInfo> uploadsMap = new HashMap<String, UploadResInfo>();
        try {
            String[] selectionArgs = {usbManufacturer,usbProduct};
            c = mDb.rawQuery("SELECT * FROM uploads where usbManufacturer=? AND usbProduct=?", selectionArgs);

            if (c == null) {
                return uploadsMap;
            }

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    UploadResInfo res = new UploadResInfo();
                    // getColumnIndexOrThrow throws for a missing column; the exception is caught
                    // below and stops the rest of the load.
                    res.mBaseRes.mId =c.getLong(c.getColumnIndexOrThrow("mid"));
                    res.mFuzz =c.getInt(c.getColumnIndexOrThrow("mFuzz"));
                    res.mDestination = c.getInt(c.getColumnIndexOrThrow("mDestination"));
                    res.mVisibility = c.getInt(c.getColumnIndexOrThrow("mVisibility"));
                    res.mControl = c.getInt(c.getColumnIndexOrThrow("mControl"));
                    res.mNumFailed = c.getInt(c.getColumnIndexOrThrow("mNumFailed"));
                    res.mRetryAfter = c.getInt(c.getColumnIndexOrThrow("mRetryAfter"));
                    res.mRedirectCount = c.getInt(c.getColumnIndexOrThrow("mRedirectCount"));
                    res.mNoIntegrity = c.getInt(c.getColumnIndexOrThrow("mNoIntegrity")) == 1?true:false;
                    res.mCreateTime =c.getLong(c.getColumnIndexOrThrow("mCreateTime"));
                    res.mHint = c.getString(c.getColumnIndexOrThrow("mHint"));
                    res.mMimeType = c.getString(c.getColumnIndexOrThrow("mMimeType"));
                    res.mClass =c.getString(c.getColumnIndexOrThrow("mClass"));
                    res.mExtras = c.getString(c.getColumnIndexOrThrow("mExtras"));
                    res.mCookies = c.getString(c.getColumnIndexOrThrow("mCookies"));
                    res.mUserAgent = c.getString(c.getColumnIndexOrThrow("mUserAgent"));
                    res.mReferer = c.getString(c.getColumnIndexOrThrow("mReferer"));
                    res.mETag = c.getString(c.getColumnIndexOrThrow("mETag"));
                    res.mAuditionUrl = c.getString(c.getColumnIndexOrThrow("mAuditionUrl"));
                    res.mFormat = c.getString(c.getColumnIndexOrThrow("mFormat"));
                    res.mBaseRes.setId(c.getString(c.getColumnIndexOrThrow("id")));
                    res.mBaseRes.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    res.mBaseRes.setCategoryCode(c.getString(c.getColumnIndexOrThrow("categoryCode")));
                    res.mBaseRes.mUploadFilePath = c.getString(c.getColumnIndexOrThrow("uploadFilePath"));
                    res.mBaseRes.mUploadServerUrl = c.getString(c.getColumnIndexOrThrow("uploadUrl"));
                    res.mBaseRes.setIconUrl(c.getString(c.getColumnIndexOrThrow("iconPath")));
                    res.mBaseRes.setCategoryBrief(c.getString(c.getColumnIndexOrThrow("categoryBrief")));
                    res.mBaseRes.setResId(c.getString(c.getColumnIndexOrThrow("resId")));
                    res.mBaseRes.setMarketId(c.getString(c.getColumnIndexOrThrow("marketId")));
                    res.mBaseRes.setMarketName(c.getString(c.getColumnIndexOrThrow("marketName")));
                    res.mBaseRes.setSavedPath(c.getString(c.getColumnIndexOrThrow("mSavedPath")));
                    res.mBaseRes.setRating(c.getInt(c.getColumnIndexOrThrow("rating")));
                    res.mBaseRes.setbPackage(c.getInt(c.getColumnIndexOrThrow("bPackage")));
                    // The status is read here but set only after the checks below, which leave
                    // every loaded record in a success status, STATUS_MERGE_ERROR or
                    // STATUS_PAUSED.
                    int status = c.getInt(c.getColumnIndexOrThrow("mDownloadStatus"));
                    res.mBaseRes.setCurrentBytes(c.getLong(c.getColumnIndexOrThrow("mCurrentBytes")));
                    // Unfinished statuses other than 493 and 197 are reset to 193; 197 is restored as 493
                    if (!Uploads.isStatusSuccess(status) && status != Uploads.STATUS_MERGE_ERROR && status != Uploads.STATUS_MERGING) {
                        status = Uploads.STATUS_PAUSED;
                    }
                    if (status == Uploads.STATUS_MERGING) {
                        status = Uploads.STATUS_MERGE_ERROR;
                    }
                    res.mBaseRes.setUploadStatus(status);
                    res.mBaseRes.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                    res.mBaseRes.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("mTotalBytes")));
                    res.mBaseRes.setLastModifTime(c.getLong(c.getColumnIndexOrThrow("lastModifTime")));
                    res.mBaseRes.setUploadCount(c.getLong(c.getColumnIndexOrThrow("downloadCount")));

                    res.mBaseRes.usbManufacturer = c.getString(c.getColumnIndexOrThrow("usbManufacturer"));
                    res.mBaseRes.usbProduct = c.getString(c.getColumnIndexOrThrow("usbProduct"));
                    res.mBaseRes.setOtherFlag(c.getLong(c.getColumnIndexOrThrow("mDownloadId")));

                    uploadsMap.put(res.getResId(), res);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
            }
        }

        return uploadsMap;
    }

    /**
     * Manages the schema lifecycle of the database file. It is a non-static inner class calling
     * the outer createTable and dropTable, so it exists only inside an UploadResDB.
     */
    private final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration: the old table and all its rows are dropped before the fresh
            // one is created, whatever the two versions are.
            dropTable(db);
            createTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // SQLiteOpenHelper throws on a lower version unless this is overridden; delegating
            // makes a downgrade reset the table as well.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

}
