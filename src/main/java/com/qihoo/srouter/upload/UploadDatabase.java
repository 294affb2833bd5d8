/*
 * Stores upload tasks in one SQLite table, uploads, with rows matched by the mid column, which
 * holds info.createTime. toContentValues maps task fields to columns and queryByUsb maps them
 * back, so the two must change together. Writes go to the one writable database opened in the
 * constructor, and their exceptions are swallowed, so callers learn nothing when a row is not
 * written. A load rewrites restored statuses.
 */
package com.qihoo.srouter.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class UploadDatabase {
    /**
     * Built on the first getInstance call with that call's context; contexts passed to later calls
     * are ignored.
     */
    private static UploadDatabase instance;
    private final UploadDatabaseHelper helper;
    private final SQLiteDatabase database;

    public UploadDatabase(Context context) {
        helper = new UploadDatabaseHelper(this, context);
        // Opening here runs the helper's onCreate or onUpgrade, so a schema error rethrown by
        // createTables surfaces from this constructor.
        database = helper.getWritableDatabase();
    }

    public static synchronized UploadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UploadDatabase(context);
        }
        return instance;
    }

    /**
     * Any SQLException goes on to the caller, which here is a helper callback.
     */
    void createTables(SQLiteDatabase db) {
        try {
            createUploadsTable(db);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    void dropTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS uploads");
        } catch (SQLException ex) {
            throw ex;
        }
    }

    void createUploadsTable(SQLiteDatabase db) {
        try {
            // mid has no unique constraint, so two inserts with the same createTime give two rows,
            // and update and delete then touch both.
            db.execSQL("CREATE TABLE uploads(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid LONG, mFuzz INTEGER, mDestination INTEGER, mVisibility INTEGER, mControl INTEGER, mNumFailed INTEGER, mRetryAfter INTEGER, mRedirectCount INTEGER, mNoIntegrity BOOLEAN, mCreateTime BIGINT, mHint TEXT, mMimeType TEXT, mClass TEXT, mExtras TEXT, mCookies TEXT, mUserAgent TEXT, mReferer TEXT, mETag TEXT, mAuditionUrl TEXT, mFormat TEXT, id TEXT, name TEXT, categoryCode TEXT, uploadFilePath TEXT, uploadUrl TEXT, iconPath TEXT, categoryBrief TEXT, resId TEXT, marketId TEXT, marketName TEXT, mSavedPath TEXT, rating INTEGER, bPackage INTEGER, mDownloadStatus INTEGER, size BIGINT, mCurrentBytes BIGINT, mTotalBytes BIGINT, lastModifTime BIGINT, downloadCount BIGINT, usbManufacturer TEXT, usbProduct TEXT, mDownloadId BIGINT);");
            // SQLite matches column names without regard to case, so categorycode names the
            // categoryCode column, which holds the status text.
            db.execSQL("CREATE INDEX " + "uploads_categorycode_index" + " ON " + "uploads" + "(categorycode)" + ";");
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Rewrites every column except mid and _id in the rows whose mid equals info.createTime. If no
     * row matches, nothing changes, and any exception is dropped.
     */
    public void update(UploadTask task) {
        try {
            ContentValues values = this.toContentValues(task);
            String where = "mid = " + task.info.createTime;
            this.database.update("uploads", values, where, (String[]) null);
        } catch (Exception ex) {
        }

    }

    /**
     * Removes every row with this mid inside a transaction. A failure before
     * setTransactionSuccessful means endTransaction rolls the delete back.
     */
    public void delete(UploadTask task) {
        SQLiteDatabase database = this.database;

        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM uploads WHERE mid = " + task.info.createTime);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Fills every column except mid and _id. Many columns hold fields with other names: id holds
     * the upload url, name the md5, categoryCode the status text, uploadFilePath remoteName,
     * uploadUrl remoteHost, iconPath the server response, categoryBrief the file name, resId the
     * local path, marketId the error code, marketName the save path, mSavedPath the remark, rating
     * the error type, bPackage the state, mDownloadStatus the result code, size the file size,
     * mCurrentBytes the offset, mTotalBytes the uploaded size, lastModifTime the duration,
     * downloadCount the end time, usbManufacturer ssid, usbProduct bssid and mDownloadId the start
     * time.
     */
    public ContentValues toContentValues(UploadTask task) {
        ContentValues values = new ContentValues();

        // An exception partway through stops the filling, and the values put so far are still
        // returned.
        try {

            values.put("mFuzz", Integer.valueOf(task.fuzz));
            values.put("mDestination", Integer.valueOf(task.destination));
            values.put("mVisibility", Integer.valueOf(task.visibility));
            values.put("mControl", Integer.valueOf(task.control));
            values.put("mNumFailed", Integer.valueOf(task.numFailed));
            values.put("mRetryAfter", Integer.valueOf(task.retryAfter));
            values.put("mRedirectCount", Integer.valueOf(task.redirectCount));
            // The Boolean is stored as 1 or 0, which is why queryByUsb compares the column with 1.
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

            values.put("id", task.info.getUploadUrl());
            values.put("name", task.info.getMd5());
            values.put("categoryCode", task.info.getStatusText());
            values.put("uploadFilePath", task.info.remoteName);

            values.put("uploadUrl", task.info.remoteHost);
            values.put("iconPath", task.info.getServerResponse());
            values.put("categoryBrief", task.info.getFileName());
            values.put("resId", task.info.getLocalPath());
            values.put("marketId", task.info.getErrorCode());
            values.put("marketName", task.info.getSavePath());
            values.put("mSavedPath", task.info.getRemark());
            values.put("rating", Integer.valueOf(task.info.getErrorType()));
            values.put("bPackage", Integer.valueOf(task.info.getState()));
            values.put("mDownloadStatus", Integer.valueOf(task.info.resolveResultCode()));
            values.put("size", Long.valueOf(task.info.getFileSize()));
            values.put("mCurrentBytes", Long.valueOf(task.info.getUploadOffset()));
            values.put("mTotalBytes", Long.valueOf(task.info.getUploadedSize()));
            values.put("lastModifTime", Long.valueOf(task.info.getDuration()));
            values.put("downloadCount", Long.valueOf(task.info.getEndTime()));
            values.put("usbManufacturer", task.info.ssid);
            values.put("usbProduct", task.info.bssid);
            values.put("mDownloadId", Long.valueOf(task.info.getStartTime()));
        } catch (Exception ex) {
        }

        return values;
    }

    /**
     * Adds mid, which update never sets, and inserts inside a transaction. insertOrThrow raises on
     * a failed insert, the catch drops the exception and endTransaction rolls the insert back.
     */
    public void insert(UploadTask task) {
        SQLiteDatabase database = this.database;

        try {
            database.beginTransaction();
            ContentValues values = this.toContentValues(task);
            values.put("mid", Long.valueOf(task.info.createTime));
            database.insertOrThrow("uploads", null, values);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
            }

        }

    }

    /**
     * Returns the tasks whose stored ssid and bssid equal manufacturer and product, keyed by local
     * path; when rows share a path, only the last one read stays. An empty result gives an empty
     * map, and an error gives the tasks built before it.
     */
    public HashMap queryByUsb(String manufacturer, String product) {
        HashMap map = new HashMap();
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM uploads where usbManufacturer=? AND usbProduct=?";
            String[] args = new String[]{manufacturer, product};
            cursor = this.database.rawQuery(query, args);
            if (cursor == null || cursor.getCount() <= 0)
                return map;

            while (cursor.moveToNext()) {
                // The constructor stamps createTime and startTime with the current time.
                // createTime and the info fields are overwritten below, but task.startTime keeps
                // the load time.
                UploadTask task = new UploadTask();
                task.info.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("mid"));
                task.fuzz = cursor.getInt(cursor.getColumnIndexOrThrow("mFuzz"));

                task.destination = cursor.getInt(cursor.getColumnIndexOrThrow("mDestination"));
                task.visibility = cursor.getInt(cursor.getColumnIndexOrThrow("mVisibility"));
                task.control = cursor.getInt(cursor.getColumnIndexOrThrow("mControl"));
                task.numFailed = cursor.getInt(cursor.getColumnIndexOrThrow("mNumFailed"));
                task.retryAfter = cursor.getInt(cursor.getColumnIndexOrThrow("mRetryAfter"));
                task.redirectCount = cursor.getInt(cursor.getColumnIndexOrThrow("mRedirectCount"));
                task.noIntegrity = cursor.getInt(cursor.getColumnIndexOrThrow("mNoIntegrity")) == 1;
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
                task.info.setUploadUrl(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                task.info.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                task.info.setStatusText(cursor.getString(cursor.getColumnIndexOrThrow("categoryCode")));
                task.info.remoteName = cursor.getString(cursor.getColumnIndexOrThrow("uploadFilePath"));

                task.info.remoteHost = cursor.getString(cursor.getColumnIndexOrThrow("uploadUrl"));
                task.info.setServerResponse(cursor.getString(cursor.getColumnIndexOrThrow("iconPath")));
                task.info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("categoryBrief")));
                task.info.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("resId")));
                task.info.setErrorCode(cursor.getString(cursor.getColumnIndexOrThrow("marketId")));

                task.info.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("marketName")));
                task.info.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("mSavedPath")));
                task.info.setErrorType(cursor.getInt(cursor.getColumnIndexOrThrow("rating")));
                task.info.setState(cursor.getInt(cursor.getColumnIndexOrThrow("bPackage")));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("mDownloadStatus"));
                task.info.setUploadOffset(cursor.getLong(cursor.getColumnIndexOrThrow("mCurrentBytes")));
                // Restored tasks that were neither finished nor in 493/197 become 193; 197 is stored back as 493
                if (!UploadStatus.isSuccessStatus(status) && status != Uploads.STATUS_MERGE_ERROR && status != Uploads.STATUS_MERGING) {
                    status = Uploads.STATUS_PAUSED;
                }

                if (status == Uploads.STATUS_MERGING) {
                    status = Uploads.STATUS_MERGE_ERROR;
                }
                // Set after the remap, so callers see the remapped code rather than the stored
                // one.
                task.info.setResultCode(status);
                task.info.setUploadedSizeAndFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                // Runs after setUploadedSizeAndFileSize, so where both calls set the uploaded
                // size, the mTotalBytes value stays.
                task.info.setUploadedSize(cursor.getLong(cursor.getColumnIndexOrThrow("mTotalBytes")));
                task.info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("lastModifTime")));
                task.info.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("downloadCount")));
                task.info.ssid = cursor.getString(cursor.getColumnIndexOrThrow("usbManufacturer"));
                task.info.bssid = cursor.getString(cursor.getColumnIndexOrThrow("usbProduct"));
                task.info.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("mDownloadId")));
                map.put(task.getKey(), task);
            }

        } catch (Exception ex) {
        } finally {
            // The cursor is closed on every path, including the early return for an empty result.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }

        }

        return map;
    }
}
