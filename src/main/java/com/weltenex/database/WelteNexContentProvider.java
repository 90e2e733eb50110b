/*
 * Exposes the local tables through one ContentProvider, taking the first URI path segment as the
 * table name and an optional second one as the row _id. Every call reaches the database through
 * the single DatabaseHelper made in onCreate. Each write notifies the table-level URI, the same
 * URI every query cursor watches, so observers of a table see changes to any of its rows.
 */
package com.weltenex.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves every local table as content://AUTHORITY/table and content://AUTHORITY/table/_id. The
 * query parameter "limit" limits a query. Every change notifies the table's URI.
 */
public class WelteNexContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.weltenex.helse.provider";

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	private static String selection(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// E.g. .../news/7 with selection "read = 0" gives "_id = 7 AND (read = 0)"; the brackets
		// keep an OR in the caller's clause inside the id check, and a non-numeric id throws
		// NumberFormatException.
		String byId = "_id = " + Long.parseLong(uri.getPathSegments().get(1));
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	private Uri tableUri(Uri uri) {
		// Drops the id and the query string, so .../news/7?limit=5 notifies .../news.
		return Uri.parse("content://" + AUTHORITY + "/" + table(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table(uri));
		// ?limit=10 becomes LIMIT 10; without the parameter the value is null and no limit
		// applies.
		Cursor c = qb.query(helper.getReadableDatabase(), projection, selection(uri, selection), selectionArgs,
				null, null, sortOrder, uri.getQueryParameter("limit"));
		c.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.weltenex." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_REPLACE makes an insert with an existing _id replace that row; on failure id is
		// -1 and the returned URI ends in /-1.
		long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		getContext().getContentResolver().notifyChange(tableUri(uri), null);
		return Uri.withAppendedPath(tableUri(uri), String.valueOf(id));
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction for all rows: an exception skips setTransactionSuccessful, so
		// endTransaction rolls every row back.
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				db.insertWithOnConflict(table(uri), null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(tableUri(uri), null);
		// This is the count of values passed in, not of rows actually written.
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With no id in the URI and a null selection, every row of the table is deleted.
		int count = helper.getWritableDatabase().delete(table(uri), selection(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(tableUri(uri), null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection(uri, selection),
				selectionArgs);
		getContext().getContentResolver().notifyChange(tableUri(uri), null);
		return count;
	}
}
