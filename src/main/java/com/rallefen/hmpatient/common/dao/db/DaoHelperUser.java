/*
 * Base for DAOs on a per-user database whose file name is the current user id plus ".db". The
 * helper is static and shared by all subclasses; a new DAO replaces it when the user id no longer
 * matches the helper's file name, so after a user switch every later open goes to the new file.
 * The open count is static too, but each DAO keeps its own database reference, so openDatabase and
 * closeDatabase must be paired on the same DAO, and the connection closes when the count returns
 * to zero.
 */
package com.rallefen.hmpatient.common.dao.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import database.UserDbHelper;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.common.util.LogUtil;

public abstract class DaoHelperUser {
    protected static UserDbHelper userDbHelper;
    protected SQLiteDatabase database;
    private static AtomicInteger openCount = new AtomicInteger();
    private Context context;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public DaoHelperUser(Context context) {
        // Example: the helper is on "42.db" and the user id is now "57"; "57.db" differs, so a
        // fresh helper is built for the new file.
        if (userDbHelper == null || !(HmApplication.getUserInfo().getUserId() + ".db").equals(userDbHelper.getDatabaseName())) {
            // With an empty user id no helper is made and a toast asks the user to restart the
            // app.
            if (TextUtils.isEmpty(HmApplication.getUserInfo().getUserId())) {
                ToastUtils.toast(context, "userId为null，加载数据库失败，请重新启动应用程序");
            } else {
                this.context = context;
                userDbHelper = new UserDbHelper(this.context, HmApplication.getUserInfo().getUserId() + ".db", null, 1);
                LogUtil.i("数据库名" + userDbHelper.getDatabaseName());
            }
        }
    }

    public void closeCursor(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public SQLiteDatabase openDatabase() {
        // A DAO made while the user id was still empty opens the user's database once it is known.
        if (userDbHelper == null && !TextUtils.isEmpty(HmApplication.getUserInfo().getUserId())) {
            userDbHelper = new UserDbHelper(HmApplication.getAppContext(), HmApplication.getUserInfo().getUserId() + ".db", null, 1);
        }
        openCount.incrementAndGet();
        // getWritableDatabase runs on every open, not only the first, so each DAO holds the
        // helper's current connection.
        database = userDbHelper.getWritableDatabase();
        return database;
    }

    public void closeDatabase() {
        // Only the close whose decrement brings the count to zero shuts the connection this DAO
        // opened.
        if (database != null && openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
