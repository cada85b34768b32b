/*
 * Describes the puff.db schema to the SQLite helper it is given: the CREATE statements, the
 * database name and version, migration from older versions, and the mapping between PuffToken rows
 * and TokenItem objects. Token rows go through TokenEntry in both directions; other table names
 * are ignored on write and yield null on read.
 */
package com.renvozo.puff.token;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.puff.db.PuffDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuffTable implements SQLite.Callback {

	private static final String DATABASE_NAME = "puff.db";
	private static final int DATABASE_VERSION = 7;

	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_INTEGER = "INTEGER";
	/**
	 * Booleans are declared with BLOB affinity, but the token table stores its isTest flag as TEXT
	 * "1" or "0" instead.
	 */
	public static final String TYPE_BOOLEAN = "BLOB";
	public static final String TYPE_REAL = "REAL";

	@Override
	public List<String> createTablesSQL() {
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the add
		// below would throw on it.
		List<String> createSQL = new ArrayList<String>(Arrays.asList(TokenEntry.createTable()));
		createSQL.add(PuffDBHelper.getSQL());
		return createSQL;
	}

	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	public int getVersion() {
		return DATABASE_VERSION;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 0 and 1 lack both the suffix and isTest columns, and version 2 lacks only
		// isTest; any other old version gets no ALTER.
		if(oldVersion == 0 || oldVersion == 1) {
			db.execSQL("Alter table "+ TokenEntry.TABLE_NAME_TOKEN +" add column  " + TokenEntry.COLUMN_NAME_TOKEN_SUFFIX + "  "+ TYPE_TEXT +" ");
			db.execSQL("Alter table "+ TokenEntry.TABLE_NAME_TOKEN +" add column  " + TokenEntry.COLUMN_NAME_TOKEN_ISTEST + "  "+ TYPE_TEXT +" ");
		} else if(oldVersion == 2) {
			db.execSQL("Alter table "+ TokenEntry.TABLE_NAME_TOKEN +" add column  " + TokenEntry.COLUMN_NAME_TOKEN_ISTEST + "  "+ TYPE_TEXT +" ");
		}
		// Every upgrade, whatever the old version, empties the token table and rebuilds Block from
		// scratch, so cached token rows and Block rows do not survive a version change.
		db.execSQL("DELETE from "+ TokenEntry.TABLE_NAME_TOKEN);
		db.execSQL("DROP TABLE IF EXISTS Block");
		db.execSQL("CREATE TABLE IF NOT EXISTS Block" +
				"(`blockIndex` INTEGER NOT NULL DEFAULT 0," +
				"`offset` INTEGER NOT NULL DEFAULT 0," +
				"`blockSize` INTEGER NOT NULL DEFAULT 0," +
				"`filePath` TEXT," +
				"`uploadState` INTEGER NOT NULL DEFAULT 0, " +
				"`recordKey` TEXT, " +
				"`contexts` TEXT, " +
				"`created_time` INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public <T> void assignValuesByEntity(String tableName, T t, ContentValues values) {
		switch (tableName) {
			case TokenEntry.TABLE_NAME_TOKEN:
				// An entity of any other type leaves values untouched.
				if (t instanceof TokenCache.TokenItem) {
					TokenEntry.assignValuesByEntity(t, values);
				}
				break;
		}
	}

	@Override
	public Object newEntityByCursor(String tableName, Cursor cursor) {
		switch (tableName) {
			case TokenEntry.TABLE_NAME_TOKEN:
				return TokenEntry.newTokenByCursor(cursor);
			default:
				return null;
		}
	}

}
