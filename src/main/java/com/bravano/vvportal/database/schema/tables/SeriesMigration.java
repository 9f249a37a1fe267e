/*
 * Creates the series table with indexes on series_id and series_page_id, and supplies
 * single-purpose ALTER steps that append columns to an older series table. The page index lives in
 * its own method so an upgrade can build it after the page id column has been added. createTable
 * calls it for fresh installs.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class SeriesMigration {

    /**
     * Fresh path: series_app_id defaults to 0 here, while addAppIdColumn gives upgraded rows a
     * fixed app id literal.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE series" +
                        "(" +
                        "series_id INTEGER DEFAULT 0," +
                        "series_app_id INTEGER DEFAULT 0," +
                        "series_identifier TEXT DEFAULT ''," +
                        "series_company_id INTEGER DEFAULT 0," +
                        "series_company_identifier TEXT DEFAULT ''," +
                        "series_name TEXT DEFAULT ''," +
                        "series_short_name TEXT DEFAULT ''," +
                        "series_type INTEGER DEFAULT 0," +
                        "series_cover TEXT DEFAULT ''," +
                        "series_book_id TEXT DEFAULT ''," +
                        "series_sell_status INTEGER DEFAULT 0," +
                        "series_current_price REAL DEFAULT 0," +
                        "series_original_price REAL DEFAULT 0," +
                        "series_url TEXT DEFAULT ''," +
                        "series_channel_cover TEXT DEFAULT ''," +
                        "series_thumb TEXT DEFAULT ''," +
                        "update_time INTEGER DEFAULT 0," +
                        "series_valid_period INTEGER DEFAULT 0," +
                        "series_intro TEXT DEFAULT ''," +
                        "series_page_id INTEGER DEFAULT 0," +
                        "secondary_status INTEGER DEFAULT 0," +
                        "cover_show_status INTEGER DEFAULT 0" +
                        ")"
        );
        // Index for lookups by series id.
        db.execSQL("CREATE INDEX tbl_series_si ON series(" +
                "series_id" +
                ")");

        // Must follow CREATE TABLE, since the index needs series_page_id to exist.
        createPageIndex(db);
    }

    /**
     * On upgrade, series_page_id must already exist, so call this after addIntroAndPageIdColumns.
     * A second call throws because the index name is reused without IF NOT EXISTS.
     */
    public static void createPageIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_series_pi ON series(" +
                "series_page_id" +
                ")");
    }

    /**
     * Existing rows get a valid period of 0.
     */
    public static void addValidPeriodColumn(SQLiteDatabase db) {
        String addValidPeriodColumnSql = "ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0";
        db.execSQL(addValidPeriodColumnSql);
    }

    public static void addSecondaryStatusColumn(SQLiteDatabase db) {
        String addSecondaryStatusColumnSql = "ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0";
        db.execSQL(addSecondaryStatusColumnSql);
    }

    public static void addCoverShowStatusColumn(SQLiteDatabase db) {
        String addCoverShowStatusColumnSql = "ALTER TABLE series ADD cover_show_status INTEGER DEFAULT 0";
        db.execSQL(addCoverShowStatusColumnSql);
    }

    /**
     * Adds both columns in one step; existing rows get an empty intro and page id 0.
     */
    public static void addIntroAndPageIdColumns(SQLiteDatabase db) {
        String addIntroColumnSql = "ALTER TABLE series ADD series_intro TEXT DEFAULT ''";
        db.execSQL(addIntroColumnSql);

        String addPageIdColumnSql = "ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0";
        db.execSQL(addPageIdColumnSql);
    }

    public static void addShortNameColumn(SQLiteDatabase db) {
        String addShortNameColumnSql = "ALTER TABLE series ADD series_short_name TEXT DEFAULT ''";
        db.execSQL(addShortNameColumnSql);
    }

    /**
     * Existing rows take the fixed app id literal instead of 0.
     */
    public static void addAppIdColumn(SQLiteDatabase db) {
        String addAppIdColumnSql = "ALTER TABLE series ADD series_app_id INTEGER  DEFAULT 1481512866";
        db.execSQL(addAppIdColumnSql);
    }
}
