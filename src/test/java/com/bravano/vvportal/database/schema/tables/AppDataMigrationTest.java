/*
 * Checks the app-data step of the migrations together with DatabaseManager's counted connection,
 * under Robolectric. Each test builds a database through a helper whose onCreate runs the table
 * migrations, hands that helper to DatabaseManager, and then checks the rows, the log, or whether
 * the connection is open. Rows reading 0 are expected to become 1481512866 while rows with another
 * app id keep theirs. The connection must end up closed both when the update succeeds and when a
 * table is missing.
 */
package com.bravano.vvportal.database.schema.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.dao.manager.DatabaseManager;
import com.bravano.vvportal.logs.AppLogger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppDataMigrationTest {
    /**
     * Same table and app id column pairs that DbUtils updates; the inserts and the checks loop
     * over all six.
     */
    private static final String[][] APP_ID_COLUMNS = {
            {"series", "series_app_id"},
            {"channel", "channel_app_id"},
            {"category_new", "category_app_id"},
            {"category_child_new", "category_child_app_id"},
            {"rel_web_url_series", "app_id"},
            {"series_channel_name", "target_app_id"},
    };

    // The app's database helper; without series_channel_name when asked.
    private static class Helper extends SQLiteOpenHelper {
        /**
         * False leaves series_channel_name out, so DbUtils.updateAppId throws when it reaches that
         * table, which is last in its list.
         */
        private final boolean withSeriesChannelName;

        Helper(String name, boolean withSeriesChannelName) {
            super(RuntimeEnvironment.getApplication(), name, null, 1);
            this.withSeriesChannelName = withSeriesChannelName;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SeriesMigration.createTable(db);
            ChannelMigration.createTables(db);
            CategoryMigration.createTable(db);
            CategoryChildMigration.createTable(db);
            WebUrlSeriesMigration.createTable(db);
            if (withSeriesChannelName) {
                SeriesChannelNameMigration.createTable(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Before
    public void runBackgroundWorkInline() {
        // Any work scheduled on Schedulers.io() goes to the trampoline, which runs it on the
        // calling thread, so such work has finished by the time migrateAppData returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Clears every plugin handler so later tests get the default schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void migrateAppDataGivesAppIdToRowsAtZeroAndReleasesConnection() {
        Helper helper = new Helper("app.db", true);
        // SQLiteOpenHelper keeps this database open and hands the same one to DatabaseManager's
        // first openDatabase, so db.isOpen shows whether the manager's last closeDatabase ran.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String[] tableColumn : APP_ID_COLUMNS) {
            // In each table the first row reads 0 and the second reads 7.
            db.execSQL("INSERT INTO " + tableColumn[0] + "(" + tableColumn[1] + ") VALUES (0), (7)");
        }
        DatabaseManager.initializeInstance(helper);

        SeriesChannelNameMigration.migrateAppData();

        assertFalse(db.isOpen());
        // The cached database is closed now, so the helper opens a fresh one.
        db = helper.getReadableDatabase();
        for (String[] tableColumn : APP_ID_COLUMNS) {
            // group_concat over a rowid-ordered subquery gives the two values in insert order,
            // e.g. "1481512866,7": the 0 row changed and the 7 row kept its id.
            try (Cursor c = db.rawQuery("SELECT group_concat(" + tableColumn[1] + ") FROM (SELECT "
                    + tableColumn[1] + " FROM " + tableColumn[0] + " ORDER BY rowid)", null)) {
                c.moveToFirst();
                // The table name is the failure message, so a failure names the table.
                assertEquals(tableColumn[0], "1481512866,7", c.getString(0));
            }
        }
        helper.close();
    }

    @Test
    public void migrateAppDataLogsMissingTableAndReleasesConnection() {
        Helper helper = new Helper("partial.db", false);
        SQLiteDatabase db = helper.getWritableDatabase();
        DatabaseManager.initializeInstance(helper);

        SeriesChannelNameMigration.migrateAppData();

        assertFalse(db.isOpen());
        // Exactly one entry under AppLogger.TAG is expected: the missing table makes the update
        // fail once.
        assertEquals(1, ShadowLog.getLogsForTag(AppLogger.TAG).size());
    }

    @Test
    public void databaseStaysOpenUntilLastCloseDatabase() {
        Helper helper = new Helper("shared.db", true);
        DatabaseManager.initializeInstance(helper);
        DatabaseManager manager = DatabaseManager.getInstance();

        manager.openDatabase();
        // The manager opened through the helper on the first call, so this is the same database it
        // holds.
        SQLiteDatabase db = helper.getWritableDatabase();
        manager.openDatabase();
        manager.closeDatabase();
        // One close still leaves one holder, so the database stays open.
        assertTrue(db.isOpen());
        manager.closeDatabase();
        // The last close brings the count to zero and closes it.
        assertFalse(db.isOpen());
    }
}
