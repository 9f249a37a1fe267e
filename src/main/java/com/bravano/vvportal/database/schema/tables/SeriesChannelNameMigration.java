/*
 * Creates the series_channel_name table keyed by page and target app, and launches a background
 * update that rewrites app ids through DbUtils.updateAppId. migrateAppData returns at once while
 * the work runs on the io scheduler, and any exception from the update is logged rather than
 * rethrown.
 */
package com.bravano.vvportal.database.schema.tables;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.dao.manager.DatabaseManager;
import com.bravano.vvportal.database.dao.manager.DatabaseWrapper;
import com.bravano.vvportal.logs.AppLogger;
import com.bravano.vvportal.util.DbUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE series_channel_name(" +
                        "page_id INTEGER DEFAULT 0," +
                        "target_app_id INTEGER DEFAULT 0," +
                        "name_text TEXT DEFAULT ''" +
                        ")"
        );
        // Index on page_id then target_app_id, for lookups by page.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(" +
                "page_id," +
                "target_app_id" +
                ")");
    }

    // Runs the app id data update in the background on its own database connection.
    @SuppressLint("CheckResult")
    public static void migrateAppData() {
        // The subscription is not kept, so the work cannot be cancelled once started.
        Completable.create(emitter -> {
            DatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
            try {
                DbUtils.updateAppId(db, 1481512866);
            } catch (Exception e) {
                AppLogger.logError(e);
            } finally {
                // The close runs in finally, so the connection opened above is released even when
                // the update throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, AppLogger::logError);
    }
}
