package com.bravano.vvportal.database.dao.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * The connection that DatabaseManager hands out. Close it through DatabaseManager.closeDatabase,
 * which closes it once no one else holds it.
 */
public class DatabaseWrapper {
    private final SQLiteDatabase db;

    DatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    void close() {
        db.close();
    }
}
