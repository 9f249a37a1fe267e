/*
 * Runs the migrations end to end under Robolectric and prints what they produce, without asserting
 * anything. It builds a full database through a helper whose onCreate runs every createTable and
 * seeds each app id column with 0 and 42. It then upgrades an old in-memory category_new and
 * builds channel through the net.sqlcipher class. Finally it runs migrateAppData through
 * DatabaseManager and prints the app ids, with a schedule handler and a latch making the run wait
 * for the background update before it reads the rows back.
 */
package com.bravano.vvportal.example;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.dao.manager.DatabaseManager;
import com.bravano.vvportal.database.schema.tables.CategoryChildMigration;
import com.bravano.vvportal.database.schema.tables.CategoryMigration;
import com.bravano.vvportal.database.schema.tables.ChannelMigration;
import com.bravano.vvportal.database.schema.tables.SeriesChannelNameMigration;
import com.bravano.vvportal.database.schema.tables.SeriesMigration;
import com.bravano.vvportal.database.schema.tables.WebUrlSeriesMigration;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the caller's part, as the app's database helper does it, under Robolectric:
 * mvn test -Dtest=MigrationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationExample {
    /**
     * Same table and column pairs that DbUtils updates; seeding and printing loop over them.
     */
    private static final String[][] APP_ID_COLUMNS = {
            {"series", "series_app_id"},
            {"channel", "channel_app_id"},
            {"category_new", "category_app_id"},
            {"category_child_new", "category_child_app_id"},
            {"rel_web_url_series", "app_id"},
            {"series_channel_name", "target_app_id"},
    };

    /**
     * Version 1 with an empty onUpgrade, so only onCreate runs, on the first open of vvportal.db.
     */
    private static class AppDatabaseHelper extends SQLiteOpenHelper {
        AppDatabaseHelper() {
            super(RuntimeEnvironment.getApplication(), "vvportal.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CategoryMigration.createTable(db);
            CategoryChildMigration.createTable(db);
            ChannelMigration.createTables(db);
            SeriesMigration.createTable(db);
            SeriesChannelNameMigration.createTable(db);
            WebUrlSeriesMigration.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Test
    public void run() throws InterruptedException {
        AppDatabaseHelper helper = new AppDatabaseHelper();
        // The helper keeps this database open, and DatabaseManager's first openDatabase gets the
        // same one.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String[] tableColumn : APP_ID_COLUMNS) {
            // A 0 row is the kind the app-data step changes; a 42 row shows whether an id already
            // set is kept.
            db.execSQL("INSERT INTO " + tableColumn[0] + "(" + tableColumn[1] + ") VALUES (0), (42)");
            printColumns(db, tableColumn[0]);
        }

        // An in-memory database for the older category layout.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        CategoryMigration.createOldTable(old);
        // A row from before the upgrade, so the printout shows what old rows receive.
        old.execSQL("INSERT INTO category_new(category_id) VALUES (1)");
        CategoryMigration.addCoverColumns(old);
        CategoryMigration.addCompanyColumns(old, 5, "acme", "vvportal");
        System.out.println("upgraded old category_new:");
        printColumns(old, "category_new");
        printRows(old, "SELECT category_app_id, category_company_id, category_company_identifier FROM category_new");
        old.close();

        // Under the app's database directory, beside vvportal.db.
        String cipherPath = RuntimeEnvironment.getApplication().getDatabasePath("cipher.db").getPath();
        net.sqlcipher.database.SQLiteDatabase cipherDb = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(cipherPath, "secret");
        ChannelMigration.createTables2(cipherDb);
        cipherDb.close();
        System.out.println("SQLCipher stand-in database:");
        // The net.sqlcipher class writes through Android's SQLite without applying the password,
        // so the file opens here as a plain database.
        SQLiteDatabase cipher = SQLiteDatabase.openDatabase(cipherPath, null, SQLiteDatabase.OPEN_READONLY);
        printColumns(cipher, "channel");
        cipher.close();

        // Counts down once the background update has run on Schedulers.io().
        CountDownLatch done = new CountDownLatch(1);
        // Wraps each Runnable that any scheduler is given, and the finally counts the latch down
        // even if the work throws. With a count of one, the first task to finish releases the
        // wait.
        RxJavaPlugins.setScheduleHandler(work -> () -> {
            try {
                work.run();
            } finally {
                done.countDown();
            }
        });
        DatabaseManager.initializeInstance(helper);
        // Called after the handler is set, so the work it schedules gets wrapped.
        SeriesChannelNameMigration.migrateAppData();
        // Waits at most ten seconds and goes on either way; the boolean result is not read.
        done.await(10, TimeUnit.SECONDS);
        // Removes the handler so later code schedules normally.
        RxJavaPlugins.reset();

        System.out.println("app ids after migrateAppData:");
        // The manager's last closeDatabase closed the shared database, so the helper opens it
        // again.
        db = helper.getReadableDatabase();
        for (String[] tableColumn : APP_ID_COLUMNS) {
            // Each line prints the table name and one app id. As in AppDataMigrationTest, 0 rows
            // are expected to change and rows with another id to keep it.
            printRows(db, "SELECT '" + tableColumn[0] + "', " + tableColumn[1] + " FROM " + tableColumn[0]);
        }
        helper.close();
    }

    private static void printColumns(SQLiteDatabase db, String table) {
        // Prints the table name and a colon, then each column name in table order.
        StringBuilder line = new StringBuilder(table + ":");
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                line.append(' ').append(c.getString(1));
            }
        }
        System.out.println(line);
    }

    private static void printRows(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // A two-space indent: one space here and one before each value.
                StringBuilder line = new StringBuilder(" ");
                for (int i = 0; i < c.getColumnCount(); i++) {
                    line.append(' ').append(c.getString(i));
                }
                System.out.println(line);
            }
        }
    }
}
