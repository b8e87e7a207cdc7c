/*
 * Generic DAO tied to the app database "androidinject_db" at schema version 22. It creates its
 * AppDatabaseHelper on first request and reuses it afterwards.
 */
package com.drabetro.cloud.events;

import android.content.Context;

import com.cmstopcloud.librarys.db.BaseDao;
import com.cmstopcloud.librarys.db.BaseDatabaseHelper;

public class DatabaseManager<T> extends BaseDao<T>
{

    private AppDatabaseHelper databaseHelper = null;
    private static final String DATABASE_NAME = "androidinject_db";
    /**
     * Raising this makes the platform call onUpgrade with the stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = 22;

    public DatabaseManager(Context context)
    {
        super(context);
    }

    @Override
    public BaseDatabaseHelper getDatabaseHelper()
    {
        if (databaseHelper == null)
        {
            databaseHelper = new AppDatabaseHelper(context, DATABASE_NAME, DATABASE_VERSION);
        }

        return databaseHelper;
    }
}
