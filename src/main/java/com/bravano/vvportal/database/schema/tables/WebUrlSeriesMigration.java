/*
 * Creates the rel_web_url_series link table and its four-column index. It builds either the layout
 * with the app and secondary status columns or an earlier layout without them, and upgrades the
 * earlier layout by appending both. createTable and createOldTable use the same table and index
 * names, so only one of them can run against a database.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlSeriesMigration {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
            "CREATE TABLE rel_web_url_series" +
                    "(" +
                    "web_url_id INTEGER DEFAULT 0," +
                    "series_id INTEGER DEFAULT 0," +
                    "web_order INTEGER DEFAULT 0," +
                    "service_type INTEGER DEFAULT 0," +
                    "service_id INTEGER DEFAULT 0," +
                    "series_secondary_status INTEGER DEFAULT 0," +
                    "app_id INTEGER  DEFAULT 1481512866" +
                    ")"
        );

        // The index order is web_url_id, series_id, service_id, service_type, which is not the
        // table's column order.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type" +
                ")");
    }

    public static void createOldTable(SQLiteDatabase db) {
        db.execSQL(
            "CREATE TABLE rel_web_url_series" +
                    "(" +
                    "web_url_id INTEGER DEFAULT 0," +
                    "series_id INTEGER DEFAULT 0," +
                    "web_order INTEGER DEFAULT 0," +
                    "service_type INTEGER DEFAULT 0," +
                    "service_id INTEGER DEFAULT 0" +
                    ")"
        );

        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type" +
                ")");
    }

    /**
     * Rows present at upgrade time get app_id 0. A table built by createTable instead defaults new
     * rows to a fixed app id literal.
     */
    public static void addAppColumns(SQLiteDatabase db) {
        String addAppIdColumnSql = "ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0";
        db.execSQL(addAppIdColumnSql);

        String addSecondaryStatusColumnSql = "ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0";
        db.execSQL(addSecondaryStatusColumnSql);
    }
}
