/*
 * Reads and writes the product table, which has the same type, notes and date columns as history.
 * Each call opens and closes its own connection. The list methods each run a separate query with
 * no ORDER BY over the same rows. getLists shows types "0" and "1" as raw text and type "2" as a
 * card name.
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

public class ProductDao {
	private SqliteHelper helper;
	private SQLiteDatabase db;

	public ProductDao(Context context) {
		helper = new SqliteHelper(context);
	}

	public boolean find(String content) {
		boolean flag = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select notes from product where notes=?",
				new String[] { content });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}

	public void update(String contentold, String contentNew) {
		db = helper.getWritableDatabase();
		db.execSQL("update product set notes = ?  where notes = ?",
				new String[] { contentNew, contentold });
		if (db != null) {
			db.close();
		}

	}

	public void delete(String content) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from product where notes =?", new String[] { content });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Does nothing when a row with the same notes already exists, so add keeps notes unique. The
	 * update method can still create duplicates.
	 */
	public void add(String type, String content) {
		if (!find(content)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String date = simpleDateFormat.format(new Date());
			// find has already closed its own connection, so the check and the insert run on
			// separate connections.
			db = helper.getReadableDatabase();
			db.execSQL("insert into product(type,notes,date)values(?,?,?) ",
					new String[] { type, content, date });
			if (db != null) {
				db.close();
			}

		}
	}

	public List<String> getAllContents() {
		List<String> contents = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select notes from product ", null);
		while (cursor.moveToNext()) {
			contents.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return contents;
	}

	/**
	 * type is stored as text, and getInt converts a value such as "2" to the integer 2.
	 */
	public List<Integer> getAllIntegers() {
		List<Integer> integer = new ArrayList<Integer>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select type from product ", null);
		while (cursor.moveToNext()) {
			integer.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return integer;
	}

	public List<String> getLists() {
		ArrayList<String> contents = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select type ,notes from product", null);
		while (cursor.moveToNext()) {
			String type = cursor.getString(0);

			if (type.equals("0") || type.equals("1")) {

				contents.add(cursor.getString(1));
			}
			// Example: notes "BEGIN:VCARD\nVERSION:3.0\nN:Wang" give "名片Wang". The label here is a
			// fixed string rather than the string resource used by HistoryDao.
			if (type.equals("2")) {

				String[] str1 = cursor.getString(1).split("\n");

				String[] name = str1[2].split(":");

				String n = name[name.length - 1];

				contents.add("名片" + n);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return contents;

	}

	/**
	 * Returns one minute-precision "yyyy-MM-dd HH:mm" stamp per row.
	 */
	public List<String> getTime() {

		List<String> times = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select date from product", null);
		while (cursor.moveToNext()) {
			times.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return times;
	}
}
