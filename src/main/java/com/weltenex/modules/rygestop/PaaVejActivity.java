/*
 * Shows a smoking module screen whose two bottom-bar tabs switch between a registration panel and
 * a day timeline panel inside one activity. The registration panel stores a daily cigarette count,
 * taken from a spinner, as a wellbeing value and shows the latest stored one. The timeline panel
 * lists smoking pattern records for currentTimelineDate through a cursor loader.
 * currentTimelineDate is the shared state: the date picker, the add-record result and the loader
 * all read or replace it, and each change goes through updateTimeline. Action-bar items are chosen
 * by which panel is visible.
 */
package com.weltenex.modules.rygestop;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFBottomBarActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.dindag.WellbeingContent;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.modules.maal_og_status.MinStatusActivity;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

@SuppressLint("NewApi")
public class PaaVejActivity extends MFActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Request code for AddCigaretteActivity, matched in onActivityResult; it shares the value 1
	 * with LOADER_TIMELINE, but request codes and loader ids are separate numbering spaces on the
	 * platform.
	 */
	private static final int REQUEST_ADD_CIGARETTE = 1;


	/**
	 * Largest count the spinner offers; the spinner holds MAX_CIGARETTES + 1 entries, 0 through
	 * 50, so a selected position equals the count it shows.
	 */
	private static final int MAX_CIGARETTES = 50;


	private Spinner spinnerAntalCigaretter;
	private ArrayAdapter<String> adapterAntalCigaretter;
	private MFButton btnSeUdvikling;
	private MFButton btnGem;
	private RelativeLayout registrationLayout;
	private MFTextView txtRygningSidstIndtastet;

	private SmokingTimelineAdapter patternAdapter;
	private ListView patternList;
	private MFTextView patternListEmpty;
	/**
	 * Day shown by the timeline, including its time of day; set in initializeTimelineViews,
	 * replaced by the date picker and by onActivityResult, and read by onCreateLoader, the pattern
	 * tab and the add-record menu item.
	 */
	private DateTime currentTimelineDate;

	private static final int LOADER_TIMELINE = 1;
	private FrameLayout patternLayout;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rygestop_paa_vej);
		actionBarSetTitle(R.string.menu_dindag_rygestop);
		actionBarSetSubtitle(R.string.rygestop_paa_vej);

		// Views must exist first: the tab actions toggle registrationLayout and patternLayout, and
		// the pattern tab formats currentTimelineDate, which initializeTimelineViews sets.
		initializeViews();
		initializeTabs();
	}




	private void initializeViews()
	{
		registrationLayout = (RelativeLayout) findViewById(R.id.registrationLayout);
		patternLayout = (FrameLayout) findViewById(R.id.patternLayout);

		initializeRegistrationViews();
		initializeTimelineViews();
	}




	/**
	 * Bottom-bar container and inflater, both set in initializeTabs before addTabs uses them.
	 */
	LinearLayout bottomBar;
	LayoutInflater inflater;

	private void initializeTabs() {
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

		inflater = LayoutInflater.from(this);

		final ArrayList<MFBottomBarActivity.TabElement> tabs = new ArrayList<MFBottomBarActivity.TabElement>();
		final MFBottomBarActivity.TabElement paaVejTab = new MFBottomBarActivity.TabElement();
		paaVejTab.iconResPassive = R.drawable.botnav_compass_off;
		paaVejTab.iconResSelected = R.drawable.botnav_compass_on;
		paaVejTab.titleRes = R.string.rygestop_paa_vej_tab_registration;
		// Shows the registration panel and restores the module subtitle, then invalidates the
		// options menu; getMenuItems picks its items from patternLayout's visibility, so
		// visibility is set first.
		paaVejTab.clickAction = new Runnable() {
			@Override
			public void run() {
				registrationLayout.setVisibility(View.VISIBLE);
				patternLayout.setVisibility(View.GONE);
				actionBarSetSubtitle(R.string.rygestop_paa_vej);
				try {
					invalidateOptionsMenu();
				} catch (Exception e) {
				}
			};
		};
		tabs.add(paaVejTab);
		final MFBottomBarActivity.TabElement patternTab = new MFBottomBarActivity.TabElement();
		patternTab.iconResPassive = R.drawable.botnav_calendar_off;
		patternTab.iconResSelected = R.drawable.botnav_calendar_on;
		patternTab.titleRes = R.string.rygestop_paa_vej_tab_pattern;
		// Mirror of the registration action; here the subtitle becomes the timeline date, matching
		// what updateTimeline sets.
		patternTab.clickAction = new Runnable() {
			@Override
			public void run() {
				registrationLayout.setVisibility(View.GONE);
				patternLayout.setVisibility(View.VISIBLE);
				actionBarSetSubtitle(DateTools.formatDateFullShort(currentTimelineDate));
				try {
					invalidateOptionsMenu();
				} catch (Exception e) {
				}
			}
		};
		tabs.add(patternTab);
		addTabs(tabs);
	}

	/**
	 * Title resource of the last clicked tab, -1 until the first click; the initial performClick
	 * in addTabs also sets it.
	 */
	public int activeModuleTitleRes=-1;

	/**
	 * Builds one bottom-bar view per tab element and stores its root, icon and title views on the
	 * element, which selectTab later restyles.
	 */
	public void addTabs(final List<MFBottomBarActivity.TabElement> tabElements) {
		// With no elements there is nothing to select, so it shows a toast and returns before
		// touching bottomBar.
		if (tabElements.size() == 0) {
			Toast.makeText(this, "Make some tabs", Toast.LENGTH_SHORT).show();
			return;
		}

		for (int i=0; i< tabElements.size(); i++) {
			final MFBottomBarActivity.TabElement tabElement = tabElements.get(i);
			final View bottomTabView = inflater.inflate(R.layout.bottom_bar_tabelement, bottomBar, false);
			tabElement.rootView = bottomTabView;
			final ImageView icon = (ImageView)bottomTabView.findViewById(R.id.icon);
			tabElement.iconView = icon;
			final TextView title = (TextView)bottomTabView.findViewById(R.id.tab_title);
			tabElement.titleView = title;
			// Initial icon states: the selected icon by default and the passive one while pressed
			// or focused; selectTab replaces these on every click.
			StateListDrawable off2onState = new StateListDrawable();
			off2onState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
			off2onState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));

			off2onState.addState(new int[] {}, getResources().getDrawable(tabElement.iconResSelected));
			icon.setImageDrawable(off2onState);
			title.setText(tabElement.titleRes);
			bottomTabView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					selectTab(tabElements, tabElement);
					// Set after selectTab returns, but the tab's clickAction is posted rather than
					// run directly, so this assignment happens before that action runs.
					activeModuleTitleRes = tabElement.titleRes;
				}
			});
			bottomBar.addView(bottomTabView);
			// Dividers go only between tabs, so for two tabs bottomBar holds tab, divider, tab,
			// and the tabs sit at even child indices.
			if (i != tabElements.size() - 1) {
				final View div = new View(this);
				div.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				div.setBackgroundColor(Color.WHITE);
				bottomBar.addView(div);
			}
		}
		// Child 0 is the first tab when bottomBar starts empty; clicking it selects the
		// registration tab at startup and runs its action through selectTab.
		bottomBar.getChildAt(0).performClick();
	}


	/**
	 * Created on the thread that builds the activity, so posted tab actions run after the current
	 * click handler or onCreate has returned.
	 */
	Handler clickHandler = new Handler();
	public void selectTab(final List<MFBottomBarActivity.TabElement> tabElements, final MFBottomBarActivity.TabElement tabElement) {
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any open soft keyboard before switching panels.
		imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

		// The selected tab gets the white-to-dark background and text colors, with the same icon
		// states addTabs sets.
		tabElement.rootView.setBackgroundResource(R.drawable.clickable_white_to_dark);
		tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_dark_to_white));
		final StateListDrawable off2onState = new StateListDrawable();
		off2onState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(tabElement.iconResPassive));
		off2onState.addState(new int[] {}, getResources().getDrawable(tabElement.iconResSelected));
		tabElement.iconView.setImageDrawable(off2onState);

		for (int i=0; i< tabElements.size(); i++) {
			final MFBottomBarActivity.TabElement otherTabElement = tabElements.get(i);
			// Every other tab gets the inverse styling: dark-to-white background, passive icon by
			// default and selected icon while pressed or focused.
			if (!otherTabElement.equals(tabElement)) {
				otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_dark_to_white);
				otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_white_to_dark));
				final StateListDrawable on2offState = new StateListDrawable();
				on2offState.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(otherTabElement.iconResSelected));
				on2offState.addState(new int[] {}, getResources().getDrawable(otherTabElement.iconResPassive));
				otherTabElement.iconView.setImageDrawable(on2offState);
			}
		}
		// A tab without a clickAction only changes styling.
		if (tabElement.clickAction != null) clickHandler.post(tabElement.clickAction);
	}




	private void initializeRegistrationViews()
	{
		spinnerAntalCigaretter = (Spinner) findViewById(R.id.spinnerAntalCigaretter);

		btnSeUdvikling = (MFButton) findViewById(R.id.btnSeUdvikling);
		btnGem = (MFButton) findViewById(R.id.btnGem);
		txtRygningSidstIndtastet = (MFTextView) findViewById(R.id.txtRygningSidstIndtastet);


		fillCigaretteCountSpinner();


		btnGem.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("UseSparseArrays")
			@Override
			public void onClick(View v)
			{
				//// Lav map for wellbeing (id) -> value (int)..
				Map<Integer, Integer> valueMap = new HashMap<Integer, Integer>(1);

				// Spinner positions map one to one to counts (position 3 is the entry for 3
				// cigarettes), so the position itself is stored as the value under id 11, the same
				// id updateLastValue reads.
				valueMap.put(11, spinnerAntalCigaretter.getSelectedItemPosition());

				//// Indsæt værdier i wellbeing table...
				app.content.din_dag.wellbeing.storeWellbeingValues(PaaVejActivity.this, valueMap,
					new WellbeingContent.StoreWellbeingValuesCallback() {
					@Override
					public void wellbeingValuesStored()
					{
						// Disables saving until the spinner selection changes again, refreshes the
						// last-entered label from storage and confirms with a dialog.
						btnGem.setEnabled(false);
						updateLastValue();
						MFDialog.showOKDialog(PaaVejActivity.this, R.string.rygestop_daglig_forbrug_forbrug_registreret);
					}
				});
			}
		});


		btnSeUdvikling.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PaaVejActivity.this, MinStatusActivity.class);
				// Passes the graph type as the enum's name in a string extra.
				intent.putExtra("graphType", MinStatusActivity.GraphType.Smoking.toString());
				startActivity(intent);
			}
		});


		// Hidden until updateLastValue's callback delivers a stored value.
		txtRygningSidstIndtastet.setVisibility(View.GONE);
		updateLastValue();
	}




	/**
	 * Reads the latest wellbeing value for id 11 asynchronously; the callback shows the label as
	 * the last-entered text followed by the count from the plural resource, with the value used
	 * both to choose the plural form and as the number filled in.
	 */
	private void updateLastValue()
	{
		app.content.din_dag.wellbeing.getLatestWellbeingValue(this, 11, new WellbeingContent.GetLatestWellbeingValueCallback()
		{
			@Override
			public void latestWellbeingValueRetrieved(int valueId, int value, long timestampDay)
			{
				txtRygningSidstIndtastet.setVisibility(View.VISIBLE);

				String text = String.format("%s %s",
					getString(R.string.rygestop_daglig_forbrug_sidst_indtastet),
					getResources().getQuantityString(R.plurals.rygestop_daglig_forbrug_antal_cigaretter_format, value, value));

				txtRygningSidstIndtastet.setText(text);
			}
		});
	}




	private void fillCigaretteCountSpinner()
	{
		// One label per count from 0 to MAX_CIGARETTES, each taken from the plural resource with
		// the count as both quantity and format argument.
		String[] strings = new String[MAX_CIGARETTES+1];
		for (int i = 0; i <= MAX_CIGARETTES; i++)
			strings[i] = getResources().getQuantityString(R.plurals.rygestop_daglig_forbrug_antal_cigaretter_format, i, i);

		adapterAntalCigaretter = new ArrayAdapter<String>(this, R.layout.spinneritem_simple, R.id.txt, strings);
		adapterAntalCigaretter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerAntalCigaretter.setAdapter(adapterAntalCigaretter);

		spinnerAntalCigaretter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Changing the selection re-enables saving after a save has disabled the button.
				btnGem.setEnabled(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				btnGem.setEnabled(false);
			}
		});
	}




	private void initializeTimelineViews()
	{
		patternList = (ListView) findViewById(R.id.patternList);
		patternListEmpty = (MFTextView) findViewById(R.id.patternListEmpty);

		patternAdapter = new SmokingTimelineAdapter(this, app);
		patternList.setAdapter(patternAdapter);
		patternList.setEmptyView(patternListEmpty);

		// The date must be set before updateTimeline, because the loader it restarts reads
		// currentTimelineDate in onCreateLoader.
		currentTimelineDate = DateTools.nowCopenhagen();
		updateTimeline();
	}




	private void chooseTimelineDate()
	{
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// DatePicker months run 0 to 11 and Joda months 1 to 12, hence the +1 here and the
				// -1 below: March goes to the dialog as 2 and comes back as 2, giving
				// withMonthOfYear(3). The time of day is kept, and the day is set last, so a month
				// change that clamps the day (31 January moved to February) is then replaced by
				// the picked day.
				currentTimelineDate = currentTimelineDate.withYear(year).withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
				updateTimeline();
			}

		}, currentTimelineDate.getYear(), currentTimelineDate.getMonthOfYear()-1, currentTimelineDate.getDayOfMonth());

		dpd.setTitle(R.string.datepicker_dialog_select_date);
		dpd.show();
	}




	private void updateTimeline()
	{
		// restartLoader drops the running query and calls onCreateLoader again, so the new
		// currentTimelineDate takes effect; the empty-view text and the subtitle name the same
		// date.
		getSupportLoaderManager().restartLoader(LOADER_TIMELINE, null, this);
		patternListEmpty.setText(getString(R.string.rygestop_pattern_empty_date_format, DateTools.formatDateFullShort(currentTimelineDate)));

		actionBarSetSubtitle(DateTools.formatDateFullShort(currentTimelineDate));
	}








	//// LOADER CALLBACKS

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Unknown loader ids return null.
		Loader<Cursor> loader = null;

		switch (id)
		{
			case LOADER_TIMELINE:
				//// Load all pattern records for an entire day...

				DateMidnight dayMidnight = currentTimelineDate.toDateMidnight();
				// Half-open day range in the date's own zone: for a date at 14:30 the query covers
				// 00:00 that day up to but excluding 00:00 the next day, so a record at exactly
				// the next midnight belongs to the next day.
				DateMidnight nextMidnight = dayMidnight.plusDays(1);

				// Limits rows to the current user's pattern records and sorts them by smoked time,
				// earliest first.
				loader = new QueryBuilder(TableSmokingPattern._CONTENT_URI)
					.select(TableSmokingPattern._ALL_FIELDS)
					.whereUserId(app.getUserId_2())
					.addSelection(
						String.format("%s >= ? AND %s < ?", "timestamp_smoked", "timestamp_smoked"),
						dayMidnight.getMillis(), nextMidnight.getMillis())
					.orderBy("timestamp_smoked ASC")
					.createCursorLoader(this);
				break;

			default: break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		switch (loader.getId())
		{
			case LOADER_TIMELINE:
				// Hands the new cursor to the timeline adapter; the list's empty view shows when
				// it has no rows.
				patternAdapter.swapCursor(cursor);
				break;

			default: break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		switch (loader.getId())
		{
			case LOADER_TIMELINE:
				// Removes the adapter's reference to the cursor the loader is about to release.
				patternAdapter.swapCursor(null);
				break;

			default: break;
		}
	}




	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {

		final ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();

		// The pattern panel gets help, date choice and add-record items; the registration panel
		// gets only help, with its own help text.
		if (patternLayout.getVisibility() == View.VISIBLE) {
			final ActionbarMenuItem help = new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
				@Override public void run() {
					app.content.help.ShowHelpText(PaaVejActivity.this, HelpContent.HelpTextType.RygestopPatternTimeline);
				}
			});
			items.add(help);
			final ActionbarMenuItem cal = new ActionbarMenuItem(R.string.rygestop_pattern_choose_date, R.drawable.ic_action_calendar_day_dark, new Runnable() {
				@Override public void run() {
					chooseTimelineDate();
				}
			});
			items.add(cal);
			final ActionbarMenuItem add = new ActionbarMenuItem(R.string.rygestop_pattern_create_new, R.drawable.ic_action_add_dark, new Runnable() {
				@Override public void run() {
					final Intent intent = new Intent(PaaVejActivity.this, AddCigaretteActivity.class);
					// Passes the timeline date, time of day included, as the default timestamp for
					// the new record.
					intent.putExtra("timestamp", currentTimelineDate.getMillis());
					startActivityForResult(intent, REQUEST_ADD_CIGARETTE);
				}
			});
			items.add(add);
		}
		else {
			final ActionbarMenuItem help = new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
				@Override public void run() {
					app.content.help.ShowHelpText(PaaVejActivity.this, HelpContent.HelpTextType.RygestopPatternRegistration);
				}
			});
			items.add(help);
		}

		return items;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful add that returns a timestamp moves the timeline; hasExtra is checked
		// first, so the -1 default below is not reached.
		if (requestCode == REQUEST_ADD_CIGARETTE && resultCode == RESULT_OK && data != null && data.hasExtra("timestamp")) {
			// Jumps the timeline to the day of the record just added and reloads it.
			currentTimelineDate = DateTools.millisCopenhagen(data.getLongExtra("timestamp", -1));
			updateTimeline();
		}
	}




	@Override
	public String getNameForStatistics() {
		// Fixed screen name reported for statistics.
		return "Rygestop: På vej";
	}




}
