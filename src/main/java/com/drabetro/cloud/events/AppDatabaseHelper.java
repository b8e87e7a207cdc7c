/*
 * Defines the app's local SQLite schema: five tables for collected items, likes, menu children,
 * read news and platform praise. onCreate builds every table at the current layout. onUpgrade
 * brings an older database forward by running each schema step from the old version onward. Column
 * additions are guarded by columnExists, which reads a table's column names without fetching rows,
 * so a step whose column is already present skips its ALTER.
 */
package com.drabetro.cloud.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.db.BaseDatabaseHelper;
import com.cmstopcloud.librarys.db.DbTableUtils;

public class AppDatabaseHelper extends BaseDatabaseHelper
{
    /**
     * This is the full current layout of collects, and every column that onUpgrade adds also
     * appears here. A new column must therefore go both here and in a new upgrade case.
     */
    private String createCollectsSql = "create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT,contentid int,appid int,title varchar,summary varchar,thumb varchar,images varchar,url varchar,palytime varchar,comments int,menuID int,siteid varchar,type int,created varchar,poster_id int,source varchar,live_stat int,live_starttime varchar,live_is_start int,video varchar,thumb_ratio int,audio_url varchar)";

    private String createZansSql = "create table zans(zanid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,url varchar,siteid varchar,poster_id int, memberid varchar)";

    private String createMenuChildsSql = "create table menuchilds(menuchildsid INTEGER PRIMARY KEY AUTOINCREMENT,sort int,listid int,type varchar,menuid int,parentid int,categoryid int)";

    private String createNewsReadedSql = "create table newsReadedTable(readid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,readed int)";

    private String createPlatformPraiseSql = "create table platformpraise(newsid INTEGER PRIMARY KEY AUTOINCREMENT, contentid varchar)";

    public AppDatabaseHelper(Context context, String DB_NAME, int DB_VERSION)
    {
        super(context, DB_NAME, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        super.onCreate(db);
        DbTableUtils.createTable(db, createCollectsSql, "collects");
        DbTableUtils.createTable(db, createMenuChildsSql, "menuchilds");
        DbTableUtils.createTable(db, createNewsReadedSql, "newsReadedTable");
        DbTableUtils.createTable(db, createPlatformPraiseSql, "platformpraise");
        DbTableUtils.createTable(db, createZansSql, "zans");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 按旧版本号依次向下执行升级
        switch (oldVersion)
        {
            // The cases have no break, so execution starts at the label that matches oldVersion
            // and falls through every later step. For example, oldVersion 12 adds type, created
            // and poster_id, creates zans, adds the seven columns from source to video, then adds
            // memberid to zans. An oldVersion with no label, such as 13, matches only default and
            // runs no step.
            case 1:
                //创建新闻已读数据库
                DbTableUtils.createTable(db, createNewsReadedSql, "newsReadedTable");
            case 9:
                // The check is there because a database may already carry the column, and SQLite
                // rejects ADD COLUMN with a duplicate column name error.
                if (!columnExists(db, "collects", "siteid"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN siteid varchar");
                }
            case 11:
                //创建平台点赞数据库
                DbTableUtils.createTable(db, createPlatformPraiseSql, "platformpraise");
            case 12:
                if (!columnExists(db, "collects", "type"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN type int");
                }
                if (!columnExists(db, "collects", "created"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN created varchar");
                }
                if (!columnExists(db, "collects", "poster_id"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN poster_id int");
                }
            case 15:
                DbTableUtils.createTable(db, createZansSql, "zans");
            case 18:
                if (!columnExists(db, "collects", "source"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN source varchar");
                }
                if (!columnExists(db, "collects", "live_stat"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_stat int");
                }
                if (!columnExists(db, "collects", "live_starttime"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_starttime varchar");
                }
                if (!columnExists(db, "collects", "live_is_start"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_is_start int");
                }
                if (!columnExists(db, "collects", "thumb_ratio"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN thumb_ratio int");
                }
                if (!columnExists(db, "collects", "audio_url"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN audio_url varchar");
                }
                if (!columnExists(db, "collects", "video"))
                {
                    db.execSQL("ALTER TABLE collects ADD COLUMN video varchar");
                }
            case 21:
                if (!columnExists(db, "zans", "memberid"))
                {
                    db.execSQL("ALTER TABLE zans ADD COLUMN memberid varchar");
                }
            // default closes the chain, so a step for a new version goes in as a new case just
            // above it.
            default:
                break;
        }
    }

    /**
     * Returns true only when the query succeeds and the column name appears in its result. Any
     * exception, such as one for a missing table, is printed and gives false.
     */
    private boolean columnExists(SQLiteDatabase db, String table, String column)
    {
        Cursor cursor = null;
        try
        {
            // 只查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null)
            {
                if (cursor.getColumnIndex(column) != -1)
                {
                    return true;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // The cursor is closed in finally so that the early return inside try still releases
            // it.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return false;
    }

}
