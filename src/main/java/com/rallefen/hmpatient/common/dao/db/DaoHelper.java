/*
 * Base for DAOs on the shared common database file: each instance builds its own DbHelper, but the
 * open database and the open count are static, so every subclass shares one connection. Calls to
 * openDatabase and closeDatabase must be paired; the first open creates the connection and the
 * matching last close shuts it.
 */
package com.rallefen.hmpatient.common.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DbHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DaoHelper {
	protected static SQLiteDatabase database;
	private static AtomicInteger openCount = new AtomicInteger();
	protected DbHelper dbHelper;
	private Context context;
	
	public DaoHelper(Context context) {
		if (dbHelper == null) {
			this.context = context;
			dbHelper = new DbHelper(this.context, "paientcommon.db", null, 5);
		}
	}
	
	public void closeCursor(Cursor cursor) {
		if(null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	public SQLiteDatabase openDatabase() {
		// Only the caller that raises the count from 0 to 1 fetches the writable database; later
		// callers get the same static instance.
		if (openCount.incrementAndGet() == 1) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
	
	public void closeDatabase() {
		// Example: three opens then three closes take the count 3, 2, 1, 0, and only the third
		// close shuts the database.
		if (database != null && openCount.decrementAndGet() == 0) {
			database.close();
		}
	}
}
