/*
 * Collects a ContentResolver query through chained calls that each return the same builder:
 * projection, a selection with bound arguments, sort order and an optional limit carried on the
 * URI. The query can run synchronously, on a background thread, through a CursorLoader, or as a
 * list filter, and every one of these goes through getUri. The filter provider copies the builder
 * for each constraint, so the base query stays unchanged from one search to the next.
 */
package com.weltenex.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a query on one table of the content provider. Rows of the server's tables belong to a
 * partner, a user or a team, so a query must name one of those ids; a query meant to read across
 * them says so with ignoreNoIds(). Values are always bound as parameters.
 */
public class QueryBuilder {
	private final Uri uri;
	private String[] projection = null;
	/**
	 * Clauses build up here joined by AND, each wrapped in parentheses. selectionArgs holds their
	 * arguments in the same order as the question marks.
	 */
	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<String>();
	private boolean hasIds = false;
	private boolean ignoreNoIds = false;
	private String orderBy = null;
	private String limit = null;
	/**
	 * Until setSearchColumns is called this is empty, and the search filter then adds no clause
	 * for any constraint.
	 */
	private String[] searchColumns = new String[0];

	public interface AsyncQueryCallback {
		void queryCompleted(Cursor c);
	}

	public interface AsyncQueryCountCallback {
		void queryCountCompleted(int count);
	}

	public QueryBuilder(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Copies the clause text and the argument list, so clauses added to the copy do not reach this
	 * builder. The projection and searchColumns arrays are shared by reference.
	 */
	private QueryBuilder(QueryBuilder other) {
		uri = other.uri;
		projection = other.projection;
		selection.append(other.selection);
		selectionArgs.addAll(other.selectionArgs);
		hasIds = other.hasIds;
		ignoreNoIds = other.ignoreNoIds;
		orderBy = other.orderBy;
		limit = other.limit;
		searchColumns = other.searchColumns;
	}

	public QueryBuilder select(String... columns) {
		projection = columns;
		return this;
	}

	/**
	 * Wrapping each clause stops an OR inside it from binding across the AND. For example,
	 * wherePartnerId(7) then whereColumnEquals("type", "X") gives "(partner_id = ?) AND (type =
	 * ?)" with the arguments "7" and "X". String.valueOf turns a null argument into the text
	 * "null", so use whereColumnNull to test for null.
	 */
	public QueryBuilder addSelection(String sel, Object... args) {
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		selection.append('(').append(sel).append(')');
		for (Object arg : args) {
			selectionArgs.add(String.valueOf(arg));
		}
		return this;
	}

	private QueryBuilder whereId(String column, long id) {
		hasIds = true;
		return addSelection(column + " = ?", id);
	}

	public QueryBuilder wherePartnerId(long partnerId) {
		return whereId("partner_id", partnerId);
	}

	public QueryBuilder whereUserId(long userId) {
		return whereId("user_id", userId);
	}

	public QueryBuilder whereTeamId(long teamId) {
		return whereId("team_id", teamId);
	}

	public QueryBuilder whereTeamGroupId(long teamGroupId) {
		return whereId("team_group_id", teamGroupId);
	}

	public QueryBuilder whereColumnEquals(String column, Object value) {
		return addSelection(column + " = ?", value);
	}

	public QueryBuilder whereColumnNotEquals(String column, Object value) {
		// NULL rows are matched explicitly because in SQL "column != ?" is not true when the
		// column is NULL.
		return addSelection(column + " IS NULL OR " + column + " != ?", value);
	}

	public QueryBuilder whereColumnNull(String column) {
		return addSelection(column + " IS NULL");
	}

	/**
	 * An empty set matches no row.
	 */
	public QueryBuilder whereColumnValueInSet(String column, long[] values) {
		// "0" is a constant false condition, so the query returns no rows instead of producing an
		// invalid "IN ()".
		if (values == null || values.length == 0) {
			return addSelection("0");
		}
		Object[] args = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = values[i];
		}
		return addSelection(column + " IN (" + placeholders(values.length) + ")", args);
	}

