/*
 * Builds the schema in one pass: first four bookkeeping tables, then, for each DICTIONARIES entry,
 * a table of text columns together with one catalogue row, one column row per field and one
 * version row. onUpgrade drops every table that onCreate made and calls onCreate again, so any
 * upgrade discards downloaded dictionary rows and resets all versions.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's shared database: the basic-data dictionaries that DownloadDicService keeps up to date,
 * the column catalogue that BasicDataDao copies server rows by (T_COM_SDICT_TABLE/COLUMN), their
 * version table (T_HA_SETUP_SVNDIC, version 0 until the first download) and the static file
 * versions (T_HA_SETUP_SVNSTATICFILE).
 */
public class DbHelper extends SQLiteOpenHelper {
    /** Dictionary table, its Chinese name and its columns. */
    private static final String[][] DICTIONARIES = {
            {"T_HA_DIC_SEX", "性别", "SEX_ID", "SEX_CODE", "SEX_NAME", "STATUS", "ROWNR"},
            {"T_HA_DIC_TITLE", "职称", "TITLE_ID", "TITLE_CODE", "TITLE_NAME", "STATUS", "ROWNR"},
            {"T_HA_DIC_FAMILY_REL", "家庭关系", "FAMILY_RELAT_ID", "FAMILY_RELAT_CODE", "FAMILY_RELAT_NAME", "SEX_ID", "STATUS", "ROWNR"},
            {"T_HA_DIC_RECO_CANCELREASON", "取消原因", "CANCELREASON_ID", "CANCELREASON_CODE", "CANCELREASON_NAME", "USE_TYPE", "STATUS", "ROWNR"},
            {"T_HA_DIC_EVASOURCE", "评价来源", "EVASOURCE_ID", "EVASOURCE_NAME", "STATUS", "ROWNR"},
            {"T_HA_EVA_TAG", "评价标签", "EVA_TAG_ID", "TAG_NAME", "EVA_LEVEL", "CREATE_DATE"},
            {"T_HA_DIC_MATERIAL_TYPE", "资料类型", "MATERIAL_TYPE_ID", "MATERIAL_TYPE_CODE", "MATERIAL_TYPE_NAME", "PARENT_TYPE_ID", "KIND_ID", "STATUS", "ROWNR"},
    };

    /**
     * Name, factory and version go straight to SQLiteOpenHelper; a version higher than the one
     * stored in the file triggers onUpgrade.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table T_COM_SDICT_TABLE (SDT_ID integer primary key, SDT_NAME text, SDT_CNAME text)");
        db.execSQL("create table T_COM_SDICT_COLUMN (SDT_ID integer, COL_CODE text, COL_NAME text, DATA_TYPE text,"
                + " MAX_LENGTH text, ACCURACY text, IS_PK text, IS_NULL text)");
        db.execSQL("create table T_HA_SETUP_SVNDIC (SVNDIC_CODE text primary key, SVNDIC_NAME text, SVN_NO text, UPDATE_TIME integer)");
        db.execSQL("create table T_HA_SETUP_SVNSTATICFILE (SF_ID text primary key, VERSION_NO text, LASTVERSION_NO text, SF_PATH text)");
        // SDT_ID is i + 1, so catalogue ids run 1 to 7 in array order, and inserting or reordering
        // entries renumbers the later tables.
        for (int i = 0; i < DICTIONARIES.length; i++) {
            String[] dic = DICTIONARIES[i];
            StringBuilder sql = new StringBuilder("create table ").append(dic[0]).append(" (");
            ContentValues table = new ContentValues();
            table.put("SDT_ID", i + 1);
            table.put("SDT_NAME", dic[0]);
            table.put("SDT_CNAME", dic[1]);
            db.insert("T_COM_SDICT_TABLE", null, table);
            // Fields start at index 2, after the table name and the Chinese name; for example,
            // T_HA_DIC_SEX yields "create table T_HA_DIC_SEX (SEX_ID text, SEX_CODE text, SEX_NAME
            // text, STATUS text, ROWNR text)".
            for (int c = 2; c < dic.length; c++) {
                sql.append(c > 2 ? ", " : "").append(dic[c]).append(" text");
                ContentValues column = new ContentValues();
                column.put("SDT_ID", i + 1);
                column.put("COL_CODE", dic[c]);
                column.put("COL_NAME", dic[c]);
                column.put("DATA_TYPE", "text");
                // The first field is marked as key and not null only in the catalogue; the created
                // table itself declares no key.
                column.put("IS_PK", c == 2 ? "1" : "0");
                column.put("IS_NULL", c == 2 ? "0" : "1");
                db.insert("T_COM_SDICT_COLUMN", null, column);
            }
            db.execSQL(sql.append(")").toString());
            ContentValues version = new ContentValues();
            version.put("SVNDIC_CODE", dic[0]);
            version.put("SVNDIC_NAME", dic[1]);
            version.put("SVN_NO", "0");
            db.insert("T_HA_SETUP_SVNDIC", null, version);
        }
        ContentValues staticFile = new ContentValues();
        staticFile.put("SF_ID", "1");
        staticFile.put("VERSION_NO", "0");
        staticFile.put("LASTVERSION_NO", "0");
        staticFile.put("SF_PATH", "cache");
        db.insert("T_HA_SETUP_SVNSTATICFILE", null, staticFile);
    }

    /**
     * Both version numbers are ignored, so every upgrade rebuilds everything from nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = {"T_COM_SDICT_TABLE", "T_COM_SDICT_COLUMN", "T_HA_SETUP_SVNDIC", "T_HA_SETUP_SVNSTATICFILE"};
        // drop if exists lets the rebuild run even when a table is already missing.
        for (String t : tables) db.execSQL("drop table if exists " + t);
        for (String[] dic : DICTIONARIES) db.execSQL("drop table if exists " + dic[0]);
        onCreate(db);
    }
}
