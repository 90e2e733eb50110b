/*
 * Lists users in a spinner by display name and maps between spinner positions and user ids. Item
 * ids are user ids, marked stable, so a selection can be restored by id, and getPositionForUserId
 * gives the reverse lookup.
 */
package com.weltenex.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.UsersContent;

/**
 * A spinner of users by name; an item's id is the user's id.
 */
public class UserSpinnerAdapter extends ArrayAdapter<UsersContent.UserInfo> {

	/**
	 * The simple layout would show each item's toString, but getView and getDropDownView replace
	 * that text with the display name.
	 */
	public UserSpinnerAdapter(MFActivity activity, UsersContent.UserInfo[] users) {
		super(activity, R.layout.spinneritem_simple, R.id.txt, users);
		setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
	}

	/**
	 * The position of the user, or -1 when the user is not in the list.
	 */
	public int getPositionForUserId(long userId) {
		// A linear scan that returns the first position whose id matches. For example, with ids
		// [7, 12, 7] and userId 7, the result is 0.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).id == userId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returning the user's id lets list widgets keep a selection by user rather than by position.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	/**
	 * Stable ids hold only while no user appears twice in the array.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return named(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return named(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * Overwrites the text that ArrayAdapter just set on R.id.txt, for both the closed spinner and
	 * its dropdown.
	 */
	private View named(View view, int position) {
		((TextView) view.findViewById(R.id.txt)).setText(getItem(position).displayName);
		return view;
	}
}
