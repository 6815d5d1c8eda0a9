/*
 * Reads and writes the locally cached dictionary tables and their version records through the
 * database handle inherited from DaoHelper. saveDictionary replaces one dictionary table's rows
 * with server data in a single transaction. It uses the column metadata from T_COM_SDICT_TABLE and
 * T_COM_SDICT_COLUMN to decide which map keys become columns, then updates that table's row in
 * T_HA_SETUP_SVNDIC. The query methods open the database, map cursor rows into beans and close the
 * cursor and database in finally; on an error they log it and return what was collected so far.
 * getTableColumns neither opens nor closes the database, so it works only inside saveDictionary's
 * open/close bracket.
 */
package com.rallefen.hmpatient.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.dao.beans.ConMaterialTypeItem;
import com.rallefen.hmpatient.common.dao.beans.DictionaryReturnBean;
import com.rallefen.hmpatient.common.dao.beans.SvnStaticFileVersion;
import com.rallefen.hmpatient.common.dao.beans.TableBean;
import com.rallefen.hmpatient.common.dao.db.DaoHelper;
import com.rallefen.hmpatient.recover.bean.EvaluateItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 基础数据
 */
public class BasicDataDao extends DaoHelper {

    public BasicDataDao(Context context) {
        super(context);
    }

    //用服务端返回的数据替换基础资料表，并更新其版本号
    public void saveDictionary(DictionaryReturnBean data) throws Exception {
        // Returns without touching the database when the table code is null or blank, or when the
        // row list is null or empty, so an empty server reply leaves the local table and its
        // version row unchanged.
        if (data.dicCode == null || "".equals(data.dicCode.trim())) {
            return;
        }
        if (data.dics == null || data.dics.isEmpty()) {
            return;
        }
        openDatabase();
        // The delete, the inserts and the version update share one transaction. Any exception
        // skips setTransactionSuccessful, so endTransaction in finally rolls everything back, and
        // the exception still reaches the caller because nothing here catches it.
        database.beginTransaction();
        try {
            // dicCode serves as the table name for the delete, the inserts and the column lookup,
            // so it must match both an existing local table and an SDT_NAME in the metadata
            // tables.
            database.delete(data.dicCode, "", null);
            // Runs on the handle opened above, inside this transaction. If the lookup fails, it
            // logs and yields an empty list, which makes get(0) below throw and roll the whole
            // transaction back.
            List<TableBean> lstColumn = getTableColumns(data.dicCode);
            for (Map<String, String> map : data.dics) {
                ContentValues values = new ContentValues();
                // The columns come from the metadata, not from the map keys. A key with no column
                // entry is dropped, and a column missing from the map is put as null.
                for (TableBean col : lstColumn) {
                    values.put(col.getColCode(), map.get(col.getColCode()));
                }
                database.insert(data.dicCode, null, values);
            }

            //资料版本更新表
            ContentValues values = new ContentValues();
            values.put("SVNDIC_CODE", data.dicCode);
            // The display name is taken from the first column row, since every row of the metadata
            // join carries the same SDT_CNAME.
            values.put("SVNDIC_NAME", lstColumn.get(0).getSdtCname());
            values.put("SVN_NO", data.version);
            // UPDATE_TIME is stored as epoch milliseconds from the device clock.
            values.put("UPDATE_TIME", Calendar.getInstance().getTimeInMillis());
            // Only an existing version row is updated. If T_HA_SETUP_SVNDIC has no row for this
            // code, nothing is written there, and getSvnNo keeps returning the old value or an
            // empty string.
            database.update("T_HA_SETUP_SVNDIC",values,"SVNDIC_CODE=?", new String[] { String.valueOf(data.dicCode) });

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 判断表是否存在
     */
    public boolean tableExists(String tableName) {
        boolean result = false;
        // A null name returns false without opening the database; any other name is trimmed before
        // the lookup.
        if (tableName == null) {
            return false;
        }
        this.openDatabase();
        Cursor cursor = null;
        try {
            // Counts matching entries in SQLite's schema table of type 'table' only, so a view or
            // index with the same name gives false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = this.database.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            // Any failure is logged and reported as false.
            LogUtil.i("BasicDataDao:" + e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return result;
    }

    //已存在本地数据库的表集合
    public ArrayList<String> getSvnDicCodes() {
        // Lists the code of every row in the version table, in query order. A failure part way
        // returns whatever was read before it.
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            String sql = "select * from T_HA_SETUP_SVNDIC";
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("SVNDIC_CODE"));
                list.add(code);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }


    /**
     * 获取取消原因
     */
    public ArrayList<BasicDataItem> getCancelReasons() {
        return getUsableDicItems("T_HA_DIC_RECO_CANCELREASON", "CANCELREASON_CODE", "CANCELREASON_NAME", "CANCELREASON_ID");
    }


    /**
     * 根据相同性别和除本人外所有关系
     */
    public ArrayList<BasicDataItem> getFamilyRelations(String sexId) {
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            String sql = "";
            // A null or blank sexId returns every relation unfiltered, including id '1'. Otherwise
            // id '1' is excluded, and relations with no sex or the given sex are kept; for
            // example, sexId '2' keeps rows whose SEX_ID is null, empty or '2'.
            if (sexId == null || "".equals(sexId.trim())) {
                sql = "select * from T_HA_DIC_FAMILY_REL";
                cursor = this.database.rawQuery(sql, null);
            } else {
                sql = "select * from T_HA_DIC_FAMILY_REL where FAMILY_RELAT_ID!='1' and (SEX_ID is null or SEX_ID=''  or SEX_ID=?)";
                cursor = this.database.rawQuery(sql, new String[]{sexId});
            }
            while (cursor.moveToNext()) {
                BasicDataItem item = new BasicDataItem();
                item.dic_code = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_CODE"));
                item.dic_name = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_NAME"));
                item.dic_id = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_ID"));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }

    /**
     * 根据相同性别的关系，另加id为35、36的关系
     */
    public ArrayList<BasicDataItem> getFamilyRelationsBySex(String sexId) {
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            // Unlike getFamilyRelations, rows with a null or empty SEX_ID are not matched by the
            // first branch. The second branch adds ids 35 and 36 whatever their sex, and UNION ALL
            // keeps duplicates, so a 35 or 36 row that also matches the sex appears twice.
            String sql = "select * from T_HA_DIC_FAMILY_REL where FAMILY_RELAT_ID!='1' and SEX_ID=?" +
                    "  union all\n" +
                    "   select t.*\n" +
                    "  from T_HA_DIC_FAMILY_REL t\n" +
                    "  where\n" +
                    "    t.family_relat_id in (35,36)";
            // String.valueOf turns a null sexId into the text "null", so that text is bound rather
            // than SQL NULL.
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(sexId)});
            while (cursor.moveToNext()) {
                BasicDataItem item = new BasicDataItem();
                item.dic_code = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_CODE"));
                item.dic_name = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_NAME"));
                item.dic_id = cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_ID"));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }

    /**
     * 性别
     */
    public ArrayList<BasicDataItem> getSexList() {
        return getDicItems("T_HA_DIC_SEX", "SEX_CODE", "SEX_NAME", "SEX_ID");
    }

    /**
     * 职称
     */
    public ArrayList<BasicDataItem> getTitleList() {
        return getDicItems("T_HA_DIC_TITLE", "TITLE_CODE", "TITLE_NAME", "TITLE_ID");
    }


    /**
     * 评价渠道
     */
    public ArrayList<EvaluateItem.EvaSourcesBean> getEvaSources() {
        ArrayList<EvaluateItem.EvaSourcesBean> list = new ArrayList<EvaluateItem.EvaSourcesBean>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            // Only rows with status 1 are returned, in ROWNR order, and only the id and name are
            // copied into each bean.
            String sql = "select * from T_HA_DIC_EVASOURCE where status=1 order by ROWNR";
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                EvaluateItem.EvaSourcesBean item = new EvaluateItem.EvaSourcesBean();
                item.setEvasourceId(cursor.getString(cursor.getColumnIndex("EVASOURCE_ID")));
                item.setEvasourceName(cursor.getString(cursor.getColumnIndex("EVASOURCE_NAME")));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }


    /**
     * 评价标签
     */
    public ArrayList<EvaluateItem.EvatagsBean> getEvaTagsByLevel(int level) {
        ArrayList<EvaluateItem.EvatagsBean> list = new ArrayList<EvaluateItem.EvatagsBean>();
        // level is an int, so concatenating it into the SQL cannot break the statement. Tags are
        // returned in ascending CREATE_DATE order.
        String sql = "select * from T_HA_EVA_TAG where EVA_LEVEL="+level+" order by CREATE_DATE";
        Cursor cursor = null;
        try {
            this.openDatabase();
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                EvaluateItem.EvatagsBean item = new EvaluateItem.EvatagsBean();
                item.setEvaTagId(cursor.getString(cursor.getColumnIndex("EVA_TAG_ID")));
                item.setTagName(cursor.getString(cursor.getColumnIndex("TAG_NAME")));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }


    /**
     * 物资类型
     */
    public ArrayList<ConMaterialTypeItem> getMaterialTypes() {
        ArrayList<ConMaterialTypeItem> arr = new ArrayList<ConMaterialTypeItem>();
        // Returns the active types as a flat list in ROWNR order. PARENT_TYPE_ID is copied as is,
        // and no tree is built here.
        String sql = "select * from T_HA_DIC_MATERIAL_TYPE where STATUS = 1 order by ROWNR";
        Cursor cursor = null;
        try {
            this.openDatabase();
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ConMaterialTypeItem item = new ConMaterialTypeItem();
                item.setMaterialTypeId(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_ID")));
                item.setMaterialTypeCode(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_CODE")));
                item.setParentTypeId(cursor.getString(cursor.getColumnIndex("PARENT_TYPE_ID")));
                item.setMaterialTypeName(cursor.getString(cursor.getColumnIndex("MATERIAL_TYPE_NAME")));
                // KIND_ID is read with getInt, so a null value comes back as 0 under SQLite's
                // conversion rules.
                item.setKindId(cursor.getInt(cursor.getColumnIndex("KIND_ID")));
                arr.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return arr;
    }

    /**
     * 获取静态资源文件版本号
     */
    public SvnStaticFileVersion getSvnStaticFileVersion(String sf_id) {
        // Always returns a bean, never null. With no matching SF_ID its setters are never called,
        // and with several matches the last row's values win.
        SvnStaticFileVersion version = new SvnStaticFileVersion();
        Cursor cursor = null;
        try {
            this.openDatabase();
            String sql = "select VERSION_NO,LASTVERSION_NO,SF_PATH from T_HA_SETUP_SVNSTATICFILE where SF_ID=?";
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(sf_id)});
            while (cursor.moveToNext()) {
                version.setVersionNo(cursor.getString(cursor.getColumnIndex("VERSION_NO")));
                version.setLastVersionNo(cursor.getString(cursor.getColumnIndex("LASTVERSION_NO")));
                version.setSfPath(cursor.getString(cursor.getColumnIndex("SF_PATH")));
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return version;
    }


    /**
     * 获取基础资料的版本号
     */
    public String getSvnNo(String dic_code) {
        // An empty string means no version row exists for this code or the query failed. With
        // several rows, the last one read wins.
        String svnNo = "";
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "select * from T_HA_SETUP_SVNDIC where SVNDIC_CODE=?";
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(dic_code)});
            while (cursor.moveToNext()) {
                svnNo = cursor.getString(cursor.getColumnIndex("SVN_NO"));
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return svnNo;
    }

    /**
     * 更新静态资源文件版本号
     */
    public void updateSvnStaticFileVersion(String sf_id, String currentVersionNo, String lastVersionNo) {
        try {
            this.openDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("VERSION_NO", currentVersionNo);
            values.put("LASTVERSION_NO", lastVersionNo);
            // SF_PATH is always overwritten with the fixed value "cache", whatever it held before.
            values.put("SF_PATH", "cache");
            // This only updates, so a missing SF_ID row is not created. Errors are logged, not
            // thrown, so callers get no signal of failure.
            database.update("T_HA_SETUP_SVNSTATICFILE", values, "SF_ID=?", new String[] { String.valueOf(sf_id) });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            database.endTransaction();
            this.closeDatabase();
        }
    }


    /**
     * 获取表中可用的数据集合
     */
    private ArrayList<BasicDataItem> getUsableDicItems(String tableName, String codeAlias, String nameAlias, String idAlias) {
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            // Same as getDicItems but also requires USE_TYPE=1. The table name is concatenated
            // into the SQL unescaped, so callers pass fixed constants.
            String sql = "select * from " + tableName + " where status=1 and USE_TYPE=1 order by ROWNR";
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                BasicDataItem item = new BasicDataItem();
                item.dic_code = cursor.getString(cursor.getColumnIndex(codeAlias));
                item.dic_name = cursor.getString(cursor.getColumnIndex(nameAlias));
                item.dic_id = cursor.getString(cursor.getColumnIndex(idAlias));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }


    /**
     * 获取表中可用的数据集合
     */
    private ArrayList<BasicDataItem> getDicItems(String tableName, String codeAlias, String nameAlias, String idAlias) {
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try {
            this.openDatabase();
            // Filters only on status=1, so rows of any USE_TYPE are returned, ordered by ROWNR.
            String sql = "select * from " + tableName + " where status=1 order by ROWNR";
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                BasicDataItem item = new BasicDataItem();
                // An alias that is not a column gives index -1, and reading it throws. The catch
                // below logs that and returns the list built so far.
                item.dic_code = cursor.getString(cursor.getColumnIndex(codeAlias));
                item.dic_name = cursor.getString(cursor.getColumnIndex(nameAlias));
                item.dic_id = cursor.getString(cursor.getColumnIndex(idAlias));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return list;
    }


    /**
     * 获取表列信息
     */
    private List<TableBean> getTableColumns(String tableName) {
        List<TableBean> list = new ArrayList<>();
        // Joins the table metadata to its column metadata, giving one row per column of the named
        // table with SDT_CNAME repeated on each row.
        String sql = "select t.SDT_NAME,t.SDT_CNAME,c.* from T_COM_SDICT_TABLE t " +
                " inner join T_COM_SDICT_COLUMN c " +
                " on t.SDT_ID=c.SDT_ID where t.SDT_NAME=?";
        Cursor cursor = null;
        try {
            // Uses this.database without opening it and closes only the cursor, so the caller must
            // already hold an open database, as saveDictionary does.
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(tableName)});
            while (cursor.moveToNext()) {
                TableBean item = new TableBean();
                item.setSdtCname(cursor.getString(cursor.getColumnIndex("SDT_CNAME")));
                item.setColCode(cursor.getString(cursor.getColumnIndex("COL_CODE")));
                item.setColName(cursor.getString(cursor.getColumnIndex("COL_NAME")));
                item.setDataType(cursor.getString(cursor.getColumnIndex("DATA_TYPE")));
                item.setMaxLength(cursor.getString(cursor.getColumnIndex("MAX_LENGTH")));
                item.setAccuracy(cursor.getString(cursor.getColumnIndex("ACCURACY")));
                item.setIdPk(cursor.getString(cursor.getColumnIndex("IS_PK")));
                item.setIsNull(cursor.getString(cursor.getColumnIndex("IS_NULL")));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e("BasicDataDao", e.getMessage());
        } finally {
            this.closeCursor(cursor);
        }
        return list;
    }
}
