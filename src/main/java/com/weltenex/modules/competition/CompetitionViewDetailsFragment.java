/*
 * Shows one competition's details: title, text, optional prize, its picture and a state line with
 * a countdown. onCreate looks the competition up by the id in the fragment arguments and works out
 * its start and end times. onCreateView then finds the views, and onActivityCreated fills them, so
 * the views exist before updateViews and updateImage touch them. If the argument is missing or no
 * competition matches, an error is logged and both update methods return early, leaving the layout
 * as inflated.
 */
package com.weltenex.modules.competition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltenex.R;
import com.weltenex.content.competition.CompetitionContent.Competition;
import com.weltenex.content.competition.CompetitionContent.CompetitionType;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.AnalogCountdownSign2;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.tools.DateTools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

public class CompetitionViewDetailsFragment extends MFFragment
{
	// --------------------------------------------------------------------------------
	// Public

	public static final String EXTRA_COMPETITION_ID = "competition_id";

	// --------------------------------------------------------------------------------
	// Data

	private CompetitionType mCompetitionType;
	/**
	 * Null when the argument is missing or the id matches nothing; each update method checks this
	 * first.
	 */
	private Competition mCompetition;

	/**
	 * Computed once in onCreate; mEndDate stays null for a competition without an end time.
	 */
	private DateTime mStartDate, mEndDate;

	// --------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!getArguments().containsKey(EXTRA_COMPETITION_ID))
		{
			app.logError("CompetitionViewDetailsFragment.args has no key named %s", EXTRA_COMPETITION_ID);
		}
		else
		{
			// The -1 default is not used in practice, since the key was checked just above.
			final long competitionId = getArguments().getLong(EXTRA_COMPETITION_ID, -1);
			mCompetition = app.content.competition.getCompetitionFromId(activity, competitionId);

			if (mCompetition == null)
			{
				app.logError("CompetitionViewDetailsFragment: No competition with id %d", competitionId);
			}
			else
			{
				// Supplies the value label and unit for the running-with-end-value text.
				mCompetitionType = mCompetition.getType(app);

				mStartDate = DateTools.millisCopenhagen(mCompetition.timestampStart);
				mEndDate = mCompetition.timestampEnd != null ? DateTools.millisCopenhagen(mCompetition.timestampEnd) : null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_competition_view_details, null);
		findViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		updateViews();
		updateImage();
	}

	private void updateViews()
	{
		if (mCompetition == null)
			return;

		txtTitle.setText(mCompetition.title);
		txtText.setText(mCompetition.text);

		// Header and value are hidden together when the prize is null or empty, so no empty prize
		// section appears.
		txtHeaderPrize.setVisibility(TextUtils.isEmpty(mCompetition.prize) ? View.GONE : View.VISIBLE);
		txtPrize.setVisibility(TextUtils.isEmpty(mCompetition.prize) ? View.GONE : View.VISIBLE);
		txtPrize.setText(mCompetition.prize);

		// Checked in order: not started, closed, running with a target value, else running until
		// the end time; only the first and last branches show the countdown.
		if (!mCompetition.started)
		{
			txtLabelCompetitionState.setText(R.string.competition_view_details_state_starting_in);

			analogCountdownSign.setVisibility(View.VISIBLE);
			// Before the start, the countdown runs towards the start time.
			analogCountdownSign.setTime(mStartDate);
		}
		else if (mCompetition.closed)
		{
			txtLabelCompetitionState.setText(R.string.competition_view_details_state_closed);
			analogCountdownSign.setVisibility(View.GONE);
		}
		else if (mCompetition.valueEnd != null)
		{
			// The format receives the type's value label, the end value narrowed with intValue(),
			// and the type's unit.
			txtLabelCompetitionState.setText(getString(R.string.competition_view_details_state_running_with_end_value_format, mCompetitionType.valueLabel, mCompetition.valueEnd.intValue(), mCompetitionType.valueUnit));
			analogCountdownSign.setVisibility(View.GONE);
		}
		else
		{
			txtLabelCompetitionState.setText(R.string.competition_view_details_state_running_with_end_time);

			analogCountdownSign.setVisibility(View.VISIBLE);
			// Here the countdown targets the end time instead of the start.
			analogCountdownSign.setTime(mEndDate);
		}
	}

	private void updateImage()
	{
		if (mCompetition == null)
			return;

		if (TextUtils.isEmpty(mCompetition.imageUrl))
		{
			// Without a URL only the default icon is set; progress and icon visibility stay as the
			// layout defines them.
			imgIcon.setImageResource(R.drawable.list_icon_default);
		}
		else
		{
			progress.setVisibility(View.VISIBLE);
			// The icon stays hidden behind the progress bar until Picasso reports success or
			// failure.
			imgIcon.setVisibility(View.GONE);

			Picasso.with(getContext()).load(mCompetition.imageUrl).fit().centerCrop().into(imgIcon, new Callback()
			{
				@Override
				public void onSuccess()
				{
					progress.setVisibility(View.GONE);
					imgIcon.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError()
				{
					// On failure the default icon is shown, the same as when there is no URL.
					progress.setVisibility(View.GONE);
					imgIcon.setVisibility(View.VISIBLE);
					imgIcon.setImageResource(R.drawable.list_icon_default);
				}
			});
		}
	}

	// --------------------------------------------------------------------------------

	private ProgressBar progress;
	private ImageView imgIcon;
	private MFTextView txtLabelCompetitionState;
	private AnalogCountdownSign2 analogCountdownSign;
	private MFTextView txtTitle;
	private MFTextView txtText;
	private MFTextView txtHeaderPrize;
	private MFTextView txtPrize;

	private void findViews(View rootView)
	{
		progress = (ProgressBar)rootView.findViewById(R.id.progress);
		imgIcon = (ImageView)rootView.findViewById(R.id.imgIcon);
		txtLabelCompetitionState = (MFTextView)rootView.findViewById(R.id.txtLabelCompetitionState);
		analogCountdownSign = (AnalogCountdownSign2)rootView.findViewById(R.id.analogCountdownSign);
		txtTitle = (MFTextView)rootView.findViewById(R.id.txtTitle);
		txtText = (MFTextView)rootView.findViewById(R.id.txtText);
		txtHeaderPrize = (MFTextView)rootView.findViewById(R.id.txtHeaderPrize);
		txtPrize = (MFTextView)rootView.findViewById(R.id.txtPrize);
	}
}
