/*
 * Shows the filter dialog of the group and topic lists, with two choices: all, or the user's own
 * team only. The choice is stored in SocialContent before the caller is told, so a list that
 * reloads in the callback already reads the new filter.
 */
package com.weltenex.modules.social;

import android.content.Context;
import android.content.DialogInterface;

import com.weltenex.R;
import com.weltenex.ui.dialogs.MFDialog;

/**
 * The dialogs of the social screens: choosing all or only the own team's groups or topics.
 */
public class SocialTools {
	private final SocialContent social;

	public interface ShowFilterDialogCallback {
		void filterSelected(boolean isPrivate);
	}

	SocialTools(SocialContent social) {
		this.social = social;
	}

	public void showGroupFilterDialog(Context context, ShowFilterDialogCallback callback) {
		showFilterDialog(context, false, callback);
	}

	public void showTopicFilterDialog(Context context, ShowFilterDialogCallback callback) {
		showFilterDialog(context, true, callback);
	}

	/**
	 * topics selects which of the two flags in SocialContent the choice sets.
	 */
	private void showFilterDialog(Context context, final boolean topics, final ShowFilterDialogCallback callback) {
		CharSequence[] items = { context.getString(R.string.social_filter_all),
				context.getString(R.string.social_filter_private) };
		MFDialog.showSingleChoiceDialog(context, context.getString(R.string.social_filter), items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The items are in the order all then private, so only position 1 means
						// private.
						boolean isPrivate = which == 1;
						if (topics) {
							social.setTopicFilterPrivate(isPrivate);
						} else {
							social.setGroupFilterPrivate(isPrivate);
						}
						// The flag is stored before this call; TopicListActivity reloads in
						// filterSelected and reads the flag, not the argument.
						callback.filterSelected(isPrivate);
					}
				});
	}
}
