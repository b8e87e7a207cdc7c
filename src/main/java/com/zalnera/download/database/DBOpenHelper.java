/*
 * Opens one shared SQLite database, hands table creation and upgrades to DownloadDatabaseHelper,
 * and wraps insert, update, delete and query calls so that database failures are logged rather
 * than thrown. Observers are kept per table name as weak references. After a write that changes
 * rows, every live observer of that table gets dispatchChange(true), and entries whose observer
 * has been garbage-collected are pruned during that pass or during unregistration. Callers reach
 * the single instance through getInstance, which binds it to the application context.
 */
package com.zalnera.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnera.videoplayer.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static DBOpenHelper instance;
	public static final String DB_NAME = "pptv.db";
	public static final int DB_VERSION = 637;

	/**
	 * Maps a table name to the observers of that table, held weakly so a registration does not
	 * keep its owner alive; a cleared entry stays in its set until the next notify or unregister
	 * pass removes it.
	 */
	private HashMap<String, HashSet<WeakReference<ContentObserver>>> observers = new HashMap<String, HashSet<WeakReference<ContentObserver>>>();

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Cleared references are gathered into pruneSet and removed after the loop, because removing
	 * from subs while iterating over it would throw ConcurrentModificationException. Any exception
	 * is caught and logged here, so a failing observer does not surface to the write that
	 * triggered it.
	 */
	private void notifyObservers(String dbTable) {
		try {
			HashSet<WeakReference<ContentObserver>> subs = observers.get(dbTable);
			if (subs == null) {
				return;
			}

			HashSet<WeakReference<ContentObserver>> pruneSet = new HashSet<WeakReference<ContentObserver>>();
			for (WeakReference<ContentObserver> sub : subs) {
				if (sub.get() != null) {
					sub.get().dispatchChange(true);
				} else {
					pruneSet.add(sub);
				}
			}
			for(WeakReference<ContentObserver> prune : pruneSet){
				subs.remove(prune);
			}
			pruneSet.clear();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}
	
	/**
	 * Logs a failed statement instead of rethrowing it. The schema code depends on this: one
	 * failing ALTER in an upgrade does not stop the ALTER statements after it.
	 */
	public static void execSQL(SQLiteDatabase db, String sql){
		try{
			db.execSQL(sql);
		}catch(Exception e){
			LogUtils.error(e.toString());
		}
	}
	
	public static void execSQL(SQLiteDatabase db, String sql, Object[] bindArgs){
		try{
			db.execSQL(sql, bindArgs);
		}catch(Exception e){
			LogUtils.error(e.toString());
		}
	}

	/**
	 * Lazily creates the instance under the class lock; passing the application context keeps the
	 * helper from holding on to a short-lived context.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	public int delete(String dbTable, String whereClause, String[] whereArgs) {
		// Stays -1 when the delete throws, so the result > 0 check notifies only when at least one
		// row was removed; a match of zero rows returns 0 and also skips notification.
		int result = -1;
		try {
			SQLiteDatabase sd = getWritableDatabase();
			result = sd.delete(dbTable, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		
		if (result > 0) {
			notifyObservers(dbTable);
		}
		return result;
	}
	
	/**
	 * Runs a raw statement and, because execSQL reports no row count, notifies observers of
	 * dbTable whether or not any row changed; returns false only when the statement throws.
	 */
	public boolean delete(String dbTable, String execStr) {
		try {
			SQLiteDatabase sd = getReadableDatabase();
			sd.execSQL(execStr);
			notifyObservers(dbTable);
			return true;
		} catch (Exception e) {
			LogUtils.debug("DBOpenHelper delete exception");
		}
		return false;
	}

	public long insert(String dbTable, ContentValues values) {
		long result = -1;
		try {
			result = getWritableDatabase().insert(dbTable, null, values);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		
		// insert returns -1 on failure and the caught-exception path leaves it at -1, so
		// notification follows only a row that was actually written.
		if (-1 != result) {
			notifyObservers(dbTable);
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownloadDatabaseHelper.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version increase goes through the stepwise column additions; any other call drops the
		// downloads table and recreates it empty.
		if(oldVersion < newVersion){
			DownloadDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
		}else{
			DownloadDatabaseHelper.dropTable(db);
			onCreate(db);
		}
	}

	public Cursor query(String dbTable, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return query(dbTable, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	public Cursor query(String dbTable, String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {
		// Returns null instead of throwing when the query fails, so callers must check the cursor
		// before using it.
		try {
			return getWritableDatabase().query(dbTable, projection, selection,
					selectionArgs, groupBy, having, sortOrder);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		return null;
	}

	public Cursor query(String dbTable, String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder, String limit) {
		try {
			return getWritableDatabase().query(dbTable, projection, selection,
					selectionArgs, groupBy, having, sortOrder, limit);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		return null;
	}

	/**
	 * Each call adds a new WeakReference, and WeakReference compares by identity, so registering
	 * the same observer twice stores two entries and that observer gets two dispatches per change.
	 */
	public void registerContentObserver(String dbTable, ContentObserver observer) {
		try {
			HashSet<WeakReference<ContentObserver>> subs = observers.get(dbTable);
			if (subs == null) {
				subs = new HashSet<WeakReference<ContentObserver>>();
				observers.put(dbTable, subs);
			}
			subs.add(new WeakReference<ContentObserver>(observer));
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}
	
	/**
	 * Scans the sets of all tables, not one, and removes entries that point to this observer or to
	 * a collected one; pruneSet is cleared after each set so that removals are not carried over to
	 * the next table.
	 */
	public void unregisterContentObserver(ContentObserver observer) {
		try {
			
			HashSet<WeakReference<ContentObserver>> subs;

			HashSet<WeakReference<ContentObserver>> pruneSet = new HashSet<WeakReference<ContentObserver>>();
			for (HashSet<WeakReference<ContentObserver>> subsValue : observers.values() ) {
				for (WeakReference<ContentObserver> weakObs : subsValue) {
					if (weakObs.get() == null || weakObs.get() == observer) {
						pruneSet.add(weakObs);
					}
				}
				subs = subsValue;
				for(WeakReference<ContentObserver> prune : pruneSet){
					subs.remove(prune);
				}
				pruneSet.clear();
			}
			
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}

	public int update(String dbTable, ContentValues contentvalues,
			String selection, String[] selectionArgs) {
		int result = -1;
		try {
			result = getWritableDatabase().update(dbTable, contentvalues,
					selection, selectionArgs);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		// Notifies only when rows changed: the -1 left by an exception and a zero-row match both
		// skip it.
		if (result > 0) {
			notifyObservers(dbTable);
		}
		return result;
	}
}
