/*
 * Holds analytics events in a local SQLite table until they are uploaded. getInstance returns one
 * DAO bound to the current application context. getDatabaseHelper lazily creates the database, and
 * insert, queryAll and delete all go through it. Rows come back oldest first by id, so a caller
 * can upload and delete them in that order.
 */
package com.drabetro.cloud.gservice.db;

import android.content.Context;

import com.cmstopcloud.librarys.db.BaseDao;
import com.cmstopcloud.librarys.db.BaseDatabaseHelper;
import com.drabetro.cloud.gservice.utils.AppContext;

import java.util.List;

/** The analytics events waiting for upload, in table {@code cached_records} of the database {@code collect_cache}. */
public class CacheDao extends BaseDao<CachedRecord> {
    private static CacheDao instance;
    private BaseDatabaseHelper helper;

    private CacheDao(Context context) {
        super(context);
    }

    /** The events of the running app (its Application's context). */
    public static synchronized CacheDao getInstance() {
        // The DAO is rebuilt when AppContext holds a different context, so the cached instance
        // never keeps an older one.
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new CacheDao(AppContext.getContext());
        }
        return instance;
    }

    @Override
    public synchronized BaseDatabaseHelper getDatabaseHelper() {
        // The helper is created once per DAO. The method is synchronized, so two threads cannot
        // each create a helper.
        if (helper == null) {
            helper = new BaseDatabaseHelper(context, "collect_cache", 1) {
                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    // This runs only when the database file is first created. AUTOINCREMENT ids
                    // only grow, so ordering by id gives insertion order.
                    db.execSQL("create table " + CachedRecord.TABLE_NAME
                            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
                }
            };
        }
        return helper;
    }

    public long insert(CachedRecord record) {
        return save(record);
    }

    public List<CachedRecord> queryAll() {
        return query("select * from " + CachedRecord.TABLE_NAME + " order by id", null, CachedRecord.class);
    }

    public void delete(CachedRecord record) {
        // A record that was never saved has a null id. String.valueOf then gives "null", which
        // matches no row.
        getDatabaseHelper().getWritableDatabase().delete(CachedRecord.TABLE_NAME, "id = ?",
                new String[]{String.valueOf(record.getId())});
    }
}
