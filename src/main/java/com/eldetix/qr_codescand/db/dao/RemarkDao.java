/*
 * Stores names in the remark table, each with the time it was added. find checks for an exact name
 * match, but add does not call it, so a caller that wants unique names must check first. Each call
 * opens its own connection.
 */
package com.eldetix.qr_codescand.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldetix.qr_codescand.db.SqliteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemarkDao {

	private SqliteHelper helper;
	private SQLiteDatabase db;

	public RemarkDao(Context context) {
		helper = new SqliteHelper(context);

	}

	public boolean find(String name) {
		boolean flag = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from remark where name= ?",
				new String[] { name });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}

	/**
	 * The insert records the current minute, for example "2024-03-05 14:07", next to the name.
	 */
	public void add(String name) {

		
		db = helper.getWritableDatabase();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String date = simpleDateFormat.format(new Date());
		db.execSQL("insert into remark (name,date) values (?,?)",
				new String[] { name,date });
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Removes every row with this exact name.
	 */
	public void delete(String name) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from remark where name=?",
				new String[] { name });
	}

	/**
	 * Returns every stored name, including repeats, in the order the database returns them.
	 */
	public List<String> getAllName() {
		List<String> names = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from remark  ", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return names;
	}
}
