/*
 * Opens the English SQLite database bundled as an app asset and fetches the hoofdtabel row whose
 * nummer column matches a given number.
 */
package com.callafen.adastra.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "adastra_en.db";
	private static final int DATABASE_VERSION = 2;
	
	public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns the cursor already moved to its first row. If no row matches, moveToFirst fails and
	 * the cursor is empty, so callers must check it before reading and close it after.
	 */
	public Cursor getSterrenbeeld(int nummer) {
		SQLiteDatabase database = getReadableDatabase();
	 
	    Cursor cursor = database.rawQuery("SELECT * FROM hoofdtabel WHERE nummer = '"+nummer+"'",null);  
	    cursor.moveToFirst();
	    return cursor;
	}
}
