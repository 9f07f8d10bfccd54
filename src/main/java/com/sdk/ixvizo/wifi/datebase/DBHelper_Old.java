/*
 * Defines the legacy SQLite file Ixvizo.db and its LumiTable, whose layout differs from the
 * current table: product class and SKU are separate columns, LocalPort is text, and there is a
 * MusicList column. DBManager.TransOldDB merges the devices read from it into the device list.
 */
package com.sdk.ixvizo.wifi.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the older "Ixvizo.db" file at version 6 with LumiTable. It is only used by DBManager_Old,
 * to read devices for migration.
 */
public class DBHelper_Old extends SQLiteOpenHelper {
    
    /**
     * Differs from DBHelper's file name only in letter case.
     */
    private static final String DATABASE_NAME = "Ixvizo.db";
    private static final String TABLE_NAME = "LumiTable";
    private static final int DATABASE_VERSION =6;
    
    /*
     * create the table now
     */

	private static final String CREATE_TABLE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ 
			"("
            + "_id INTEGER PRIMARY KEY" + ", "
            + "Mac BLOB" + ", "
            + "Name VARCHAR" + ", "
            + "IP VARCHAR" + ", "
            + "IDL INTEGER" + ", "
            + "ProductClass INTEGER" + ", "
            + "SKU INTEGER" + ", "
            + "MusicList BLOB" + ", "
            + "Password BLOB" + ","
            + "Version INTEGER" + ","
            + "IDH INTEGER" + ","
            + "LocalPort VARCHAR" + ","
            + "SourceType INTEGER" + "," 
            + "AgentFlag INTEGER"
			+ 
			")";

	public DBHelper_Old(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when Ixvizo.db does not yet exist, so a fresh install gets an empty LumiTable and
	 * the migration finds no rows.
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
