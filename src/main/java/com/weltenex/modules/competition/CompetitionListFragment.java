/*
 * Shows the competitions in a list with a spinner that switches between all competitions and only
 * the user's own, and hands a tapped competition to the host activity. Two cursor loaders on the
 * activity's loader manager feed it. One gives the competition ids from the current user's
 * team-member rows. The other gives competitions with no end time or one after today's midnight,
 * optionally limited to those ids. When the id loader finishes or the spinner changes, the
 * competition loader is restarted so its query picks up mMyCompetitionIds and
 * mSelectedCompetitions. The inner adapter turns each row into a list item with status text, days
 * left and a picture loaded through Picasso.
 */
package com.weltenex.modules.competition;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.competition.CompetitionContent.Competition;
import com.weltenex.database.tables.TableCompetitionTeamMembers;
import com.weltenex.database.tables.TableCompetitions;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFTextView;
import com.mobileidentity.tools.DateTools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CompetitionListFragment extends MFFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	public interface Callbacks
	{
		/**
		 * Called from onItemClick only when the tapped row's id resolves to a competition, so it
		 * never receives null.
		 */
		public void onCompetitionSelected(Competition competition);
	}

	/**
	 * Binds rows from the competitions loader's cursor; it starts without a cursor and shows rows
	 * only once onLoadFinished swaps one in.
	 */
	public static class CompetitionAdapter extends CursorAdapter
	{
		/**
		 * Keeps a row's child views so bindView does not look them up again each time a row is
		 * recycled; newView stores it as the row view's tag.
		 */
		static class ViewHolder
		{
			public final RelativeLayout rootView;
			public final ProgressBar progress;
			public final ImageView imgIcon;
			public final MFTextView txtStartDate, txtEndDate, txtTitle;

			private ViewHolder(RelativeLayout rootView, ProgressBar progress, ImageView imgIcon, MFTextView txtStartDate, MFTextView txtEndDate, MFTextView txtTitle)
			{
				this.rootView = rootView;
				this.progress = progress;
				this.imgIcon = imgIcon;
				this.txtStartDate = txtStartDate;
				this.txtEndDate = txtEndDate;
				this.txtTitle = txtTitle;
			}

			/**
			 * Looks up the five child views by id; the casts assume listitem_competition gives
			 * those ids these view types and a RelativeLayout root.
			 */
			public static ViewHolder create(final RelativeLayout rootView)
			{
				final ProgressBar progress = (ProgressBar)rootView.findViewById(R.id.progress);
				final ImageView imgIcon = (ImageView)rootView.findViewById(R.id.imgIcon);
				final MFTextView txtStartDate = (MFTextView)rootView.findViewById(R.id.txtStartDate);
				final MFTextView txtEndDate = (MFTextView)rootView.findViewById(R.id.txtEndDate);
				final MFTextView txtTitle = (MFTextView)rootView.findViewById(R.id.txtTitle);

				return new ViewHolder(rootView, progress, imgIcon, txtStartDate, txtEndDate, txtTitle);
			}
		}

		public CompetitionAdapter(Context context, WelteNexApplication app)
		{
			super(context, null, true);

			inflater = LayoutInflater.from(context);
			mApp = app;
		}

		private final LayoutInflater inflater;
		/**
		 * Passed to Competition.getMyTeamId so each row can choose member or non-member wording.
		 */
		private final WelteNexApplication mApp;

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
		{
			final View view = inflater.inflate(R.layout.listitem_competition, parent, false);
			// bindView reads this tag back and casts it, so every view this adapter binds must
			// have been created here.
			view.setTag(ViewHolder.create((RelativeLayout)view));

			return view;
		}

		@Override
		public void bindView(View view, final Context context, final Cursor cursor)
		{
			final ViewHolder vh = (ViewHolder)view.getTag();
			// CursorAdapter has already moved the cursor to the row being bound, so this reads
			// that row.
			final Competition c = Competition.fromCursor(cursor);

			final DateTime now = DateTools.nowCopenhagen();
			final DateTime start = DateTools.millisCopenhagen(c.timestampStart);

			// Even positions (0, 2, 4 and so on) get a faint translucent black and odd ones stay
			// transparent; both cases are set because a recycled row keeps its old background.
			vh.rootView.setBackgroundColor(cursor.getPosition() % 2 == 0 ? 0x0a000000 : Color.TRANSPARENT);

			// Check for the participation in the competition
			final Long myTeamId = c.getMyTeamId(mApp);

			// Hide the date by default.
			// It is only used if competition is valid by time and not by goal.
			vh.txtEndDate.setVisibility(View.GONE);

			// initialize the StartDate field
			if (!c.started)
			{
				// Day-month-year with zero-padded numbers, inserted into the open-status format
				// string.
				final String dateString = start.toString("dd-MM-yyyy");

				final String text;
				if (myTeamId != null)
					text = context.getString(R.string.competition_list_status_open_member_format, dateString);
				else
					text = context.getString(R.string.competition_list_status_open_not_member_format, dateString);

				vh.txtStartDate.setText(text);
			}
			else if (!c.closed)
			{
				// initialize the StartDate field
				if (myTeamId != null)
					vh.txtStartDate.setText(R.string.competition_list_status_running_member);
				else
					vh.txtStartDate.setText(R.string.competition_list_status_running_not_member);

				// Running competitions without an end time keep the end date hidden; only
				// time-bounded ones show days left.
				if (c.timestampEnd != null)
				{
					final DateTime end = DateTools.millisCopenhagen(c.timestampEnd);
					// daysBetween counts only whole days, so the +1 counts the day in progress:
					// now at 14:00 on the 10th and end at 09:00 on the 12th give 1 whole day,
					// shown as 2.
					final int daysLeft = Days.daysBetween(now, end).getDays() + 1;

					// initialize the EndDate field
					vh.txtEndDate.setVisibility(View.VISIBLE);
					// The plural resource picks the unit word that fits daysLeft, while %d inserts
					// the number itself.
					vh.txtEndDate.setText(String.format("%d %s", daysLeft, mContext.getResources().getQuantityString(R.plurals.time_unit_days, daysLeft)));
				}
			}
			else
			{
				// Closed competitions show only the closed text, and the end date stays hidden.
				vh.txtStartDate.setText(R.string.competition_list_status_closed);
			}

			vh.txtTitle.setText(c.title);

			if (TextUtils.isEmpty(c.imageUrl))
			{
				// A recycled row may still wait for another competition's picture.
				Picasso.with(mContext).cancelRequest(vh.imgIcon);
				// A recycled row may still show the progress bar from an earlier load, so both
				// visibilities are reset here.
				vh.progress.setVisibility(View.GONE);
				vh.imgIcon.setVisibility(View.VISIBLE);
				vh.imgIcon.setImageResource(R.drawable.list_icon_default);
			}
			else
			{
				// The icon stays hidden behind the progress bar until one of the callbacks below
				// runs.
				vh.progress.setVisibility(View.VISIBLE);
				vh.imgIcon.setVisibility(View.GONE);

				// fit() sizes the request to the ImageView's laid-out bounds and centerCrop()
				// fills them, trimming the excess.
				Picasso.with(mContext).load(c.imageUrl).fit().centerCrop().into(vh.imgIcon, new Callback()
				{
					@Override
					public void onSuccess()
					{
						vh.progress.setVisibility(View.GONE);
						vh.imgIcon.setVisibility(View.VISIBLE);
					}

					// A failed load falls back to the default icon, the same as a row without an
					// image URL.
					@Override
					public void onError()
					{
						vh.progress.setVisibility(View.GONE);
						vh.imgIcon.setVisibility(View.VISIBLE);
						vh.imgIcon.setImageResource(R.drawable.list_icon_default);
					}
				});
			}
		}
	}

	// --------------------------------------------------------------------------------

	private int mSelectedCompetitions = 0;
	/**
	 * Filled by the id loader and empty until it finishes; onCreateLoader applies it only when the
	 * spinner is on position 1.
	 */
	private long[] mMyCompetitionIds = new long[] {};
	private Callbacks mListener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Callbacks; onItemClick
		// depends on this field.
		mListener = (Callbacks)activity;
	}

	// --------------------------------------------------------------------------------
	private ListView list;
	private MFTextView listEmpty;
	private Spinner spinnerCompetitions;
	private CompetitionAdapter mListAdapter;
	private ArrayAdapter<String> mSpinnerAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.fragment_competition_list, container, false);
		findViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Both loaders live on the activity's loader manager, so these ids must differ from other
		// loaders there; initLoader reuses an existing loader with the same id, for example after
		// a rotation.
		activity.getSupportLoaderManager().initLoader(LOADER_COMPETITIONS, null, this);
		activity.getSupportLoaderManager().initLoader(LOADER_COMPETITION_IDS_FOR_CURRENT_USER, null, this);

		mListAdapter = new CompetitionAdapter(activity, app);
		list.setAdapter(mListAdapter);
		list.setOnItemClickListener(this);
		list.setEmptyView(listEmpty);

		// Entry order matters: position 0 is all competitions and position 1 only the user's,
		// matching the check on mSelectedCompetitions in onCreateLoader.
		mSpinnerAdapter = new ArrayAdapter<String>(activity, R.layout.spinneritem_simple, R.id.txt, new String[] { activity.getString(R.string.competition_list_filter_all),
				activity.getString(R.string.competition_list_filter_only_mine) });
		mSpinnerAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerCompetitions.setAdapter(mSpinnerAdapter);
		spinnerCompetitions.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// For a CursorAdapter the item id is the row's _id column, so id is the competition's _id.
		Competition competition = app.content.competition.getCompetitionFromId(activity, id);

		if (competition != null)
			mListener.onCompetitionSelected(competition);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the competitions spinner is handled; selections from any other adapter view are
		// ignored.
		if (parent == spinnerCompetitions)
		{
			mSelectedCompetitions = position;
			// Restarting builds a new query with the new filter, where initLoader would keep the
			// existing loader and its old query.
			activity.getSupportLoaderManager().restartLoader(LOADER_COMPETITIONS, null, this);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// nothing
	}

	// --------------------------------------------------------------------------------
	// Content Loading

	private static final int LOADER_COMPETITIONS = 10001;
	private static final int LOADER_COMPETITION_IDS_FOR_CURRENT_USER = 10002;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		if (id == LOADER_COMPETITIONS)
		{
			// A competition ending exactly at today's midnight is left out because of the strict
			// comparison; results come in ascending start time.
			final QueryBuilder qb = new QueryBuilder(TableCompetitions._CONTENT_URI)
				.wherePartnerId(app.getPartnerId())
				.addSelection(String.format("%s IS NULL OR %s > ?", "timestamp_end", "timestamp_end"), DateTools.midnightTodayCopenhagen().getMillis())
				.select(TableCompetitions._ALL_FIELDS)
				.orderBy(String.format("%s ASC", "timestamp_start"));

			// Spinner position 1 limits the result to the user's competition ids; position 0 adds
			// no extra filter.
			if (mSelectedCompetitions == 1)
				qb.whereColumnValueInSet("_id", mMyCompetitionIds);

			return qb.createCursorLoader(activity);
		}
		else if (id == LOADER_COMPETITION_IDS_FOR_CURRENT_USER)
		{
			// Selects only competition_id, one row per team-member row of the current user;
			// onLoadFinished reads it as column 0.
			return new QueryBuilder(TableCompetitionTeamMembers._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.select("competition_id")
				.whereColumnEquals("user_id", activity.app.getUserId_2())
				.createCursorLoader(activity);
		}

		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		if (loader.getId() == LOADER_COMPETITIONS)
		{
			// swapCursor does not close the previous cursor; the loader owns and closes it.
			mListAdapter.swapCursor(cursor);
		}
		else if (loader.getId() == LOADER_COMPETITION_IDS_FOR_CURRENT_USER)
		{
			// The array is rebuilt at the cursor's row count and filled from column 0 in order,
			// from the cursor's start: a cursor delivered again (after a rotation) was read before.
			mMyCompetitionIds = new long[cursor.getCount()];
			int i = 0;

			cursor.moveToPosition(-1);
			while (cursor.moveToNext())
				mMyCompetitionIds[i++] = cursor.getLong(0);

			// Reload the competitions
			activity.getSupportLoaderManager().restartLoader(LOADER_COMPETITIONS, null, this);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		if (loader.getId() == LOADER_COMPETITIONS)
		{
			// Drops the cursor the loader is about to release so the list stops reading it; a
			// reset of the id loader leaves mMyCompetitionIds as it is.
			mListAdapter.swapCursor(null);
		}
	}

	// --------------------------------------------------------------------------------

	private void findViews(final View rootView)
	{
		spinnerCompetitions = (Spinner)rootView.findViewById(R.id.spinnerCompetitions);
		list = (ListView)rootView.findViewById(R.id.list);
		listEmpty = (MFTextView)rootView.findViewById(R.id.listEmpty);
	}
}
