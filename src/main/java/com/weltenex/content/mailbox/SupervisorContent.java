/*
 * Reads the partner's supervisors from the local table into arrays sorted by name, split by the
 * hidden flag. The two callback methods query synchronously on the caller's thread with the
 * application's partner id and hand the array straight to the callback.
 */
package com.weltenex.content.mailbox;

import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableMailboxSupervisors;

/**
 * The partner's supervisors (TableMailboxSupervisors, synced by MailboxSynchronizer). Users write
 * to the shown ones; the hidden ones only write to users and take no replies.
 */
public class SupervisorContent {
	private final WelteNexApplication app;

	public interface GetSupervisorsCallback {
		void getSupervisorsFinished(Supervisor[] array);
	}

	public static class Supervisor {
		public final long id;
		public final String name;

		Supervisor(long id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public SupervisorContent(WelteNexApplication app) {
		this.app = app;
	}

	public void getSupervisors(Context context, GetSupervisorsCallback callback) {
		// The callback has already run when this method returns.
		callback.getSupervisorsFinished(getSupervisors(app.getPartnerId(), false));
	}

	public void getHiddenSupervisors(Context context, GetSupervisorsCallback callback) {
		callback.getSupervisorsFinished(getSupervisors(app.getPartnerId(), true));
	}

	/**
	 * The partner's shown or hidden supervisors, by name.
	 */
	public Supervisor[] getSupervisors(long partnerId, boolean hidden) {
		Cursor c = new QueryBuilder(TableMailboxSupervisors._CONTENT_URI).select("_id", "name")
				.wherePartnerId(partnerId).whereColumnEquals("hidden", hidden ? 1 : 0).orderBy("name").query(app);
		// The array is sized from the row count and filled by cursor position, so row 0 goes to
		// index 0; no rows give an empty array, not null.
		Supervisor[] supervisors = new Supervisor[c.getCount()];
		while (c.moveToNext()) {
			supervisors[c.getPosition()] = new Supervisor(c.getLong(0), c.getString(1));
		}
		c.close();
		return supervisors;
	}
}
