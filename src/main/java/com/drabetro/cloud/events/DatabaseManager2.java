/*
 * Gives one shared instance that runs table reads and writes through whatever DbHelper the caller
 * passes, and keeps no database of its own. Every method is synchronized on that instance, so
 * calls from different threads run one at a time. The count and select queries build their SQL by
 * appending the caller's where text directly to the table name.
 */
package com.drabetro.cloud.events;

import android.content.Context;
import android.database.Cursor;

import com.cmstopcloud.librarys.db.DbHelper;
import com.drabetro.cloud.entities.ZanData;

import java.util.List;

/**
 * The app's one entry to its tables: each call names the DAO that opens the database.
 */
public class DatabaseManager2 {
    private static DatabaseManager2 instance;

    private DatabaseManager2() {
    }

    /**
     * The context is not used, and the first call creates the single instance.
     */
    public static synchronized DatabaseManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager2();
        }
        return instance;
    }

    public synchronized <T> boolean exists(DbHelper<T> dao, Class<T> clazz, String table, String where, String[] args) {
        // The where text must be empty or begin with a space, such as " where contentid = ?",
        // which gives "select count(*) from zans where contentid = ?". The args fill in its ?
        // marks in order.
        Cursor cursor = dao.getDatabaseHelper().getReadableDatabase().rawQuery("select count(*) from " + table + where, args);
        try {
            // An empty cursor returns false. The finally block closes the cursor even when reading
            // the count throws.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized <T> List<T> query(DbHelper<T> dao, Class<T> clazz, String table, String where, String[] args) {
        return dao.query("select * from " + table + where, args, clazz);
    }

    public synchronized long insert(DbHelper<?> dao, Object entity) {
        return dao.save(entity);
    }

    public synchronized void clearTable(DbHelper<?> dao, String table) {
        // Passing a null where clause deletes every row but keeps the table itself.
        dao.getDatabaseHelper().getWritableDatabase().delete(table, null, null);
    }

    /** Keeps a like (a row of {@code zans}). */
    public synchronized long saveZanData(DatabaseManager<ZanData> dao, ZanData zanData) {
        return insert(dao, zanData);
    }
}
