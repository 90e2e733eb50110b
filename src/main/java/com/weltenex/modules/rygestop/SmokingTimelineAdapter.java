/*
 * Binds cursor rows of smoked cigarettes to list items and turns each row's place and necessity
 * ids into texts. The adapter is built with no cursor, so rows appear only once its owner hands it
 * one. The constructor asks RygestopContent for the partner's choices. When they arrive,
 * smokingPatternChoicesRetrieved fills the two id-to-text maps and notifies the list, so rows
 * already bound are bound again with their texts.
 */
package com.weltenex.modules.rygestop;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobileidentity.tools.DateTools;
import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.modules.rygestop.RygestopContent.CigaretteNecessity;
import com.weltenex.modules.rygestop.RygestopContent.CigaretteSmokingPlace;
import com.weltenex.modules.rygestop.RygestopContent.Choice;
import com.weltenex.ui.MFTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The cigarettes of a day (rows of TableSmokingPattern, all fields): the time, the place, the
 * necessity and the mood of each.
 */
public class SmokingTimelineAdapter extends CursorAdapter implements RygestopContent.RetrieveSmokingPatternChoicesCallback {
	/**
	 * Filled by the choices callback; until then every lookup misses and shows an empty text.
	 */
	private final Map<Long, String> places = new HashMap<Long, String>();
	private final Map<Long, String> necessities = new HashMap<Long, String>();

	public SmokingTimelineAdapter(Context context, WelteNexApplication app) {
		super(context, null, 0);
		app.content.rygestop.getSmokingPatternChoices(context, this);
	}

	@Override
	public void smokingPatternChoicesRetrieved(CigaretteNecessity[] necessities, CigaretteSmokingPlace[] places) {
		put(this.necessities, necessities);
		put(this.places, places);
		notifyDataSetChanged();
	}

	/**
	 * If an id repeats, the text of the later choice wins.
	 */
	private static void put(Map<Long, String> texts, Choice[] choices) {
		for (Choice c : choices) {
			texts.put(c.id, c.text);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.listitem_smoking_timeline, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are looked up by name, so the cursor needs timestamp_smoked, place_id,
		// necessity_id and mood; getColumnIndexOrThrow throws if one is absent. The time is shown
		// as hours and minutes in Copenhagen time.
		long time = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp_smoked"));
		((MFTextView) view.findViewById(R.id.txtTime)).setText(DateTools.millisCopenhagen(time).toString("HH:mm"));
		((MFTextView) view.findViewById(R.id.txtDetails)).setText(context.getString(
				R.string.rygestop_pattern_details_format, text(places, cursor, "place_id"),
				text(necessities, cursor, "necessity_id"), cursor.getInt(cursor.getColumnIndexOrThrow("mood"))));
	}

	/**
	 * An id with no known choice, including every id before the choices load, shows as an empty
	 * string rather than null.
	 */
	private static String text(Map<Long, String> texts, Cursor cursor, String column) {
		String text = texts.get(cursor.getLong(cursor.getColumnIndexOrThrow(column)));
		return text == null ? "" : text;
	}
}
