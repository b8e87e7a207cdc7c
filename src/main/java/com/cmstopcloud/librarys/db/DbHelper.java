package com.cmstopcloud.librarys.db;

import java.util.List;

/** A data-access object over one of the app's tables. */
public interface DbHelper<T> {
    BaseDatabaseHelper getDatabaseHelper();

    /**
     * Takes any bean, not just a T, since the table comes from the bean itself.
     */
    long save(Object entity);

    List<T> query(String sql, String[] args, Class<T> clazz);
}
