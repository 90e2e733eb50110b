/*
 * Shows one week of motion activity as day bars, with a week label, the selected date and the
 * bonus blocks earned on that date, and reports taps to the host activity through Callbacks. The
 * views are bound in onCreateView, and updateUI wires them up and runs again on resume and after
 * every date selection or activation. A content observer that lives from onCreate to onDestroy
 * refreshes the bars and the bonus field when the activities-taken-days data changes. The bonus
 * value is read from that table with an async query for the user and the current day's midnight
 * timestamp.
 */
package com.weltenex.modules.dindag.motion;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.database.tables.TableActivitiesTakenDays;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.resources.ColorManager;
import com.weltenex.ui.BaseDayBarView;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.WeekDayBarsView;
import com.mobileidentity.tools.DateTools;

import java.math.RoundingMode;
import java.util.ArrayList;

import org.joda.time.DateMidnight;

public class WeekOverviewFragment extends MFFragment
        implements View.OnClickListener, WeekDayBarsView.Callbacks, MFActivity.MenuProvider
{
    /**
     * Configuration key read by hidePlannedActivities, which treats a missing value as false, so
     * the planned-activities legend shows by default.
     */
    public static final String CONFIG_HIDE_PLANNED_ACTIVITIES = "dindag.motion.hide_planned_activities";
    public static final int VERTICAL_DAY_SUMMARY_WIDTH_DP = 75;
    public static final int VERTICAL_DAY_SUMMARY_MARGIN_DP = 1;

    public static boolean hidePlannedActivities()
    {
        return ApplicationConfiguration.getBoolean(CONFIG_HIDE_PLANNED_ACTIVITIES, false);
    }

    /**
     * Must be implemented by the host activity, since onAttach casts the activity to this type and
     * the cast throws if it does not.
     */
    public interface Callbacks
    {
        void daySelected(DateMidnight selectedDate);

        void addActivitySelected(DateMidnight currentDate, Integer typeId);

        void dayInfoClicked(DateMidnight selectedDate);
    }

    /**
     * Static and context-based so the legend box and any other caller can look up the same
     * bonus-blocks colour.
     */
    public static int getBonusBlocksColor(Context context)
    {
        return ColorManager.getColor(context, R.color.dindag_motion_bonus_blocks);
    }

    private Callbacks mListener;

    private ImageView btnPreviousWeek;
    private MFTextView txtCurrentWeek;
    private MFTextView txtCurrentDate;
    private ImageView btnNextWeek;
    private View legendBoxBonusBlocks;
    private MFTextView txtOptjenteBonusfelter;
    private View legendBoxPlannedActivities;
    private MFTextView legendLabelPlannedActivities;
    private WeekDayBarsView weekDayBarsView;
    private MFButton btnAddRepActivity;
    private MFButton btnAddActivity;
    private View buttonSpacing;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts to data changes for the
     * whole life of the fragment, not just while it is visible.
     */
    private ContentObserver mActivitiesTakenDaysObserver;

    /**
     * Stays null until setCurrentDate is called; onResume only reapplies the date to the bars when
     * it is set.
     */
    DateMidnight mCurrentDate;


    // Methods
    public WeekOverviewFragment()
    {

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mListener = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The Handler is created on the thread running onCreate, so onChange is delivered there
        // and may touch views directly.
        mActivitiesTakenDaysObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Changes can arrive after the fragment has been detached; without this check the
                // refresh would run against a fragment with no activity.
                if (getActivity() != null) {
                    weekDayBarsView.refresh();
                    updateEarnedBlocksField();
                }
            }
        };

        // Passing true also reports changes to URIs below the table URI, not only the exact one.
        getActivity().getContentResolver().registerContentObserver(TableActivitiesTakenDays._CONTENT_URI,
            true, mActivitiesTakenDaysObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_din_dag_motion_week_overview, container, false);

        // Fills the view fields that updateUI, onClick and the observer use, so it must run before
        // any of them.
        findViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();

        // Posting defers this until the bar view's queued work, such as layout, has run; the null
        // checks cover a fragment with no date set yet.
        weekDayBarsView.post(new Runnable() {
            public void run() {
                if (weekDayBarsView != null) {
                    if (mCurrentDate != null) {
                        weekDayBarsView.setDate(mCurrentDate);
                        weekDayBarsView.refresh();
                    }
                }
            }
        });
    }

    private void updateUI()
    {
        // Any exception is logged and swallowed, so a failure partway through leaves the later
        // steps, such as the listeners and the week label, undone.
        try
        {
            legendBoxBonusBlocks.setBackgroundColor(getBonusBlocksColor(getActivity()));

            if (hidePlannedActivities())
            {
                legendBoxPlannedActivities.setVisibility(View.GONE);
                legendLabelPlannedActivities.setVisibility(View.GONE);
            }


            btnAddActivity.setOnClickListener(this);
            // The repetitions button is only shown for profiles with is_adjusted_to_3 set, and the
            // spacer only when both add buttons are visible.
            if (app.profileManager.getCurrentLoginProfile().is_adjusted_to_3) {
                btnAddRepActivity.setVisibility(View.VISIBLE);
                if (btnAddActivity.getVisibility() == View.VISIBLE)
                    buttonSpacing.setVisibility(View.VISIBLE);
            }
            if (btnAddRepActivity != null)
                btnAddRepActivity.setOnClickListener(this);
            btnPreviousWeek.setOnClickListener(this);
            btnNextWeek.setOnClickListener(this);

            weekDayBarsView.refresh();
            // Each day bar is built as a DayBarMotionView through this factory.
            weekDayBarsView.setDayBarViewFactory(new WeekDayBarsView.DayBarViewFactory() {
                public BaseDayBarView createDayBarView(Context context)
                {
                    return new DayBarMotionView(context);
                }
            });

            weekDayBarsView.setListener(this);

            updateWeekNumber();
        }
        catch (Exception e)
        {
            Log.e("", "", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v)
    {
        // The two add buttons differ only in the activity type id they pass on: repetitions or
        // minutes.
        if (v == btnAddRepActivity) {
            startAddActivityActivity(MotionActivity.ACTIVITY_TYPE.REPETITIONS.typeId);
        }
        else if (v == btnAddActivity) {
            startAddActivityActivity(MotionActivity.ACTIVITY_TYPE.MINUTES.typeId);
        }
        else if (v == btnPreviousWeek)
        {
            weekDayBarsView.goToPreviousWeek();

            // The week label and the next-week button must be refreshed after every week change,
            // since the bar view does not update them.
            updateWeekNumber();
        }
        else if (v == btnNextWeek)
        {
            weekDayBarsView.goToNextWeek();

            updateWeekNumber();
        }
    }

    /**
     * Called for a plain selection of a day; onDateActivated does the same work but reports
     * dayInfoClicked instead of daySelected.
     */
    @Override
    public void onDateSelected(DateMidnight date)
    {
        txtCurrentDate.setText(DateTools.formatDateFullNodayShort(date));

        updateEarnedBlocksField();

        mListener.daySelected(date);

        updateUI();
    }

    @Override
    public void onDateActivated(DateMidnight date)
    {
        txtCurrentDate.setText(DateTools.formatDateFullNodayShort(date));

        updateEarnedBlocksField();

        mListener.dayInfoClicked(date);
        updateUI();
    }

    private void updateWeekNumber()
    {
        // The week number is taken from the Monday of the week shown, so the label changes only
        // when the week itself changes.
        DateMidnight monday = weekDayBarsView.getMondayMidnight();

        CharSequence currentWeek = getString(R.string.time_week_no_format,
            monday.getWeekOfWeekyear());


        txtCurrentWeek.setText(currentWeek);

        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift when
        // the user reaches the last week they can move to.
        btnNextWeek.setVisibility(weekDayBarsView.canAdvanceToNextWeek() ? View.VISIBLE
                : View.INVISIBLE);
    }

    private void startAddActivityActivity(Integer typeId)
    {
        // The static flag on MotionActivity is set before the listener is told, whether or not a
        // listener is attached.
        MotionActivity.startingMotionEditOrAddActivity = true;

        if (mListener != null)
        {
            mListener.addActivitySelected(weekDayBarsView.getCurrentDate(), typeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; the fragment is still attached here, so
        // getActivity is available.
        getActivity().getContentResolver().unregisterContentObserver(mActivitiesTakenDaysObserver);
    }

    private void updateEarnedBlocksField()
    {
        // The query matches the user id and the timestamp_day column against the selected day's
        // midnight in milliseconds, so a row is found only if the stored day uses the same
        // midnight value.
        new QueryBuilder(TableActivitiesTakenDays._CONTENT_URI)
        .select("bonusblocks")
        .whereUserId(app.getUserId_2())
        .whereColumnEquals("timestamp_day", weekDayBarsView.getCurrentDate().getMillis())
        .queryAsync(app, new QueryBuilder.AsyncQueryCallback()
        {
            @Override
            public void queryCompleted(Cursor c)
            {
                double bonus = 0;

                // Only the first matching row is read; with no row the field shows zero.
                if (c.moveToNext())
                {
                    bonus = c.getDouble(c.getColumnIndex("bonusblocks"));
                }

                // "#.#" prints at most one decimal and drops a trailing zero; with HALF_UP, 2.25
                // shows as 2.3 and 3.0 as 3.
                DecimalFormatter df = new DecimalFormatter("#.#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                txtOptjenteBonusfelter.setText(df.format(bonus));
            }
        });
    }

    private void findViews(View v)
    {
        btnPreviousWeek = (ImageView) v.findViewById(R.id.btnPreviousWeek);
        txtCurrentWeek = (MFTextView) v.findViewById(R.id.txtCurrentWeek);
        txtCurrentDate = (MFTextView) v.findViewById(R.id.txtCurrentDate);
        btnNextWeek = (ImageView) v.findViewById(R.id.btnNextWeek);
        txtOptjenteBonusfelter = (MFTextView) v.findViewById(R.id.txtOptjenteBonusfelter);
        legendBoxBonusBlocks = v.findViewById(R.id.legendBoxBonusBlocks);
        legendBoxPlannedActivities = v.findViewById(R.id.legendBoxPlannedActivities);
        legendLabelPlannedActivities = (MFTextView) v.findViewById(R.id.legendLabelPlannedActivities);
        btnAddActivity = (MFButton) v.findViewById(R.id.btnAddActivity);
        btnAddRepActivity = (MFButton) v.findViewById(R.id.btnAddRepActivity);
        buttonSpacing = v.findViewById(R.id.button_spacing);
        weekDayBarsView = (WeekDayBarsView) v.findViewById(R.id.weekDayBarsView);
    }

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        // The help entry has a null label and shows only its icon.
        menuItems.add(new ActionbarMenuItem(null, R.drawable.ic_action_help_dark, new Runnable() {
            @Override
            public void run() {
                app.content.help.ShowHelpText(getActivity(), HelpContent.HelpTextType.ChosenActivititesViewController);
            }
        }));

        return menuItems;
    }

    /**
     * Needs the views to exist, as it uses weekDayBarsView directly. It keeps the date so onResume
     * can apply it again, and onDateSelected also notifies the listener through daySelected.
     */
    public void setCurrentDate(DateMidnight date) {
        mCurrentDate = date;
        weekDayBarsView.setDate(mCurrentDate);
        onDateSelected(date);
    }

}
