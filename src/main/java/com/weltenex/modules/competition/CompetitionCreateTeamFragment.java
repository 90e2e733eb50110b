/*
 * Lets a user name and create a team in one competition, then reports success to the host
 * activity. onAttach casts the host to Callbacks, onCreate loads the competition from the
 * "competition_id" argument, onCreateView finds the views and onActivityCreated fills the heading,
 * which needs both the competition and the views. The save menu item trims the title, rejects an
 * empty one with a dialog, and otherwise passes the title to the content layer with this fragment
 * as the callback. Success is forwarded to the host and errors are shown to the user.
 */
package com.weltenex.modules.competition;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.competition.CompetitionContent;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFEditText;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.weltenex.webservice.WebserviceCallError;

import java.util.ArrayList;

public class CompetitionCreateTeamFragment extends MFFragment
		implements CompetitionContent.CreateNewCompetitionTeamCallback, MFActivity.MenuProvider {

	public interface Callbacks {
		public void onCompetitionTeamCreated();
	}

	private MFTextView txtLabelCompetitionName;
	private MFEditText edtTitle;

	private Callbacks mListener;
	private CompetitionContent.Competition mCompetition;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement Callbacks, otherwise this cast throws ClassCastException.
		mListener = (Callbacks)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getArguments().containsKey("competition_id")) {
			app.logError("CreateCompetitionTeamFragment.args has no key named %s", "competition_id");
		}
		else {
			long competitionId = getArguments().getLong("competition_id", -1);
			mCompetition = app.content.competition.getCompetitionFromId(activity, competitionId);
			if (mCompetition == null) {
				app.logError("CreateCompetitionTeamActivity: No competition with id %d", competitionId);
			}
			else {
				// The options menu is requested only when the competition loaded, so a missing id
				// or competition shows no save item.
				setHasOptionsMenu(true);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeViews();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_competition_team_create, null);
		findViews(rootView);
		return rootView;
	}

	private void initializeViews() {
		// mCompetition is read here, so this depends on onCreate having found the competition.
		txtLabelCompetitionName.setText(getString(R.string.competition_create_team_label_competition_format, mCompetition.title));
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.competition_create_team_save_option_title, R.drawable.ic_action_tick_dark, new Runnable() {
			@Override public void run() {
				saveClicked();
			}
		}));
		return menuItems;
	}

	private void saveClicked() {
		// Trimming first means a title of only spaces counts as empty, for example "   " becomes
		// "" and shows the no-title dialog.
		String title = edtTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			MFDialog.showOKDialog(activity, R.string.competition_create_team_error_no_title);
		}
		else {
			app.content.competition.createNewCompetitionTeam(activity, mCompetition, title, this);
		}
	}

	@Override
	public void onCompetitionTeamCreated() {
		// The host reacts by reopening the competition, so this fragment is not reused after
		// success.
		mListener.onCompetitionTeamCreated();
	}

	@Override
	public void onError(WebserviceCallError error) {
		app.informUserOfError(activity, error);
	}

	/**
	 * Called from onCreateView, before initializeViews uses these fields in onActivityCreated.
	 */
	private void findViews(View rootView) {
		txtLabelCompetitionName = (MFTextView)rootView.findViewById(R.id.txtLabelCompetitionName);
		edtTitle = (MFEditText)rootView.findViewById(R.id.edtTitle);
	}

}
