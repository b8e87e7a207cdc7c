/*
 * Creates a table only when sqlite_master lists no table of that name. The name is bound as a
 * query argument, and the cursor is closed before the create statement runs.
 */
package com.cmstopcloud.librarys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbTableUtils {
    /** Runs the create statement unless the table is already there. */
    public static void createTable(SQLiteDatabase db, String sql, String table) {
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table});
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL(sql);
    }
}
