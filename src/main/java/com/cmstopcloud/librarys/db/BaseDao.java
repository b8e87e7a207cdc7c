/*
 * Maps beans to table rows by reflection, matching field names to column names. save reads the
 * bean's public static TABLE_NAME and inserts the bean's non-null fields through the subclass's
 * database helper. query runs raw SQL and builds one bean per row. Both get the mapped fields from
 * columns and turn reflection failures into IllegalArgumentException.
 */
package com.cmstopcloud.librarys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps rows to beans by field name: a bean's non-static fields are its columns, and its
 * static String {@code TABLE_NAME} names its table.
 */
public abstract class BaseDao<T> implements DbHelper<T> {
    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    public abstract BaseDatabaseHelper getDatabaseHelper();

    @Override
    public long save(Object entity) {
        try {
            // getField finds only a public TABLE_NAME, declared or inherited; if there is none,
            // the exception below is thrown.
            String table = (String) entity.getClass().getField("TABLE_NAME").get(null);
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                // Null fields are left out, so the insert gives those columns their default.
                if (value == null) {
                    continue;
                }
                // Booleans are stored as 1 or 0, and query reads them back with getInt != 0; for
                // example, true stores 1 and comes back as true.
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    // Float and Double keep their fractions; other Numbers are stored as long, and
                    // anything else as its toString text.
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            return db.insert(table, null, values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a table bean: " + entity.getClass(), e);
        }
    }

    @Override
    public List<T> query(String sql, String[] args, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                // Each row needs a no-argument constructor; without one the whole query fails.
                T item = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Fields with no matching column in the result, or whose value is SQL NULL,
                    // keep the value the constructor gave them.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    // Only int, long, boolean, double, float and String fields, primitive or
                    // boxed, are filled.
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(item, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(item, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(item, cursor.getInt(index) != 0);
                    } else if (type == double.class || type == Double.class) {
                        field.set(item, cursor.getDouble(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(item, cursor.getFloat(index));
                    } else if (type == String.class) {
                        field.set(item, cursor.getString(index));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a table bean: " + clazz, e);
        } finally {
            // The cursor is closed even when building a bean fails.
            cursor.close();
        }
        return list;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up the class chain, stopping before Object, so inherited fields count as columns
        // too.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and transient fields are skipped; setAccessible lets private fields be
                // read and written.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
