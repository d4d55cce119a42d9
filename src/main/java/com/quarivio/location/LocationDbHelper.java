/*
 * Owns the location.db schema: three tables created on first open, then dropped and rebuilt
 * whenever the version number changes. Provinces point to countries and cities point to provinces
 * through plain integer columns, with no foreign key constraints.
 */
package com.quarivio.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDbHelper extends SQLiteOpenHelper {

	/**
	 * In SQLite, a column declared as char gets text affinity.
	 */
	private final String createCityTable = "create table city (id integer not null primary key, name_en char not null,name_zh_hans char not null,province_id integer);";
	private final String createProvinceTable = "create table province (id integer not null primary key, name_en char not null,name_zh_hans char not null,country_id integer);";
	private final String createCountryTable = "create table country (id integer not null primary key, name_en char not null,name_zh_hans char not null);";

	public LocationDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onUpgrade also calls this method inside its own transaction. That makes this transaction
		// nested, and the outer transaction decides the final commit.
		db.beginTransaction();  
		db.execSQL(createCityTable);
		db.execSQL(createProvinceTable);
        db.execSQL(createCountryTable);
        db.setTransactionSuccessful();
        db.endTransaction();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		// An upgrade drops every table and creates it again, so all stored location rows are
		// discarded.
		db.execSQL("drop table if exists city");
		db.execSQL("drop table if exists province");
		db.execSQL("drop table if exists country");
		// Recreates the empty tables after the drops, in the same upgrade transaction.
		onCreate(db);
        db.setTransactionSuccessful();
        db.endTransaction();
	}
}