	public QueryBuilder whereColumnValueInSet(String column, Collection<Long> values) {
		// A null collection counts as empty, and a null element throws NullPointerException when
		// unboxed.
		long[] array = new long[values == null ? 0 : values.size()];
		int i = 0;
		if (values != null) {
			for (Long value : values) {
				array[i++] = value;
			}
		}
		return whereColumnValueInSet(column, array);
	}

	/**
	 * Only the records that the user marked as favourite; entityCode is the kind (3 articles, 4
	 * recipes, 5 videos, 6 quizzes).
	 */
	public QueryBuilder whereFavorite(int entityCode, long userId) {
		return addSelection("_id IN (SELECT entity_id FROM favorites WHERE entity_code = ? AND user_id = ?)",
				entityCode, userId);
	}

	public QueryBuilder whereRemoteStateNotEquals(int remoteState) {
		return whereColumnNotEquals("remote_state", remoteState);
	}

	public QueryBuilder ignoreNoIds() {
		ignoreNoIds = true;
		return this;
	}

	public QueryBuilder orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public QueryBuilder limit(String limit) {
		this.limit = limit;
		return this;
	}

	public QueryBuilder setSearchColumns(String... columns) {
		searchColumns = columns;
		return this;
	}

	/**
	 * A count of 3 yields "?,?,?". The only caller never passes 0.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	public Uri getUri() {
		// This check runs before any query is sent. In queryAsync and queryCountAsync it throws on
		// the background thread.
		if (!hasIds && !ignoreNoIds) {
			throw new IllegalStateException("Query on " + uri + " names no partner, user or team id");
		}
		// Without a limit the URI is returned unchanged. With limit("20") it gains the query
		// parameter limit=20.
		return limit == null ? uri : uri.buildUpon().appendQueryParameter("limit", limit).build();
	}

	public String getSelection() {
		return selection.length() == 0 ? null : selection.toString();
	}

	public String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(Context context) {
		return context.getContentResolver().query(getUri(), projection, getSelection(), getSelectionArgs(), orderBy);
	}

	/**
	 * Counts by running the full query and reading the cursor's row count. A null cursor counts as
	 * 0.
	 */
	public int queryCount(Context context) {
		Cursor c = query(context);
		try {
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * The query runs on the AsyncTask thread pool and the callback runs in onPostExecute on the
	 * main thread. The callback receives the cursor, which may be null, and must close it.
	 */
	public void queryAsync(final Context context, final AsyncQueryCallback callback) {
		new AsyncTask<Void, Void, Cursor>() {
			@Override
			protected Cursor doInBackground(Void... params) {
				return query(context);
			}

			@Override
			protected void onPostExecute(Cursor cursor) {
				callback.queryCompleted(cursor);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void queryCountAsync(final Context context, final AsyncQueryCountCallback callback) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return queryCount(context);
			}

			@Override
			protected void onPostExecute(Integer count) {
				callback.queryCountCompleted(count);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public CursorLoader createCursorLoader(Context context) {
		return new CursorLoader(context, getUri(), projection, getSelection(), getSelectionArgs(), orderBy);
	}

	/**
	 * For CursorAdapter.setFilterQueryProvider: a non-empty constraint keeps the rows where one of
	 * the search columns contains it; an empty one gives all rows of this query.
	 */
	public FilterQueryProvider createSearchFilterQueryProvider(final Context context) {
		return new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// A fresh copy on each call stops search clauses from piling up on the base query
				// as the user types.
				QueryBuilder qb = new QueryBuilder(QueryBuilder.this);
				if (!TextUtils.isEmpty(constraint) && searchColumns.length > 0) {
					StringBuilder sb = new StringBuilder();
					Object[] args = new Object[searchColumns.length];
					for (int i = 0; i < searchColumns.length; i++) {
						// With the columns title and text and the constraint "ab", this builds
						// "title LIKE ? OR text LIKE ?" with "%ab%" bound twice. addSelection then
						// wraps the whole OR in parentheses.
						sb.append(i == 0 ? "" : " OR ").append(searchColumns[i]).append(" LIKE ?");
						args[i] = "%" + constraint + "%";
					}
					qb.addSelection(sb.toString(), args);
				}
				return qb.query(context);
			}
		};
	}
}
