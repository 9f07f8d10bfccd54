/*
 * Defines the SQLite file IXVIZO.db and its single device table through SQLiteOpenHelper. The
 * table holds an integer key, identity, address and password fields, an ExpireTime column and five
 * Extra columns. SQLiteOpenHelper creates it the first time a new file is opened.
 */
package com.sdk.ixvizo.wifi.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens IXVIZO.db at version 1 and holds WifiDevice_Table. DBManager reads and writes its columns
 * by name.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "IXVIZO.db";
    /**
     * DBManager repeats this string in its own SQL rather than reading it from here, so both must
     * stay the same.
     */
    private static final String TABLE_NAME = "WifiDevice_Table";
    /**
     * Because onUpgrade is empty, raising this number makes SQLiteOpenHelper run onUpgrade and
     * record the new version without altering the existing table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * ********* DO NOT CHANGE THE DATABASE_COLUMN's order or Field *****************
     */
    // create the Table, means create the columns' name
	private static final String CREATE_TABLE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
            + "_id INTEGER PRIMARY KEY" + ", "
            + "Mac BLOB" + ", "
            + "Name VARCHAR" + ", "
            + "IP VARCHAR" + ", "
            + "IDL INTEGER" + ", "
            + "IDH INTEGER" + ", "
            + "ClassSKU INTEGER" + ", "
            + "Password BLOB" + ","
            + "Version INTEGER" + ","
            + "LocalPort INTEGER" + ","
            + "SourceType INTEGER" + ","
            + "AgentFlag INTEGER" + ","
            + "ExpireTime TimeStamp" + ","
            + "Extra1 VARCHAR" + ","
            + "Extra2 VARCHAR" + ","
            + "Extra3 VARCHAR" + ","
            + "Extra4 VARCHAR" + ","
            + "Extra5 VARCHAR"
			+ ")";

	/**
	 * Opening is deferred: the file is created or opened only when getWritableDatabase or
	 * getReadableDatabase is first called.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when IXVIZO.db does not yet exist; an existing file keeps whatever table it
	 * already has.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        String SqlCommand = CREATE_TABLE_STATEMENT;
		db.execSQL(SqlCommand);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


}
