/*
 * Lists the user's goals from the local goals table, newest created first. The cursor is queried
 * once, in the constructor, so the rows are those present at that moment.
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
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableStatusGoals;

/**
 * The user's goals, newest first, read when the adapter is made: the goal, its period and its end.
 * The item id is the goal's server id.
 */
public class GoalAdapter extends CursorAdapter {

	public GoalAdapter(MFActivity activity) {
		// Flag 0 registers no content observer, so later changes to the table do not reach this
		// adapter's cursor.
		super(activity, new QueryBuilder(TableStatusGoals._CONTENT_URI).select(TableStatusGoals._ALL_FIELDS)
				.whereUserId(activity.app.getUserId_2()).orderBy("timestamp_created DESC").query(activity), 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	/**
	 * Columns are looked up by name, so a missing column throws IllegalArgumentException. The
	 * second line is filled with the period in days and the end timestamp formatted as a date.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
		((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(
				R.string.maal_og_status_goal_row_format, cursor.getInt(cursor.getColumnIndexOrThrow("duration_days")),
				DateTools.formatDateNumbers(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_end")))));
	}
}
