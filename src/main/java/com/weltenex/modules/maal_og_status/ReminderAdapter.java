/*
 * Binds reminder rows into the platform two-line list item: the reminder text on top, and below it
 * the date, the time of day and the repetition value, joined by a format string. The adapter
 * starts without a cursor.
 */
package com.weltenex.modules.maal_og_status;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;

import org.joda.time.DateTime;

/**
 * Rows of TableStatusReminders: the reminder's text, its time and its repetition.
 */
public class ReminderAdapter extends CursorAdapter {

	public ReminderAdapter(MFActivity activity) {
		super(activity, null, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The stored millisecond timestamp is turned by DateTools.millisCopenhagen into a
		// DateTime, from which both the date and the 24-hour HH:mm time are formatted.
		DateTime time = DateTools.millisCopenhagen(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_reminder")));
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
		((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(
				R.string.maal_og_status_reminder_row_format, DateTools.formatDateNumbers(time), time.toString("HH:mm"),
				cursor.getString(cursor.getColumnIndexOrThrow("repetition"))));
	}

	/**
	 * The server id of the reminder in that row.
	 */
	public int getId(int position) {
		// CursorAdapter's item id is the row's _id; the cast to int keeps only its low 32 bits.
		return (int) getItemId(position);
	}

	public String getName(int position) {
		// getItem returns the adapter's cursor moved to that position, so the text column is read
		// from that row.
		Cursor c = (Cursor) getItem(position);
		return c.getString(c.getColumnIndexOrThrow("text"));
	}
}
