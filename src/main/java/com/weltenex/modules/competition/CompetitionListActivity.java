/*
 * Lists the competitions and opens one. The fragment becomes the content at once, a
 * CompetitionSynchronizer run starts in the background, and a selection arrives through the
 * fragment's Callbacks and starts CompetitionActivity with the competition's id.
 */
package com.weltenex.modules.competition;

import android.content.Intent;
import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.competition.CompetitionContent.Competition;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.CompetitionSynchronizer;

/**
 * The competitions ("Udfordringer"): hosts CompetitionListFragment, syncs the competitions when it
 * opens (the list follows the tables) and opens the chosen one.
 */
public class CompetitionListActivity extends MFActivity implements CompetitionListFragment.Callbacks {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.menu_social_challenges);
		setContentFragment(CompetitionListFragment.class, null);
		// The listener is empty: neither the end of the sync nor its error message is shown here.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new CompetitionSynchronizer(app));
	}

	@Override
	public void onCompetitionSelected(Competition competition) {
		Intent i = new Intent(this, CompetitionActivity.class);
		i.putExtra(CompetitionActivity.EXTRA_COMPETITION_ID, competition.id);
		startActivity(i);
	}

	@Override
	public String getNameForStatistics() {
		// The name this screen is reported under in the statistics.
		return "Konkurrence - liste";
	}
}
