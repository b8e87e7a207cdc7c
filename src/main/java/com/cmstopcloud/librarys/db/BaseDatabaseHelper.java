package com.cmstopcloud.librarys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database's open helper; subclasses create their tables in onCreate and migrate in onUpgrade.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    public BaseDatabaseHelper(Context context, String name, int version) {
        // A null factory gives the platform's default cursors.
        super(context, name, null, version);
    }

    /**
     * Empty here: a subclass that does not override this gets a database with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty here: raising the version changes nothing unless a subclass migrates.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
