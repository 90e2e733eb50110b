package com.weltenex.modules.rygestop;

import android.content.Context;
import android.database.Cursor;

import com.mobileidentity.tools.DateTools;
import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableSmokingStatus;

import org.joda.time.Days;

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

	/**
	 * The user's way of quitting (synced, TableSmokingStatus): status 0 deciding, 1 cutting down, 2
	 * quitting on timestampDay. Once the quit day has passed, the savings count the cigarettes the
	 * user smoked per day before, for each day since.
	 */
	public static class SmokingStatus {
		public int status;
		public Long timestampDay;
		public int savingsCigarettes;
		public double savingsMoney;

		static SmokingStatus fromCursor(Cursor c) {
			SmokingStatus s = new SmokingStatus();
			s.status = c.getInt(0);
			s.timestampDay = c.isNull(1) ? null : c.getLong(1);
			if (s.status == 2 && s.timestampDay != null) {
				int days = Days.daysBetween(DateTools.millisCopenhagen(s.timestampDay),
						DateTools.midnightTodayCopenhagen()).getDays();
				if (days > 0) {
					s.savingsCigarettes = days * c.getInt(2);
					s.savingsMoney = s.savingsCigarettes * c.getDouble(3);
				}
			}
			return s;
		}
	}

	/**
	 * Reads the user's smoking status in the background; the callback gets null when the user has
	 * none.
	 */
	public void getSmokingStatus(Context context, final RetrieveSmokingStatusCallback callback) {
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
						callback.smokingStatusRetrieved(status);
					}
				});
	}
}
