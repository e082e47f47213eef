package com.RALVONO.solution.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table NotiID holds the id of each pending local notification, so LocalNotification can replace or
 * cancel its alarm.
 */
public class NotiIDDBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "NotiID.db";
	static final int DB_VERSION = 1;

	public NotiIDDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE NotiID (id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
