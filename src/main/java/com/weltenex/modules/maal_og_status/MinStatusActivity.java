/*
 * Shows the user's wellbeing values of one kind as a bar graph of the last 30 days, plus a line
 * with the newest value. onCreate fills a spinner with one title per GraphType, in enum order, so
 * a spinner position is also an ordinal. Each selection calls load, which queries asynchronously
 * and hands the rows to StatusGraphView and to the latest-value text.
 */
package com.weltenex.modules.maal_og_status;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableWellbeingValues;
import com.weltenex.ui.MFTextView;

/**
 * My status: a graph of the values the user registered of one kind over the last 30 days, and the
 * latest one. The kind is chosen on the screen; the extra "graphType" (a GraphType name) picks the
 * first.
 */
public class MinStatusActivity extends MFActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * The query keeps rows whose day is at or after midnight 30 days before today's, as given by
	 * DateTools.midnightTodayCopenhagen.
	 */
	private static final int DAYS_SHOWN = 30;

	/**
	 * The graphs: each shows the wellbeing values of one kind (value id).
	 */
	public enum GraphType {
		Wellbeing(1, R.string.maal_og_status_graph_wellbeing),
		Smoking(11, R.string.maal_og_status_graph_smoking);

		final int valueId;
		final int titleRes;

		GraphType(int valueId, int titleRes) {
			this.valueId = valueId;
			this.titleRes = titleRes;
		}
	}

	private MFTextView txtLatest;
	private StatusGraphView graph;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maal_og_status_my_status);
		actionBarSetTitle(R.string.menu_status_my_status);
		txtLatest = (MFTextView) findViewById(R.id.txtLatest);
		graph = (StatusGraphView) findViewById(R.id.graph);

		// Titles are built in values() order, which keeps spinner position i equal to GraphType
		// ordinal i, as onItemSelected relies on.
		String[] titles = new String[GraphType.values().length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(GraphType.values()[i].titleRes);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem_simple, R.id.txt, titles);
		adapter.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerGraphType);
		spinner.setAdapter(adapter);
		String type = getIntent().getStringExtra("graphType");
		// A missing extra starts on the first type; an extra that names no GraphType makes valueOf
		// throw IllegalArgumentException.
		spinner.setSelection(type == null ? 0 : GraphType.valueOf(type).ordinal());
		// The spinner reports its first selection once laid out, which loads that graph.
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		load(GraphType.values()[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void load(GraphType type) {
		new QueryBuilder(TableWellbeingValues._CONTENT_URI).select("value", "timestamp_day")
				.whereUserId(app.getUserId_2()).whereColumnEquals("value_id", type.valueId)
				.addSelection("timestamp_day >= ?", DateTools.midnightTodayCopenhagen().minusDays(DAYS_SHOWN).getMillis())
				.orderBy("timestamp_day ASC").queryAsync(this, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						// The array is sized from the row count and each row is stored at its
						// cursor position, so values stay oldest first as the query orders them.
						int[] values = new int[c.getCount()];
						StringBuilder description = new StringBuilder();
						while (c.moveToNext()) {
							values[c.getPosition()] = c.getInt(0);
							// The description gets one "date: value" line per row; the final
							// newline is trimmed before it becomes the graph's content
							// description.
							description.append(DateTools.formatDateNumbers(c.getLong(1))).append(": ").append(c.getInt(0)).append("\n");
						}
						// After the loop, moveToLast reaches the newest row; it is false only for
						// an empty result, which shows the empty text instead.
						txtLatest.setText(c.moveToLast() ? getString(R.string.maal_og_status_graph_latest_format, c.getInt(0),
								DateTools.formatDateNumbers(c.getLong(1))) : getString(R.string.maal_og_status_graph_empty));
						c.close();
						graph.setValues(values, description.toString().trim());
					}
				});
	}

	@Override
	public String getNameForStatistics() {
		return "Min status";
	}
}
