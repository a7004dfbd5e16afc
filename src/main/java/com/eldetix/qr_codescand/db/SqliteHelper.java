/*
 * Creates the four tables history, product, remark and scan when the database file is first
 * created. History and product share the same columns (type, notes, date).
 */
package com.eldetix.qr_codescand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database file "eldetix". Each DAO builds its own helper against this same file.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and onCreate runs only
	 * for a new file, so table changes made here reach existing installs only through onUpgrade.
	 */
	public static final int VERSION = 1;

	public SqliteHelper(Context context) {
		super(context, "eldetix", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history(_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(1) ,"
				+ "notes VARCHAR(100) ," + "date VARCHAR(20) )");
		db.execSQL("create table product(_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(1)," +
				"notes VARCHAR(100)," +
				"date VARCHAR(20))");
		db.execSQL("create table remark (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name VARCHAR(20), " +
				"date VARCHAR(20) )");
		// In scan, name holds a category, notes holds the main text, and note1 to note3 hold extra
		// text set later by row id.
		db.execSQL("create table scan (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "  name  VARCHAR(20), "
				+ " notes VARCHAR(100),"
				+ "note1 VARCHAR(100),note2 VARCHAR(100),note3 VARCHAR(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
