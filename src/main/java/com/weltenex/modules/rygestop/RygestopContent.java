package com.weltenex.modules.rygestop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.Table;
import com.weltenex.database.tables.TableHealthBenefits;
import com.weltenex.database.tables.TableSmokingPattern;
import com.weltenex.database.tables.TableSmokingPatternChoices;
import com.weltenex.database.tables.TableSmokingStatus;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.joda.time.Days;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Quitting smoking.
 */
public class RygestopContent {
	private final WelteNexApplication app;

	public RygestopContent(WelteNexApplication app) {
		this.app = app;
	}

	public interface RetrieveSmokingStatusCallback {
		void smokingStatusRetrieved(SmokingStatus status);
	}

	public interface RetrieveSmokingPatternChoicesCallback {
		void smokingPatternChoicesRetrieved(CigaretteNecessity[] necessities, CigaretteSmokingPlace[] places);
	}

	public interface StoreSmokingStatusCallback {
		void smokingStatusStored();
	}

	/**
	 * The user's way of quitting (synced, TableSmokingStatus): status 0 deciding, 1 cutting down, 2
	 * quitting on timestampDay. Once the quit day has passed, the savings count the cigarettes the
	 * user smoked per day before, for each day since.
	 */
	public static class SmokingStatus {
		public int status;
		public Long timestampDay;
		public int cigarettesPerDay;
		public double pricePerCigarette;
		public int savingsCigarettes;
		public double savingsMoney;
		public HealthBenefit[] healthBenefits = new HealthBenefit[0];

		static SmokingStatus fromCursor(Cursor c) {
			SmokingStatus s = new SmokingStatus();
			s.status = c.getInt(0);
			s.timestampDay = c.isNull(1) ? null : c.getLong(1);
			s.cigarettesPerDay = c.getInt(2);
			s.pricePerCigarette = c.getDouble(3);
			if (s.status == 2 && s.timestampDay != null) {
				int days = Days.daysBetween(DateTools.millisCopenhagen(s.timestampDay),
						DateTools.midnightTodayCopenhagen()).getDays();
				if (days > 0) {
					s.savingsCigarettes = days * s.cigarettesPerDay;
					s.savingsMoney = s.savingsCigarettes * s.pricePerCigarette;
				}
			}
			return s;
		}
	}

	/**
	 * What the body gains from quitting, reached the given seconds after the quit.
	 */
	public static class HealthBenefit {
		public String text;
		public int seconds;
	}

	/**
	 * One choice offered when a cigarette is registered (synced, TableSmokingPatternChoices); its
	 * text is what a spinner shows.
	 */
	public static class Choice {
		public long id;
		public String text;

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * How much the cigarette was needed.
	 */
	public static class CigaretteNecessity extends Choice {
	}

	/**
	 * Where the cigarette was smoked.
	 */
	public static class CigaretteSmokingPlace extends Choice {
	}

	/**
	 * Reads the user's smoking status and the partner's health benefits in the background; the
	 * callback gets null when the user has no status.
	 */
	public void getSmokingStatus(final Context context, final RetrieveSmokingStatusCallback callback) {
		new QueryBuilder(TableSmokingStatus._CONTENT_URI)
				.select("status", "timestamp_day", "cigarettes_per_day", "price_per_cigarette")
				.whereUserId(app.getUserId_2())
				.queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						SmokingStatus status = null;
						if (c != null) {
							if (c.moveToFirst()) {
								status = SmokingStatus.fromCursor(c);
							}
							c.close();
						}
						if (status == null) {
							callback.smokingStatusRetrieved(null);
						} else {
							addHealthBenefits(context, status, callback);
						}
					}
				});
	}

	private void addHealthBenefits(Context context, final SmokingStatus status,
			final RetrieveSmokingStatusCallback callback) {
		new QueryBuilder(TableHealthBenefits._CONTENT_URI)
				.select("text", "seconds")
				.wherePartnerId(app.getPartnerId())
				.orderBy("seconds")
				.queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						if (c != null) {
							status.healthBenefits = new HealthBenefit[c.getCount()];
							for (int i = 0; c.moveToPosition(i); i++) {
								HealthBenefit b = new HealthBenefit();
								b.text = c.getString(0);
								b.seconds = c.getInt(1);
								status.healthBenefits[i] = b;
							}
							c.close();
						}
						callback.smokingStatusRetrieved(status);
					}
				});
	}

	/**
	 * Reads the partner's choices of necessity and place in the background.
	 */
	public void getSmokingPatternChoices(Context context, final RetrieveSmokingPatternChoicesCallback callback) {
		new QueryBuilder(TableSmokingPatternChoices._CONTENT_URI)
				.select("_id", "kind", "text")
				.wherePartnerId(app.getPartnerId())
				.orderBy("_id")
				.queryAsync(context, new QueryBuilder.AsyncQueryCallback() {
					@Override
					public void queryCompleted(Cursor c) {
						List<CigaretteNecessity> necessities = new ArrayList<CigaretteNecessity>();
						List<CigaretteSmokingPlace> places = new ArrayList<CigaretteSmokingPlace>();
						if (c != null) {
							while (c.moveToNext()) {
								boolean place = "place".equals(c.getString(1));
								Choice choice = place ? new CigaretteSmokingPlace() : new CigaretteNecessity();
								choice.id = c.getLong(0);
								choice.text = c.getString(2);
								if (place) {
									places.add((CigaretteSmokingPlace) choice);
								} else {
									necessities.add((CigaretteNecessity) choice);
								}
							}
							c.close();
						}
						callback.smokingPatternChoicesRetrieved(
								necessities.toArray(new CigaretteNecessity[necessities.size()]),
								places.toArray(new CigaretteSmokingPlace[places.size()]));
					}
				});
	}

	/**
	 * Sends one smoked cigarette to the server; the stored record is then kept locally (the day's
	 * timeline follows the table). An error is shown to the user.
	 */
	public void createSmokingPatternEntry(final Context context, long timestampMillis, long placeId, int mood,
			long necessityId) {
		app.webservice.callAsync("createSmokingPatternEntry", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				insertRecord(TableSmokingPattern.TABLE, result.optJSONObject("smoking_pattern"));
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, "timestamp_smoked", timestampMillis, "place_id", placeId, "mood", mood, "necessity_id", necessityId);
	}

	/**
	 * Sends the user's way of quitting to the server, which replaces the earlier one; the stored
	 * record then replaces the local one. An error is shown to the user.
	 */
	public void storeSmokingStatus(final Context context, int status, Long timestampDay, int cigarettesPerDay,
			double pricePerCigarette, final StoreSmokingStatusCallback callback) {
		app.webservice.callAsync("storeSmokingStatus", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				app.getContentResolver().delete(TableSmokingStatus._CONTENT_URI, "user_id = ?",
						new String[] { String.valueOf(app.getUserId_2()) });
				insertRecord(TableSmokingStatus.TABLE, result.optJSONObject("smoking_status"));
				callback.smokingStatusStored();
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, "status", status, "timestamp_day", timestampDay, "cigarettes_per_day", cigarettesPerDay,
				"price_per_cigarette", pricePerCigarette);
	}

	private void insertRecord(Table table, JSONObject record) {
		if (record != null) {
			ContentValues values = AbstractSynchronizer.toContentValues(table, record);
			app.getContentResolver().insert(table.uri, values);
		}
	}
}
