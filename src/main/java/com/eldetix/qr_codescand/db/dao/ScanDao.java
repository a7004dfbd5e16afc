/*
 * Manages the scan table, where rows are grouped by a category string in the name column. add
 * stores the main text, and updateByID later fills the three extra notes of a row by its id.
 * getAllID and getAllContents run the same filter as separate queries without ORDER BY.
 */
package com.eldetix.qr_codescand.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eldetix.qr_codescand.db.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class ScanDao {
	private SqliteHelper helper;

	private SQLiteDatabase db;

	public ScanDao(Context context) {
		helper = new SqliteHelper(context);

	}

	/**
	 * Overwrites all three notes at once, so to change one note the caller must pass the current
	 * values of the other two.
	 */
	public void updateByID(int id, String note1, String note2, String note3) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update scan set note1 = ? ,note2 =? ,note3 = ? where _id=?",
				new Object[] { note1, note2, note3, id });
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Returns note1, note2 and note3 in that order for the given row. The columns are looked up by
	 * name, so their order in the select does not matter.
	 */
	public String[] getNoteByID(int id) {
		String[] strings = new String[3];
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select note1 ,note2,note3 from scan where _id = ?",
				new String[] { Integer.toString(id) });
		cursor.moveToFirst();
		strings[0] = cursor.getString(cursor.getColumnIndex("note1"));
		strings[1] = cursor.getString(cursor.getColumnIndex("note2"));
		strings[2] = cursor.getString(cursor.getColumnIndex("note3"));
		cursor.close();
		db.close();
		return strings;
	}

	public void delete(String name) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from scan where name=?", new Object[] { name });
		if (db != null) {
			db.close();
		}
	}

	public void deleteByID(int id) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from scan where _id =?", new Object[] { id });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * The type argument is stored in the name column, which the query methods below filter on.
	 */
	public void add(String type, String content) {
		db = helper.getWritableDatabase();
		db.execSQL("insert into scan (name,notes)values(?,?) ", new String[] {
				type, content });
		if (db != null) {
			db.close();
		}
	}

	public List<Integer> getAllID(String type) {
		List<Integer> ids = new ArrayList<Integer>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select _id from scan where name  = ? ",
				new String[] { type });
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return ids;
	}

	public List<String> getAllContents(String type) {
		List<String> contenList = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select notes from scan where name  = ? ",
				new String[] { type });

		while (cursor.moveToNext()) {
			contenList.add(cursor.getString(0));

		}
		cursor.close();
		db.close();
		return contenList;
	}

	/**
	 * Joins each row's notes with its non-empty extra notes and ends it with "\r\n<br>". Example:
	 * notes "A", note1 "x", note2 null and note3 "" give "Ax\r\n<br>". With no matching rows, the
	 * result is "".
	 */
	public String getAllStrings(String type) {
		StringBuilder builder = new StringBuilder();
		db = helper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select notes,note1,note2,note3 from scan where name  = ? ",
						new String[] { type });
		while (cursor.moveToNext()) {
			builder.append(cursor.getString(0));
			if (!TextUtils.isEmpty(cursor.getString(1))) {
				builder.append(cursor.getString(1));
			}
			if (!TextUtils.isEmpty(cursor.getString(2))) {
				builder.append(cursor.getString(2));
			}
			if (!TextUtils.isEmpty(cursor.getString(3))) {
				builder.append(cursor.getString(3));
			}
			builder.append("\r\n<br>");
		}
		cursor.close();
		db.close();
		return builder.toString();
	}
}
