/*
 * Stores, reads and clears the logged-in user in the member table of Recorddbhelper. Each method
 * is static and synchronized on the class, so a save, a read and a clear never run at the same
 * time. addMember writes one row per phone, getMember returns only the newest row, and
 * deleteUserById empties the whole table.
 */
package com.norvelin.newenergycompany.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvelin.newenergycompany.bean.RegistBean;

/**
 * 登录用户的保存、读取和删除
 */
public class Recorddao {

	/** 保存登录用户，phone为登录手机号 */
	public static synchronized void addMember(Recorddbhelper dbhelper,
			RegistBean bean, String phone) {
		// Only the user's phone, id, name, qiyeCode, userSta and appApplyFlg are saved. Other
		// RegistBean fields are not stored.
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("qiyeCode", bean.getQiyeCode());
		values.put("userSta", bean.getUserSta());
		values.put("appApplyFlg", bean.getAppApplyFlg());
		// phone is the primary key. Saving the same phone again replaces the old row instead of
		// adding a second one. The new row gets a fresh rowid, so it counts as the newest.
		db.insertWithOnConflict(Recorddbhelper.TABLE_MEMBER, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 读取最近保存的登录用户，没有时返回null */
	public static synchronized RegistBean getMember(Recorddbhelper dbhelper) {
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// Sorting by rowid DESC with a limit of "1" picks the row inserted most recently.
		Cursor cursor = db.query(Recorddbhelper.TABLE_MEMBER, new String[] {
				"phone", "id", "name", "qiyeCode", "userSta", "appApplyFlg" },
				null, null, null, null, "rowid DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			RegistBean bean = new RegistBean();
			// The column indexes 0 to 5 follow the order of the projection array above. Change
			// both together.
			bean.setPhone(cursor.getString(0));
			bean.setId(cursor.getString(1));
			bean.setName(cursor.getString(2));
			bean.setQiyeCode(cursor.getString(3));
			bean.setUserSta(cursor.getString(4));
			bean.setAppApplyFlg(cursor.getString(5));
			return bean;
		} finally {
			cursor.close();
		}
	}

	/** 删除保存的登录用户（退出登录） */
	public static synchronized void deleteUserById(Recorddbhelper dbhelper) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// A null where clause deletes every saved user, not only one id.
		db.delete(Recorddbhelper.TABLE_MEMBER, null, null);
	}
}
