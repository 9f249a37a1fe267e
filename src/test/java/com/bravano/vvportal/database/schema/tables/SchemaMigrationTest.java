package com.bravano.vvportal.database.schema.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SchemaMigrationTest {
    /**
     * A new folder for each test, deleted afterwards, so two tests can both use the name
     * cipher.db.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The database under test.
     */
    private SQLiteDatabase db;
    /**
     * A separate database that gets the current layout, to compare against.
     */
    private SQLiteDatabase current;

    @Before
    public void setUp() {
        // create(null) gives an in-memory database, so each test starts empty.
        db = SQLiteDatabase.create(null);
        current = SQLiteDatabase.create(null);
    }

    @After
    public void tearDown() {
        db.close();
        current.close();
    }

    @Test
    public void createTablesBuildEveryCurrentLayout() {
        CategoryMigration.createTable(db);
        CategoryChildMigration.createTable(db);
        ChannelMigration.createTables(db);
        SeriesMigration.createTable(db);
        SeriesChannelNameMigration.createTable(db);
        WebUrlSeriesMigration.createTable(db);

        // For these tables only the column count is pinned; adding or dropping a column changes
        // it.
        assertEquals(13, columns(db, "category_new").size());
        // TreeSet sorts the names, so the string is in alphabetical order, not creation order.
        assertEquals("[tbl_category_new_id_ci_or]", indexes(db, "category_new").toString());
        assertEquals(12, columns(db, "category_child_new").size());
        assertEquals("[tbl_category_child_new_id_ci_pi_or]", indexes(db, "category_child_new").toString());
        assertEquals(39, columns(db, "channel").size());
        assertEquals("[tbl_channel_l_o_ci]", indexes(db, "channel").toString());
        assertEquals(22, columns(db, "series").size());
        assertEquals("[tbl_series_pi, tbl_series_si]", indexes(db, "series").toString());
        // Each entry is the name, the type and the default as SQLite stores its text, so '' and 0
        // are the declared defaults.
        assertEquals("[name_text TEXT '', page_id INTEGER 0, target_app_id INTEGER 0]",
                columns(db, "series_channel_name").toString());
        assertEquals("[tbl_series_channel_name_pi_tai]", indexes(db, "series_channel_name").toString());
        // Only the app_id column is pinned here, with its default of 1481512866.
        assertTrue(columns(db, "rel_web_url_series").contains("app_id INTEGER 1481512866"));
        assertEquals("[tbl_rel_web_url_series_id_ty_or_st_si]", indexes(db, "rel_web_url_series").toString());
    }

    @Test
    public void createTables2BuildsChannelOnSqlCipherDatabase() {
        String path = folder.getRoot() + "/cipher.db";
        net.sqlcipher.database.SQLiteDatabase encrypted = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(path, "secret");
        ChannelMigration.createTables2(encrypted);
        encrypted.close();
        ChannelMigration.createTables(current);

        // This net.sqlcipher class writes through Android's own SQLite and does not apply the
        // password, so a plain read-only open can read the file.
        SQLiteDatabase cipher = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // Names, types and defaults are compared as sets, so column order may differ between the
        // two builds.
        assertEquals(columns(current, "channel"), columns(cipher, "channel"));
        assertEquals("[tbl_channel_l_o_ci]", indexes(cipher, "channel").toString());
        cipher.close();
    }

    @Test
    public void oldCategoryGainsCoverAndCompanyColumns() {
        CategoryMigration.createOldTable(db);
        // A row that exists before the upgrade shows which values the added columns give to old
        // rows.
        db.execSQL("INSERT INTO category_new(category_id) VALUES (1)");
        CategoryMigration.addCoverColumns(db);
        CategoryMigration.addCompanyColumns(db, 5, "0042", "com.bravano.vvportal");
        CategoryMigration.createTable(current);

        // Only names are compared; types and defaults are not.
        assertEquals(names(current, "category_new"), names(db, "category_new"));
        // In SQLite, || with NULL yields NULL, so this string also shows that no column is NULL.
        // The cover columns are empty, the identifier keeps its leading zeros, and category_app_id
        // reads 1481512866.
        assertEquals("5|0042|1481512866|com.bravano.vvportal||", first(db, "SELECT category_company_id || '|' || "
                + "category_company_identifier || '|' || category_app_id || '|' || category_app_identifier || '|' || "
                + "category_cover_pad || '|' || category_cover_phone FROM category_new"));
    }

    @Test
    public void oldCategoryChildGainsCompanyColumns() {
        CategoryChildMigration.createOldTable(db);
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (1)");
        // The arguments are company id 12, the identifier, and then the package text, which lands
        // in category_child_app_identifier.
        CategoryChildMigration.addCompanyColumns(db, 12, "acme-co", "com.bravano.vvportal");
        CategoryChildMigration.createTable(current);

        assertEquals(names(current, "category_child_new"), names(db, "category_child_new"));
        // As above, a NULL in any column would make the whole string NULL.
        assertEquals("12|acme-co|1481512866|com.bravano.vvportal", first(db, "SELECT category_child_company_id || '|' || "
                + "category_child_company_identifier || '|' || category_child_app_id || '|' || "
                + "category_child_app_identifier FROM category_child_new"));
    }

    @Test
    public void oldWebUrlSeriesGainsAppColumns() {
        WebUrlSeriesMigration.createOldTable(db);
        // A row from before the upgrade.
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (1)");
        WebUrlSeriesMigration.addAppColumns(db);
        WebUrlSeriesMigration.createTable(current);

        assertEquals(names(current, "rel_web_url_series"), names(db, "rel_web_url_series"));
        // The old row reads 0 in app_id rather than the 1481512866 default of a fresh table, so
        // DbUtils.updateAppId's app_id = 0 filter later reaches it.
        assertEquals("0|0", first(db, "SELECT app_id || '|' || series_secondary_status FROM rel_web_url_series"));
    }

    @Test
    public void olderChannelGainsEveryAddedColumn() {
        // The nine-column start that OLDER_CHANNEL_SQL lists.
        db.execSQL(OLDER_CHANNEL_SQL);
        // Applied in this order; together the steps must reach the current column names.
        ChannelMigration.addPageLineCountColumn(db);
        ChannelMigration.addPageColumns(db);
        ChannelMigration.addPicturepositionColumn(db);
        ChannelMigration.addOrgColumns(db);
        ChannelMigration.addStyleColumns(db);
        ChannelMigration.addSplitColumns(db);
        ChannelMigration.addInsideSplitColumns(db);
        // This addCompanyColumns takes the package text first and the number last, the reverse of
        // CategoryMigration.addCompanyColumns.
        ChannelMigration.addCompanyColumns(db, "com.bravano.vvportal", "acme co", 3);
        ChannelMigration.createTables(current);

        // Names only: the type and default of an added column are not checked here.
        assertEquals(names(current, "channel"), names(db, "channel"));
    }

    @Test
    public void sqlCipherChannelUpgradeMatchesPlainUpgrade() {
        String path = folder.getRoot() + "/cipher.db";
        net.sqlcipher.database.SQLiteDatabase cipher = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(path, "secret");
        cipher.execSQL(OLDER_CHANNEL_SQL);
        // The SQLCipher variants of the two steps run on the cipher file and the plain variants
        // run on db, both from the same nine-column start.
        ChannelMigration.addOrgColumns2(cipher);
        ChannelMigration.addStyleColumns2(cipher);
        cipher.close();
        db.execSQL(OLDER_CHANNEL_SQL);
        ChannelMigration.addOrgColumns(db);
        ChannelMigration.addStyleColumns(db);

        SQLiteDatabase read = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // These are ordered lists, so the two paths must match column for column, including
        // position, type and default.
        assertEquals(columnsInOrder(db, "channel"), columnsInOrder(read, "channel"));
        read.close();
    }

    @Test
    public void olderSeriesGainsAddedColumnsAndPageIndex() {
        // Fifteen columns: the series layout before the add steps.
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0, series_identifier TEXT DEFAULT '',"
                + "series_company_id INTEGER DEFAULT 0, series_company_identifier TEXT DEFAULT '',"
                + "series_name TEXT DEFAULT '', series_type INTEGER DEFAULT 0, series_cover TEXT DEFAULT '',"
                + "series_book_id TEXT DEFAULT '', series_sell_status INTEGER DEFAULT 0,"
                + "series_current_price REAL DEFAULT 0, series_original_price REAL DEFAULT 0,"
                + "series_url TEXT DEFAULT '', series_channel_cover TEXT DEFAULT '', series_thumb TEXT DEFAULT '',"
                + "update_time INTEGER DEFAULT 0)");
        // A row from before the upgrade.
        db.execSQL("INSERT INTO series(series_id) VALUES (1)");
        SeriesMigration.addValidPeriodColumn(db);
        SeriesMigration.addSecondaryStatusColumn(db);
        SeriesMigration.addCoverShowStatusColumn(db);
        SeriesMigration.addIntroAndPageIdColumns(db);
        SeriesMigration.createPageIndex(db);
        SeriesMigration.addShortNameColumn(db);
        SeriesMigration.addAppIdColumn(db);
        SeriesMigration.createTable(current);

        assertEquals(names(current, "series"), names(db, "series"));
        // Only the page index is present, while a fresh table also has tbl_series_si, as the first
        // test pins.
        assertEquals("[tbl_series_pi]", indexes(db, "series").toString());
        // The old row reads 1481512866 here, whereas the old rel_web_url_series row reads 0.
        assertEquals("1481512866", first(db, "SELECT series_app_id FROM series"));
    }

    // channel as the caller made it before the add* methods.
    private static final String OLDER_CHANNEL_SQL = "CREATE TABLE channel(channel_id INTEGER DEFAULT 0,"
            + "channel_name TEXT DEFAULT '', channel_show_type INTEGER DEFAULT 0,"
            + "channel_show_in_client INTEGER DEFAULT 0, channel_type INTEGER DEFAULT 0,"
            + "channel_order INTEGER DEFAULT 0, channel_series_id TEXT DEFAULT '',"
            + "channel_location INTEGER DEFAULT 0, channel_identifier TEXT DEFAULT '')";

    // Each column as "name type default", in table order.
    private static List<String> columnsInOrder(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(1) + " " + c.getString(2) + " " + c.getString(4));
            }
        }
        return columns;
    }

    private static TreeSet<String> columns(SQLiteDatabase db, String table) {
        // A sorted set of the same entries, for comparisons that ignore order.
        return new TreeSet<>(columnsInOrder(db, table));
    }

    private static TreeSet<String> names(SQLiteDatabase db, String table) {
        TreeSet<String> names = new TreeSet<>();
        for (String column : columnsInOrder(db, table)) {
            // The part before the first space is the name; none of these column names holds a
            // space.
            names.add(column.split(" ")[0]);
        }
        return names;
    }

    private static TreeSet<String> indexes(SQLiteDatabase db, String table) {
        TreeSet<String> indexes = new TreeSet<>();
        try (Cursor c = db.rawQuery("PRAGMA index_list(" + table + ")", null)) {
            while (c.moveToNext()) {
                indexes.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return indexes;
    }

    private static String first(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Returns the first column of the first row; each query here produces one row.
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
