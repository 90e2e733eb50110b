/*
 * Binds each mailbox message row to a list item: the subject, bold when the read column is 0, and
 * the creation time as a relative span. It starts with no cursor.
 */
package com.weltenex.modules.mailbox;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenex.R;

/**
 * One row per message of a TableMailboxMessages cursor: the subject, bold while unread, and when
 * it was written.
 */
public class MailboxMessageAdapter extends CursorAdapter {

	public MailboxMessageAdapter(Context context) {
		super(context, null, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.listitem_mailbox_message, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView subject = (TextView) view.findViewById(R.id.txtTitle);
		subject.setText(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
		// Any nonzero read value counts as read.
		boolean read = cursor.getInt(cursor.getColumnIndexOrThrow("read")) != 0;
		subject.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) view.findViewById(R.id.txtDate)).setText(DateUtils.getRelativeTimeSpanString(
				cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_created")), System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS));
	}
}
