/*
 * Binds each row of a cursor to a single text view, reading one column chosen by name when the
 * adapter is built. The adapter starts with no cursor, so it shows nothing until a cursor is
 * swapped in.
 */
package com.weltenex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.R;

/**
 * List rows of one text column, given by name.
 */
public class CategoryAdapter extends CursorAdapter {
	/**
	 * The column's name, looked up again for every bound row.
	 */
	private final String column;

	/**
	 * The null cursor and zero flags mean no rows and no automatic requery. The owner must supply
	 * data later, usually through swapCursor.
	 */
	public CategoryAdapter(Context context, String column) {
		super(context, null, 0);
		this.column = column;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.listitem_category, parent, false);
	}

	/**
	 * getColumnIndexOrThrow fails on a cursor that lacks the named column, so every cursor given
	 * to this adapter must include it.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.text)).setText(cursor.getString(cursor.getColumnIndexOrThrow(column)));
	}
}
