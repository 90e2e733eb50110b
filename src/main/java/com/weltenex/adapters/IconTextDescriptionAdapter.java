/*
 * Adds a description line under the name and icon of the base adapter, taking the text from
 * another column position. It swaps in a layout that has the extra view and then fills that view
 * after the base binding.
 */
package com.weltenex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.weltenex.R;

/**
 * List rows of an icon, a title and a description under it.
 */
public class IconTextDescriptionAdapter extends IconTextAdapter {
	/**
	 * A column position in the cursor's projection, like the base class's columns.
	 */
	private final int descriptionColumn;

	public IconTextDescriptionAdapter(Context context, int idColumn, int textColumn, int descriptionColumn,
			int iconColumn) {
		super(context, idColumn, textColumn, iconColumn);
		this.descriptionColumn = descriptionColumn;
	}

	/**
	 * This layout must hold R.id.description as well as the base class's txtName and imgIcon,
	 * since both bindView methods look them up.
	 */
	@Override
	protected int getLayout() {
		return R.layout.listitem_icon_text_description;
	}

	/**
	 * The base class binds the name and icon first; then only the description is added here.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		((TextView) view.findViewById(R.id.description)).setText(cursor.getString(descriptionColumn));
	}
}
