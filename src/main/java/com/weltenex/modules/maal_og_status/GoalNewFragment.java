/*
 * A form that creates a goal from three spinners: category, goal article and time period.
 * onActivityCreated fills the category and period spinners. Each category selection replaces the
 * goal spinner's adapter with that category's articles. The create button sends the selected
 * article's name and the period's day count to createGoal and, on success, tells the hosting
 * activity through Callbacks.
 */
package com.weltenex.modules.maal_og_status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFButton;
import com.weltenex.webservice.WebserviceCallError;

import java.util.ArrayList;

public class GoalNewFragment extends MFFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, MFActivity.MenuProvider {

	/**
	 * Assigned in onActivityCreated by casting the host activity, so a host that does not
	 * implement Callbacks fails there with a ClassCastException.
	 */
	private Callbacks mListener;

	private Spinner spinnerCategory, spinnerGoal, spinnerPeriod;
	private MFButton btnOpret;

	private ArrayAdapter<MaalOgStatusContent.GoalArticleCategoryItem> categoryAdapter;
	private ArrayAdapter<MaalOgStatusContent.GoalArticleItem> articleAdapter;
	private ArrayAdapter<MaalOgStatusContent.GoalTimePeriod> timePeriodAdapter;

	public interface Callbacks {
		public void newGoalCreated();
	}

	public GoalNewFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_maal_og_status_goals_new, container, false);

		findViews(rootView);

		return rootView;
	}

	private void findViews(View rootView)
	{
		spinnerCategory = (Spinner) rootView.findViewById(R.id.spinnerCategory);
		spinnerGoal = (Spinner) rootView.findViewById(R.id.spinnerGoal);
		spinnerPeriod = (Spinner) rootView.findViewById(R.id.spinnerPeriod);
		btnOpret = (MFButton) rootView.findViewById(R.id.btnOpret);
		// The listener is attached as soon as the views exist, before any adapter is set, which is
		// why onClick checks the adapters for null.
		btnOpret.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// articleAdapter stays null until a category is selected and is reset by
		// onNothingSelected, and timePeriodAdapter is null until refreshData runs. While either is
		// null, a click does nothing.
		if (v == btnOpret && articleAdapter != null && timePeriodAdapter != null) {
			// The selected article's name becomes the goal text, and the selected period supplies
			// the duration in days.
			String text = articleAdapter.getItem(spinnerGoal.getSelectedItemPosition()).name;
			int duration = timePeriodAdapter.getItem(spinnerPeriod.getSelectedItemPosition()).durationDays;

			app.content.maal_og_status.createGoal(activity, duration, text, new MaalOgStatusContent.GoalOperationCallback() {

				@Override
				public void goalOperationCompleted()
				{
					// Reached only after createGoal reports success, so the host is notified only
					// for a goal that was created.
					mListener.newGoalCreated();
				}

				@Override
				public void error(WebserviceCallError callError)
				{
					app.informUserOfError(activity, callError);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mListener = (Callbacks) activity;

		// The listener is set before refreshData installs the category adapter, so the spinner's
		// initial selection also fills the goal spinner.
		spinnerCategory.setOnItemSelectedListener(this);

		refreshData();
	}

	private void refreshData()
	{
		categoryAdapter = new ArrayAdapter<MaalOgStatusContent.GoalArticleCategoryItem>(activity,
				R.layout.spinneritem_simple, R.id.txt,
				app.content.maal_og_status.getGoalCategories(activity));
		categoryAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerCategory.setAdapter(categoryAdapter);

		timePeriodAdapter = new ArrayAdapter<MaalOgStatusContent.GoalTimePeriod>(activity, R.layout.spinneritem_simple, R.id.txt, app.content.maal_og_status.getGoalTimePeriods(activity));
		timePeriodAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerPeriod.setAdapter(timePeriodAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes categoryAdapter. A new article adapter is built on every selection, so
		// the goal spinner starts again from that category's list.
		MaalOgStatusContent.GoalArticleItem[] goalArticleItems = categoryAdapter.getItem(position).articles;
		articleAdapter = new ArrayAdapter<MaalOgStatusContent.GoalArticleItem>(activity, R.layout.spinneritem_simple, R.id.txt, goalArticleItems);
		articleAdapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		spinnerGoal.setAdapter(articleAdapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clearing the adapter makes onClick ignore the create button until a category is selected
		// again.
		articleAdapter = null;
		spinnerGoal.setAdapter(null);
	}

	@Override
	public ArrayList<ActionbarMenuItem> provideMenu()
	{
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {
			@Override
			public void run() {
				app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.GoalViewController);
			}
		}));

		return menuItems;
	}
}
