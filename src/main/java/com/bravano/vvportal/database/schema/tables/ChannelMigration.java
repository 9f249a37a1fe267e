/*
 * Defines the channel table and its index as shared SQL strings, so the plain Android and
 * SQLCipher creation paths produce the same schema. It also adds upgrade steps that append groups
 * of columns to an existing channel table. channelTableSql already contains every column the
 * upgrade methods add, so those methods apply only to tables created before the columns existed.
 * Running one on a fresh table throws on the duplicate column.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {
    /**
     * The table must come first; the index statement fails if channel does not exist.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    // Same as createTables, for an encrypted SQLCipher database.
    public static void createTables2(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    /**
     * Column order matters: SQLite can use this index for filters on channel_location alone or
     * together with channel_order, but not for filters on channel_id alone.
     */
    private static String channelIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(" +
                "channel_location," +
                "channel_order," +
                "channel_id" +
                ")";
    }

    /**
     * Fresh-install layout: every INTEGER column defaults to 0 and every TEXT column to an empty
     * string. This includes channel_company and channel_app_id, which the company upgrade instead
     * fills with caller values for old rows.
     */
    private static String channelTableSql() {
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +
                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''," +
                "channel_org_id INTEGER DEFAULT 0," +
                "channel_bg_img TEXT DEFAULT ''," +
                "channel_logo TEXT DEFAULT ''," +
                "channel_bg_color INTEGER DEFAULT 0," +
                "channel_view_style INTEGER DEFAULT 0," +
                "channel_cover_radius INTEGER DEFAULT 0," +
                "channel_slide_style INTEGER DEFAULT 0" +
                ")";
    }

    /**
     * Single-column upgrade; existing rows read a page line count of 0.
     */
    public static void addPageLineCountColumn(SQLiteDatabase db) {
        String addPageLineCountColumnSql = "ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0";
        db.execSQL(addPageLineCountColumnSql);
    }

    /**
     * Runs six separate ALTER statements. If one throws, the earlier columns stay added unless the
     * caller wraps the call in a transaction, and a rerun then fails on the duplicates.
     */
    public static void addPageColumns(SQLiteDatabase db) {
        String addPageColumnSql = "ALTER TABLE channel ADD in_page INTEGER DEFAULT 0";
        db.execSQL(addPageColumnSql);

        addPageColumnSql = "ALTER TABLE channel ADD top_split INTEGER DEFAULT 0";
        db.execSQL(addPageColumnSql);

        addPageColumnSql = "ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0";
        db.execSQL(addPageColumnSql);

        addPageColumnSql = "ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0";
        db.execSQL(addPageColumnSql);

        addPageColumnSql = "ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0";
        db.execSQL(addPageColumnSql);

        addPageColumnSql = "ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''";
        db.execSQL(addPageColumnSql);
    }

    /**
     * Existing rows get picture_position 0.
     */
    public static void addPicturepositionColumn(SQLiteDatabase db) {
        String addPicturepositionColumnSql = "ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0";
        db.execSQL(addPicturepositionColumnSql);
    }

    /**
     * Adds the org id plus background image and logo; old rows get 0 and empty strings.
     */
    public static void addOrgColumns(SQLiteDatabase db) {
        String addOrgColumnSql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(addOrgColumnSql);

        addOrgColumnSql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(addOrgColumnSql);

        addOrgColumnSql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(addOrgColumnSql);
    }

    /**
     * Adds channel_view_style before channel_bg_color, the reverse of their order in
     * channelTableSql, so the appended positions differ from those of a fresh table.
     */
    public static void addStyleColumns(SQLiteDatabase db) {
        String addStyleColumnSql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);
    }

    /**
     * Adds the second name and the top split columns for phone, pad and pad landscape. The
     * per-device inside split columns come from addInsideSplitColumns.
     */
    public static void addSplitColumns(SQLiteDatabase db) {
        String addSplitColumnSql = "ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''";
        db.execSQL(addSplitColumnSql);

        addSplitColumnSql = "ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0";
        db.execSQL(addSplitColumnSql);

        addSplitColumnSql = "ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0";
        db.execSQL(addSplitColumnSql);

        addSplitColumnSql = "ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0";
        db.execSQL(addSplitColumnSql);

        addSplitColumnSql = "ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(addSplitColumnSql);
    }

    /**
     * Besides the inside split column for each device, this also appends view_count,
     * view_count_status and channel_show_style, all defaulting to 0.
     */
    public static void addInsideSplitColumns(SQLiteDatabase db) {
        String addInsideSplitColumnSql = "ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);

        addInsideSplitColumnSql = "ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);

        addInsideSplitColumnSql = "ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);

        addInsideSplitColumnSql = "ALTER TABLE channel ADD view_count INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);

        addInsideSplitColumnSql = "ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);

        addInsideSplitColumnSql = "ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0";
        db.execSQL(addInsideSplitColumnSql);
    }

    // Same as addOrgColumns, for an encrypted SQLCipher database.
    public static void addOrgColumns2(net.sqlcipher.database.SQLiteDatabase db) {
        String addOrgColumnSql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(addOrgColumnSql);

        addOrgColumnSql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(addOrgColumnSql);

        addOrgColumnSql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(addOrgColumnSql);
    }

    /**
     * The parameter order differs from the category migrations' addCompanyColumns (app identifier
     * first, company id last), so callers must pass arguments by this signature. companyId is
     * concatenated as a literal and the identifiers are escaped, so company 12 yields DEFAULT 12.
     */
    public static void addCompanyColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        String addColumnSql = "ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + companyId;
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(addColumnSql);

        // Fixed literal, identical to the app id default used by the other tables' company
        // upgrades.
        addColumnSql = "ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1481512866";
        db.execSQL(addColumnSql);

        addColumnSql = "ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        db.execSQL(addColumnSql);
    }

    // Same as addStyleColumns, for an encrypted SQLCipher database.
    public static void addStyleColumns2(net.sqlcipher.database.SQLiteDatabase db) {
        String addStyleColumnSql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);

        addStyleColumnSql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(addStyleColumnSql);
    }
}
