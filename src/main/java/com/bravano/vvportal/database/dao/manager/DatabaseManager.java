package com.bravano.vvportal.database.dao.manager;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared, counted connection. The first openDatabase opens the database, each closeDatabase
 * matches one openDatabase, and the last closeDatabase closes it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final SQLiteOpenHelper databaseHelper;
    private int openCounter;
    private DatabaseWrapper database;

    private DatabaseManager(SQLiteOpenHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    // The app hands in its database helper once, before any openDatabase.
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized DatabaseWrapper openDatabase() {
        if (openCounter == 0) {
            database = new DatabaseWrapper(databaseHelper.getWritableDatabase());
        }
        openCounter++;
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
