/*
 * Shows and posts the comments of one record. onCreate reads the record from the arguments that
 * createNew set. onActivityCreated starts a CursorLoader over TableComments for that record and
 * also asks the server for the comments, and the server's answer replaces the record's stored
 * rows. The adapter and the listeners are fed from the loader's cursor, not from the server's
 * answer, so the list shows what the table holds. A posted comment is likewise inserted into the
 * table, not into the adapter.
 */
package com.weltenex.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.adapters.CommentAdapter;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.database.tables.TableComments;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFEditText;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one record (entity code and id; 5 is a video), newest first, with a field to
 * write a new one. The comments come from the server ("getComments") each time the fragment is
 * created and are kept in TableComments; a written comment goes to the server ("writeComment").
 * The listeners hear the number of comments each time the list is loaded.
 */
public class CommentsFragment extends MFFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	/**
	 * Bundle keys for the record. createNew writes them and onCreate reads them back, so the
	 * values come back when the fragment is re-created from its arguments.
	 */
	private static final String ARG_ENTITY_CODE = "entity_code";
	private static final String ARG_ENTITY_ID = "entity_id";

	public interface CommentsRefreshedListener {
		void commentsRefreshed(int commentsCount);
	}

	/**
	 * Holds no duplicates; onLoadFinished calls each listener with the row count of every new
	 * cursor.
	 */
	private final List<CommentsRefreshedListener> listeners = new ArrayList<CommentsRefreshedListener>();
	private int entityCode;
	private long entityId;
	private CommentAdapter adapter;
	private MFEditText edtComment;
	private MFButton btnSend;
	private ListView listComments;

	/**
	 * Fragments must be built this way, because onCreate reads the arguments through
	 * getArguments(), which gives null on a fragment made without them.
	 */
	public static CommentsFragment createNew(int entityCode, long entityId) {
		CommentsFragment fragment = new CommentsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ENTITY_CODE, entityCode);
		args.putLong(ARG_ENTITY_ID, entityId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Adding the same listener twice has no effect, so it still hears each load once.
	 */
	public void addCommentsRefreshedListener(CommentsRefreshedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeCommentsRefreshedListener(CommentsRefreshedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entityCode = getArguments().getInt(ARG_ENTITY_CODE);
		entityId = getArguments().getLong(ARG_ENTITY_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
		edtComment = (MFEditText) rootView.findViewById(R.id.edtComment);
		btnSend = (MFButton) rootView.findViewById(R.id.btnSendComment);
		listComments = (ListView) rootView.findViewById(R.id.listComments);
		listComments.setEmptyView(rootView.findViewById(R.id.txtCommentsEmpty));
		// activity and app come from MFFragment; the adapter gets its rows only through swapCursor
		// in the loader callbacks.
		adapter = new CommentAdapter(activity, app);
		listComments.setAdapter(adapter);
		btnSend.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 is this fragment's only loader, and initLoader reuses an existing one across
		// configuration changes; fetchComments runs anew each time.
		getLoaderManager().initLoader(0, null, this);
		fetchComments();
	}

	private void fetchComments() {
		app.webservice.callAsync("getComments", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				// A reply without a comments array reaches replaceComments as null, which stores
				// nothing but still deletes the record's old rows.
				replaceComments(result.optJSONArray("comments"));
			}

			@Override
			public void onError(WebserviceCallError error) {
				// On failure the rows already in the table stay and go on being shown.
				app.logError("comments not fetched: %s", error.getMessage());
			}
		}, "entity_code", entityCode, "entity_id", entityId);
	}

	private void replaceComments(JSONArray comments) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; comments != null && i < comments.length(); i++) {
			JSONObject comment = comments.optJSONObject(i);
			if (comment != null) {
				values.add(AbstractSynchronizer.toContentValues(TableComments.TABLE, comment));
			}
		}
		// Deleting this record's rows before the insert drops comments that are gone on the server
		// and keeps any from being stored twice; the code and id are passed as strings.
		app.getContentResolver().delete(TableComments._CONTENT_URI, "entity_code = ? AND entity_id = ?",
				new String[] { String.valueOf(entityCode), String.valueOf(entityId) });
		app.getContentResolver().bulkInsert(TableComments._CONTENT_URI, values.toArray(new ContentValues[values.size()]));
	}

	@Override
	public void onClick(View v) {
		// The click check ensures that only the send button posts.
		if (v != btnSend) {
			return;
		}
		// Text of only whitespace counts as empty: "  " trims to length 0 and shows the toast
		// instead of making a call.
		String text = edtComment.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity, R.string.comments_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled until the call answers, so a second tap cannot post the text
		// twice; both callbacks enable it again.
		btnSend.setEnabled(false);
		app.webservice.callAsync("writeComment", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONObject comment = result.optJSONObject("comment");
				// The returned comment is stored even if the fragment is gone, since it goes
				// through the application's content resolver.
				if (comment != null) {
					app.getContentResolver().insert(TableComments._CONTENT_URI,
							AbstractSynchronizer.toContentValues(TableComments.TABLE, comment));
				}
				// Views and activity are touched only while the fragment is added, because the
				// answer may arrive after it was removed.
				if (isAdded()) {
					btnSend.setEnabled(true);
					edtComment.setText("");
					activity.hideKeyboard();
					// Position 0 holds the newest comment, because the loader sorts by
					// timestamp_created descending.
					listComments.setSelection(0);
				}
			}

			@Override
			public void onError(WebserviceCallError error) {
				if (isAdded()) {
					btnSend.setEnabled(true);
					app.informUserOfError(activity, error);
				}
			}
		}, "entity_code", entityCode, "entity_id", entityId, "text", text);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The query covers exactly the rows of this entity code and id, newest first.
		return new QueryBuilder(TableComments._CONTENT_URI)
				.ignoreNoIds()
				.select("_id", "poster_id", "html", "timestamp_created")
				.whereColumnEquals("entity_code", entityCode)
				.whereColumnEquals("entity_id", entityId)
				.orderBy("timestamp_created DESC")
				.createCursorLoader(activity);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		// Iterating over a copy lets a listener add or remove listeners from inside
		// commentsRefreshed.
		for (CommentsRefreshedListener listener : new ArrayList<CommentsRefreshedListener>(listeners)) {
			listener.commentsRefreshed(cursor.getCount());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter no longer holds the one the loader is releasing.
		adapter.swapCursor(null);
	}
}
