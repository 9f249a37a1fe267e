package com.bravano.vvportal.util;

import com.bravano.vvportal.database.dao.manager.DatabaseWrapper;

public class DbUtils {
    // Each table that the migrations build, with its app id column.
    private static final String[][] APP_ID_COLUMNS = {
            {"series", "series_app_id"},
            {"channel", "channel_app_id"},
            {"category_new", "category_app_id"},
            {"category_child_new", "category_child_app_id"},
            {"rel_web_url_series", "app_id"},
            {"series_channel_name", "target_app_id"},
    };

    /**
     * Gives appId to the rows whose app id reads 0; rows with another app id keep it. Throws on a
     * database that lacks one of the tables.
     */
    public static void updateAppId(DatabaseWrapper db, int appId) {
        for (String[] tableColumn : APP_ID_COLUMNS) {
            db.execSQL("UPDATE " + tableColumn[0] + " SET " + tableColumn[1] + " = ? WHERE " + tableColumn[1] + " = 0",
                    new Object[]{appId});
        }
    }
}
