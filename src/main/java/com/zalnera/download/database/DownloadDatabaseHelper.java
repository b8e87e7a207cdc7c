/*
 * Gives access to the downloads table. A singleton forwards inserts, updates, deletes, queries and
 * observer registration to the shared DBOpenHelper, with the table name filled in. Static methods
 * hold the table's creation statement and its stepwise upgrade, which DBOpenHelper calls from its
 * lifecycle callbacks, plus lookups by link or id, a summed size for one channel and a bulk
 * rewrite of stored paths. Writes made through the instance methods notify observers registered
 * here; updateDownloadPosition writes straight to the database and sends no notification.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtils;

public class DownloadDatabaseHelper implements DbDelHelper {
	public static final String DB_TABLE = "downloads";
	
	private static DownloadDatabaseHelper instance;
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * Reads the _id of the row the cursor is currently on and deletes by that id. The cursor must
	 * already point at a row, and a cursor without an _id column makes getColumnIndexOrThrow
	 * throw.
	 */
	public void delete(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		
		int result = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		this.delete("_id == ?", new String[] { String.valueOf(result) });
	}
	
	/**
	 * Deletes by primary key. DBOpenHelper.delete already turns database errors into -1, and the
	 * row count is discarded here.
	 */
	public void delete(int downloadIDLong) {
		try {
			this.delete("_id == ?", new String[] { String.valueOf(downloadIDLong) });
		} catch (Exception e) {
			// Ignore
		}
	}
	
	/**
	 * Goes through the logging wrapper, so a failed drop is only logged and DBOpenHelper.onUpgrade
	 * still goes on to onCreate.
	 */
	public static void dropTable(SQLiteDatabase db){
		DBOpenHelper.execSQL(db, "DROP TABLE IF EXISTS " + DownloadDatabaseHelper.DB_TABLE);
	}

	private DownloadDatabaseHelper(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * Moves the cursor to its first row before reading, so the caller's position is lost. Returns
	 * null for a null or empty cursor, or when the app_link column is missing (the exception is
	 * caught).
	 */
	public static String getApkLink(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst() || cursor.isClosed()) {
			return null;
		}

		try {
			return cursor.getString(cursor.getColumnIndexOrThrow("app_link"));
		} catch (Exception e) {
			LogUtils.debug("exception ");
		}
		return null;
	}

	/**
	 * The link is bound as an argument, not concatenated. String.valueOf turns a null apkLink into
	 * the text "null", which is then matched like any other value. The caller owns the returned
	 * cursor and must close it.
	 */
	public static Cursor getCursorByApkLink(Context context, String apkLink) {
		return getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM " + DB_TABLE + " WHERE app_link = ?", new String[] { String.valueOf(apkLink) });
	}

	/**
	 * Returns only rows whose control is 6, 2 or 1, so an existing id with any other control value
	 * gives an empty cursor; the caller must close the cursor.
	 */
	public static Cursor getCursorById(Context context, long id) {
		return getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM " + DownloadDatabaseHelper.DB_TABLE + " WHERE _id = " + id
						+ " AND control IN(6,2,1)", null);
	}

	/**
	 * Sums total_bytes over the channel's rows that have control 3 and a video mimetype or no
	 * mimetype. Returns 0 for a null context, an empty channelVid or any exception.
	 */
	public static long getDownloadedChannelTotalSize(Context context, String channelVid) {
		long result = 0L;
		if (context == null) {
			return result;
		}
		
		if(TextUtils.isEmpty(channelVid)){
			return result;
		}
		
		try {
			Cursor cursor = getInstance(context).dbOpenHelper.getReadableDatabase().rawQuery(
					"SELECT SUM(total_bytes) AS TotalSize FROM " + DownloadDatabaseHelper.DB_TABLE + " WHERE " 
					+ "channel_vid == ? AND " 
					+ "control == '3"
					+ "' AND (mimetype is null OR mimetype" 
					+ " in ('video/mp4','video/mp4-local','video/virtual') )", new String[] { channelVid });
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				result = cursor.getLong(cursor.getColumnIndexOrThrow("TotalSize"));
			}

			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same lazy singleton as DBOpenHelper; both share the one DBOpenHelper instance obtained in
	 * the constructor.
	 */
	public static synchronized DownloadDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Creates the whole current schema in one statement, including every column that the upgrade
	 * steps add; IF NOT EXISTS makes it do nothing when the table already exists.
	 */
	public static void onCreate(SQLiteDatabase db) {
		DBOpenHelper.execSQL(db, "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uri TEXT, " + "method INTEGER, " + "entity TEXT, " + "no_integrity BOOLEAN default 1, " + "hint TEXT, "
				+ "otaupdate BOOLEAN, " + "_data TEXT, " + "mimetype TEXT, " + "destination INTEGER, " + "no_system BOOLEAN, "
				+ "visibility INTEGER, " + "control INTEGER default 0, " + "last_control INTEGER default 0,"
				+ "status INTEGER default 0, " + "numfailed INTEGER, " + "lastmod BIGINT, " + "notificationpackage TEXT, "
				+ "notificationclass TEXT, " + "notificationextras TEXT, " + "cookiedata TEXT, " + "useragent TEXT, "
				+ "referer TEXT, " + "total_bytes INTEGER, " + "current_bytes INTEGER, " + "etag TEXT, " + "uid INTEGER, "
				+ "otheruid INTEGER, " + "title TEXT, " + "description TEXT, " + "scanned BOOLEAN, " + "download_speed INTEGER, "
				+ "channel_vid INTEGER, " + "channel_imgurl TEXT, " + "channel_act TEXT, " + "channel_mark INTEGER, "
				+ "channel_duration INTEGER, " + "channel_playcode TEXT, " + "total_time INTEGER, " + "channel_type TEXT, "
				+ "channel_name TEXT, " + "playlink_id INTEGER, " + "ft INTEGER, " + "video_title TEXT," + "video_sloturl TEXT,"
				+ "channel_vt TEXT," + "video_bitrate TEXT," + "app_sid TEXT, " + "app_icon TEXT, " + "app_link TEXT, "
				+ "app_finish_report TEXT, " + "app_start_report TEXT, " + "app_package TEXT, " + "allow_3g INTEGER, "
				+ "virtual_weburl TEXT, " + "virtual_siteid TEXT, " + "virtual_extid TEXT, " + "virtual_contenttype TEXT, "
				+ "app_install TEXT, " + "app_installsuc TEXT, " + "uuid TEXT, " + "location_code TEXT,"
				+ "read integer, " + "cid TEXT, " 
				+ "ppType TEXT );");
	}

	/**
	 * Each block raises oldVerison to its own threshold, so the blocks run as a chain starting at
	 * the first threshold above the stored version. Example: a stored version of 614 skips the
	 * first four blocks, then runs the 617, 619, 620, 626 and final blocks, which add app_sid
	 * through ppType.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVerison, int nowVersion) {
		// each step adds the columns introduced in that schema version
		if (oldVerison < 604) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN total_time INTEGER");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN channel_type TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN channel_name TEXT");
			oldVerison = 604;
		}

		if (oldVerison < 606) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN playlink_id INTEGER");
			oldVerison = 606;
		}

		if (oldVerison < 612) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN ft INTEGER");
			oldVerison = 612;
		}

		if (oldVerison < 614) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN video_title TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN video_sloturl TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN channel_vt TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN video_bitrate TEXT");
			oldVerison = 614;
		}

		if (oldVerison < 617) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_sid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_icon TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_link TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_package TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_start_report TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_finish_report TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN allow_3g INTEGER");
			oldVerison = 617;
		}

		if (oldVerison < 619) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN virtual_weburl TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN virtual_siteid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN virtual_extid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN virtual_contenttype TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_install TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN app_installsuc TEXT");
			oldVerison = 619;
		}

		if (oldVerison < 620) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN uuid TEXT");
			oldVerison = 620;
		}

		if (oldVerison < 626) {
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN location_code TEXT");
			oldVerison = 626;

		}
		
		// This block runs for any version from 626 up to DB_VERSION. If DB_VERSION is raised
		// without a new threshold, the block runs again on each later upgrade: its ALTERs fail on
		// columns that already exist and are only logged, while the update still sets read to 1 on
		// every row.
		if (oldVerison < DBOpenHelper.DB_VERSION) {
			try {
				DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN read integer" );
			} catch (Throwable e) {
				LogUtils.error(String.valueOf(e), e);
			}
			try {
				// Marks every row present at upgrade time as read = 1. The column has no default,
				// so rows inserted later get whatever value the inserter supplies.
				DBOpenHelper.execSQL(db, "update " + DownloadDatabaseHelper.DB_TABLE + " set read = 1" );
			} catch (Throwable e) {
				LogUtils.error(String.valueOf(e), e);
			}
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN cid TEXT");
			DBOpenHelper.execSQL(db, "ALTER TABLE " + DownloadDatabaseHelper.DB_TABLE + " ADD COLUMN ppType TEXT");
		}
	}
	
	/**
	 * Runs its statement directly on the database, so errors reach the caller and no observers are
	 * notified; the method always returns 0. SQL || adds no separator: a path "/sdcard/dl" with
	 * hint "a.mp4" stores "/sdcard/dla.mp4", so the path must carry its own trailing slash.
	 */
	public static int updateDownloadPosition(Context context, String path) {
		SQLiteDatabase sd = DownloadDatabaseHelper.getInstance(context).dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_data", path + "");
		
		// prefixes the stored file name (hint) of not yet started downloads with the new path
		sd.execSQL("update " + DB_TABLE + " set _data= ? || hint " + "  where current_bytes = 0 and control != 1",
				new Object[] { String.valueOf(path) });
		return 0;
	}

	/**
	 * Every instance write goes through DBOpenHelper under the downloads table name, which links
	 * these writes to the observers registered through this class.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		return dbOpenHelper.delete(DB_TABLE, whereClause, whereArgs);
	}
	
	/**
	 * Removes rows whose control is not 3 and that either have the package mimetype or lack a
	 * channel_type, so rows with control 3 are kept. The delete it calls already catches database
	 * errors.
	 */
	@Override
	public void deleteAll() {

		try {
			this.delete("control != '3' AND (mimetype='application/vnd.android.package-archive' OR channel_type IS NULL)",
					null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}

	public long insert(ContentValues values) {
		return dbOpenHelper.insert(DB_TABLE, values);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return query(projection, selection, selectionArgs, null, null, sortOrder);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
		return dbOpenHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder,
			String limit) {
		return dbOpenHelper.query(DB_TABLE, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
	}

	/**
	 * The observer is stored under the downloads table, so it fires after any write through
	 * DBOpenHelper that names that table, not only writes made through this class.
	 */
	public void registerContentObserver(ContentObserver observer) {
		dbOpenHelper.registerContentObserver(DB_TABLE, observer);
	}
	
	/**
	 * Removal is not limited to the downloads table: the observer is dropped from every table it
	 * was registered under.
	 */
	public void unregisterContentObserver(ContentObserver observer) {
		dbOpenHelper.unregisterContentObserver(observer);
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		return dbOpenHelper.update(DB_TABLE, values, whereClause, whereArgs);
	}
}
