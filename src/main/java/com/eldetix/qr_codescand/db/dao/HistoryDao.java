/*
 * Reads and writes the history table. Each method opens the database, runs one statement and
 * closes it again, so no connection is held between calls. The db field is reassigned on every
 * call, so one instance must not be used from two threads at once. Rows are typed as "0" for plain
 * text or "1" for contact card text.
 */
package com.eldetix.qr_codescand.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.data.Meta;
import com.eldetix.qr_codescand.db.SqliteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDao {
	private SqliteHelper helper;
	private SQLiteDatabase db;
	private Context context;

	public HistoryDao(Context context) {
		helper = new SqliteHelper(context);
		this.context = context;
	}

	/**
	 * Adds a row stamped with the current time to the minute, for example "2024-03-05 14:07". No
	 * duplicate check is made, unlike ProductDao.add.
	 */
	public void add(String type, String content) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String date = simpleDateFormat.format(new Date());

		db = helper.getReadableDatabase();
		db.execSQL("insert into history(type,notes,date)values(?,?,?) ",
				new String[] { type, content, date });
		if (db != null) {
			db.close();
		}

	}

	/**
	 * Removes every row, leaving the table empty.
	 */
	public void delete() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from history ");
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Removes all rows whose notes equal content exactly, so duplicates go together.
	 */
	public void delete(String content) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from history where notes =?", new String[] { content });
		if (db != null) {
			db.close();
		}
	}

	public void deleteById(int id) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from history where _id=?", new Object[] { id });
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Ids come back in whatever order the database returns them, since the query has no ORDER BY.
	 */
	public List<Integer> getAllID() {
		List<Integer> ids = new ArrayList<Integer>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select _id from history \t", null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return ids;
	}

	/**
	 * Rewrites every row whose notes match contentold, not just the first one.
	 */
	public void update(String contentold, String contentNew) {
		db = helper.getWritableDatabase();
		db.execSQL("update history set notes = ? where notes = ?",
				new String[] { contentNew, contentold });
		db.close();

	}

	/**
	 * Returns true when at least one row has exactly this notes text.
	 */
	public boolean find(String content) {
		boolean flag = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select notes from history where notes=?",
				new String[] { content });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}

	public List<String> getAllContents() {
		List<String> contents = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select notes from history ", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contents.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
		}
		return contents;
	}

	/**
	 * Builds display labels. Type "0" yields the raw notes, type "1" yields the card label plus a
	 * name, and other types are skipped. Because of the skips, the result can be shorter than
	 * getAllID, and positions need not line up.
	 */
	public List<String> getLists() {
		ArrayList<String> contents = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select type ,notes from history", null);
		while (cursor.moveToNext()) {
			String type = cursor.getString(0);
			if (type.equals("0")) {
				contents.add(cursor.getString(1));
			}
			if (type.equals("1")) {
				Log.i(Meta.TAG, cursor.getString(1));
				if (cursor.getString(1).contains("VCARD")) {

					// Example: "BEGIN:VCARD\nVERSION:3.0\nN:Smith" splits into three lines, and
					// the third line, "N:Smith", gives the name "Smith". With fewer than three
					// lines, nothing is added.
					String[] str1 = cursor.getString(1).split("\n");
					// the name is read from the third line
					if (str1.length > 2) {

						String[] name = str1[2].split(":");

						// Takes the part after the last colon, so a name that contains a colon
						// keeps only its final piece.
						String n = name[name.length - 1];

						contents.add(context.getResources().getString(
								R.string.card)
								+ n);
					}
				}
				// Example: "MECARD:N:Lee;TEL:1;" splits first on ";" to give "MECARD:N:Lee", whose
				// last colon part is "Lee". Text containing both markers adds two entries.
				if (cursor.getString(1).contains("MECARD")) {

					String[] str1 = cursor.getString(1).split(";");

					String[] name = str1[0].split(":");

					String n = name[name.length - 1];

					contents.add(context.getResources().getString(R.string.card)
							+ n);
				}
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
}
