/*
 * Opens record.db, which holds the single member table used by Recorddao. The table is keyed by
 * phone, and every other column is TEXT.
 */
package com.norvelin.newenergycompany.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登录用户的数据库
 */
public class Recorddbhelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "record.db";
	public static final int VERSION = 1;
	public static final String TABLE_MEMBER = "member";

	public Recorddbhelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MEMBER
				+ " (phone TEXT PRIMARY KEY, id TEXT, name TEXT, qiyeCode TEXT,"
				+ " userSta TEXT, appApplyFlg TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and builds it again, so all saved logins are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEMBER);
		onCreate(db);
	}
}
