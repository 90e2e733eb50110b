/*
 * Binds cursor rows to a name text and an icon that Picasso loads from a URL column, with columns
 * given by position in the cursor's projection. Subclasses change the row layout through getLayout
 * and add fields by extending bindView. As a sticky-headers adapter it puts every row under a
 * single header.
 */
package com.weltenex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltenex.R;
import com.weltenex.stickyheaders.StickyListHeadersAdapter;

/**
 * List rows of an icon (an image URL column) and a text column, from a cursor; the columns are
 * given by index.
 */
public class IconTextAdapter extends CursorAdapter implements StickyListHeadersAdapter {
	/**
	 * These are column positions, not names, so they must match the order of the query's
	 * projection.
	 */
	protected final int idColumn;
	protected final int textColumn;
	protected final int iconColumn;

	/**
	 * The adapter starts without a cursor; rows appear once a cursor is swapped in.
	 */
	public IconTextAdapter(Context context, int idColumn, int textColumn, int iconColumn) {
		super(context, null, 0);
		this.idColumn = idColumn;
		this.textColumn = textColumn;
		this.iconColumn = iconColumn;
	}

	/**
	 * newView inflates whatever this returns, so a subclass layout must still contain txtName and
	 * imgIcon.
	 */
	protected int getLayout() {
		return R.layout.listitem_icon_text;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(getLayout(), parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.txtName)).setText(cursor.getString(textColumn));
		ImageView icon = (ImageView) view.findViewById(R.id.imgIcon);
		String url = cursor.getString(iconColumn);
		// A null or empty URL sets the placeholder directly instead of asking Picasso to load
		// anything.
		if (TextUtils.isEmpty(url)) {
			icon.setImageResource(R.drawable.list_icon_placeholder);
		} else {
			// The placeholder shows while the image loads, so a recycled row does not briefly show
			// the previous row's icon.
			Picasso.with(context).load(url).placeholder(R.drawable.list_icon_placeholder).into(icon);
		}
	}

	/**
	 * The id is read from idColumn rather than from a fixed "_id" column. When there is no cursor
	 * or the position cannot be reached, the result is 0.
	 */
	@Override
	public long getItemId(int position) {
		Cursor c = getCursor();
		return c != null && c.moveToPosition(position) ? c.getLong(idColumn) : 0;
	}

	/**
	 * A null header view and a header id of 0 for every position put all rows in one group with no
	 * visible header.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
}
