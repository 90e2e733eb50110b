package com.weltenex.stickyheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections. {@link StickyListHeadersListView} shows a
 * section's header view above the first row of each section.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * The header view of the section that the row at this position belongs to, or null for no
	 * header. convertView is an earlier header view of this adapter that may be reused, or null.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * The id of the section of the row at this position. Neighbouring rows with the same id are
	 * in the same section.
	 */
	long getHeaderId(int position);
}
