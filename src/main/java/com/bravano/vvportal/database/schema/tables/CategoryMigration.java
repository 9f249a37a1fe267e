/*
 * Creates the category_new table with an index on id, channel and order, either in a full layout
 * or in an earlier seven-column one. It also supplies two upgrades for the earlier layout, one for
 * the cover columns and one for the company and app columns. Applying both upgrades to the earlier
 * layout gives the full column set, though the appended columns land at the end rather than in the
 * fresh order.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {

    /**
     * Fresh path: all company, app and cover columns default to 0 or an empty string.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_new(" +
                        "category_id INTEGER DEFAULT 0," +
                        "category_company_id INTEGER DEFAULT 0," +
                        "category_company_identifier TEXT DEFAULT ''," +
                        "category_app_id INTEGER DEFAULT 0," +
                        "category_app_identifier TEXT DEFAULT ''," +
                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT ''," +
                        "category_cover_pad TEXT DEFAULT ''," +
                        "category_cover_phone TEXT DEFAULT ''" +
                        ")"
        );

        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")");
    }

    /**
     * Throws if category_new already exists, since no IF NOT EXISTS clause is used.
     */
    public static void createOldTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_new(" +
                        "category_id INTEGER DEFAULT 0," +
                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT ''" +
                        ")"
        );

        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")");
    }

    /**
     * Must run at most once per table, because SQLite rejects a second ADD of the same column.
     * Existing rows get empty pad and phone covers.
     */
    public static void addCoverColumns(SQLiteDatabase db) {
        String addColumnSql = "ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''";
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''";
        db.execSQL(addColumnSql);
    }

    /**
     * Does not depend on addCoverColumns, so the two upgrades can run in either order. Existing
     * rows take companyId and the escaped identifiers, so company 7 gives DEFAULT 7.
     */
    public static void addCompanyColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        String addColumnSql = "ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId;
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(addColumnSql);

        // Fixed app id literal; it is not taken from the parameters.
        addColumnSql = "ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1481512866";
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        db.execSQL(addColumnSql);
    }
}
