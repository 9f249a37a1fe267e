/*
 * Creates the category_child_new table with its composite index, either in the full layout or in
 * an earlier layout without the company and app columns, and upgrades the earlier layout by
 * appending those four columns. SQLite adds columns at the end, so an upgraded table holds the
 * same columns as a fresh one but in a different order, and readers must address columns by name.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_child_new(" +
                        "category_child_id INTEGER DEFAULT 0," +
                        "category_child_app_id INTEGER DEFAULT 0," +
                        "category_child_app_identifier TEXT DEFAULT ''," +
                        "category_child_company_id INTEGER DEFAULT 0," +
                        "category_child_company_identifier TEXT DEFAULT ''," +
                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_parent_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT ''" +
                        ")"
        );

        // Composite index led by category_child_id; SQLite can use it for queries that filter on
        // any leading prefix of these four columns.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order" +
                ")"
        );
    }

    /**
     * Uses CREATE TABLE without IF NOT EXISTS, so it throws when category_child_new already
     * exists.
     */
    public static void createOldTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_child_new(" +
                        "category_child_id INTEGER DEFAULT 0," +
                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_parent_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT ''" +
                        ")"
        );

        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order" +
                ")"
        );
    }

    public static void addCompanyColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        // In the fresh layout this column defaults to 0, but here existing rows take the caller's
        // companyId, concatenated as a plain literal, so -5 gives DEFAULT -5. Each ALTER throws if
        // the column already exists.
        String addColumnSql = "ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId;
        db.execSQL(addColumnSql);

        // sqlEscapeString quotes the text and doubles inner quotes, so ab'c becomes 'ab''c' and
        // stays one literal inside the statement.
        addColumnSql = "ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(addColumnSql);

        // The app id default is a fixed literal that does not come from the parameters, so every
        // upgraded row gets the same value.
        addColumnSql = "ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1481512866";
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        db.execSQL(addColumnSql);
    }
}
