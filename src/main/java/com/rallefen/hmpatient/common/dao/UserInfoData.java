/*
 * Caches chat user profiles (identifier, nickname and face URL) in the UserInfo table through the
 * handle from DaoHelperUser. saveUserProfile upserts: under a class-wide lock it opens the
 * database, checks for the identifier with isUserExists on that open handle, then updates or
 * inserts inside one transaction. getUserInfo reads a profile back and returns null when none is
 * stored.
 */
package com.rallefen.hmpatient.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rallefen.hmpatient.common.dao.db.DaoHelperUser;
import com.rallefen.hmpatient.main.bean.MsgUserInfoItem;
import com.tencent.imsdk.TIMUserProfile;

import org.xutils.common.util.LogUtil;

/**
 * 用户信息，如头像、昵称
 */

public class UserInfoData extends DaoHelperUser {
    /**
     * Static, so every instance shares it and saves from different instances run one at a time;
     * getUserInfo does not take it.
     */
    private static Object lock = new Object();

    public UserInfoData(Context context) {
        super(context);
    }

    /**
     * 判断相关信息是否存在
     */
    private boolean isUserExists(String identify) {
        // Needs the database already open and leaves it open. A query error counts as not
        // existing, which sends saveUserProfile down the insert path.
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sql = "select * from UserInfo where identify=?";
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(identify)});
            while (cursor.moveToNext()) {
                exists = true;
            }
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
            exists = false;
        } finally {
            this.closeCursor(cursor);
        }

        return exists;
    }


    /**
     * 保存用户数据
     */
    public int saveUserProfile(TIMUserProfile profile) {
        synchronized (lock) {
            // Stays 0 if anything throws, since errors are logged and not rethrown.
            int result = 0;
            try {
                this.openDatabase();
                database.beginTransaction();
                // The existence check and the write sit in one transaction under the lock, so two
                // saves through this class of the same identifier cannot both choose insert.
                if (isUserExists(profile.getIdentifier())) {
                    ContentValues values = new ContentValues();
                    values.put("identify", profile.getIdentifier());
                    values.put("userName", profile.getNickName());
                    values.put("faceId", profile.getFaceUrl());
                    result = database.update("UserInfo", values, "identify=?", new String[]{String.valueOf(profile.getIdentifier())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("identify", profile.getIdentifier());
                    values.put("userName", profile.getNickName());
                    values.put("faceId", profile.getFaceUrl());
                    // insert returns the new row id, or -1 on failure, so this branch yields a row
                    // id rather than the row count that the update branch returns.
                    result = (int) database.insert("UserInfo", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            } finally {
                database.endTransaction();
                closeDatabase();
            }
            return result;
        }
    }


    /**
     * 根据用户标识获取用户对象
     */
    public MsgUserInfoItem getUserInfo(String identify) {
        // Null means there is no row for this identifier or the query failed. If several rows
        // share it, the last one read is returned.
        MsgUserInfoItem item = null;
        Cursor cursor = null;
        try {
            this.openDatabase();
            String sql = "select * from UserInfo where identify=?";
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(identify)});
            while (cursor.moveToNext()) {
                item = new MsgUserInfoItem();
                item.setIdentify(cursor.getString(cursor.getColumnIndex("identify")));
                item.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                item.setFaceId(cursor.getString(cursor.getColumnIndex("faceId")));
            }
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase();
        }
        return item;
    }

}
