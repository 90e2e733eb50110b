/*
 * Reads the row for the view's date from the local activities-taken-days table off the main
 * thread, keeps its bonus and planned blocks, and redraws. onDraw paints the planned bar first and
 * the bonus bar over it, each scaled against five blocks.
 */
package com.weltenex.modules.dindag.motion;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.database.tables.TableActivitiesTakenDays;
import com.weltenex.resources.ColorManager;
import com.weltenex.ui.BaseDayBarView;

import org.joda.time.DateMidnight;

/**
 * The motion bar of one day: the planned blocks as a wide pale bar, and the bonus blocks earned
 * as a narrow bar in front of it, on a scale of MAX_BLOCKS.
 */
public class DayBarMotionView extends BaseDayBarView {
	private static final double MAX_BLOCKS = 5;

	private double bonusBlocks = 0;
	private double plannedBlocks = 0;

	public DayBarMotionView(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		final DateMidnight day = getDate();
		WelteNexApplication app = (WelteNexApplication) getContext().getApplicationContext();
		new QueryBuilder(TableActivitiesTakenDays._CONTENT_URI)
				.select("bonusblocks", "plannedblocks")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("timestamp_day", day.getMillis())
				.queryAsync(app, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						// Read before the date test, so the cursor is checked in every case; a
						// missing row counts as zero blocks.
						boolean found = c.moveToFirst();
						// The view may have been given another date while the query ran; a result
						// for the old date is dropped, so it cannot overwrite the current one.
						if (day.equals(getDate())) {
							bonusBlocks = found ? c.getDouble(0) : 0;
							plannedBlocks = found ? c.getDouble(1) : 0;
							DecimalFormatter df = new DecimalFormatter("#.#");
							setContentDescription(getContext().getString(R.string.motion_day_bar_format,
									df.format(bonusBlocks), df.format(plannedBlocks)));
							invalidate();
						}
						// Closed on both paths, whether or not the result was used.
						c.close();
					}
				});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When hidePlannedActivities returns true, only the bonus bar is drawn.
		if (!WeekOverviewFragment.hidePlannedActivities()) {
			drawBar(canvas, plannedBlocks, MAX_BLOCKS, 0.7f, ColorManager.getColor(getContext(), R.color.dindag_motion_planned_blocks));
		}
		drawBar(canvas, bonusBlocks, MAX_BLOCKS, 0.4f, WeekOverviewFragment.getBonusBlocksColor(getContext()));
	}
}
