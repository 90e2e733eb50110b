/*
 * Reads and changes the current user's favourites in the local favourites table through one base
 * query built from the user id and the entity code. Adding and removing first check the table,
 * then change the local row, then call the web service asynchronously. The error callback reverses
 * the local change and reports the error to the user.
 */
package com.weltenex.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weltenex.WelteNexApplication;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's favourites (TableFavorites), kept on the server too. The entity code says the kind of
 * record (3 articles, 4 recipes, 5 videos, 6 quizzes). A change is made in the local table at once,
 * so the screens show it, and then sent to the server; if the server refuses it, it is undone.
 */
public class FavoritesContent {
	/**
	 * Used both for the current user id and for the content resolver that writes the table.
	 */
	private final WelteNexApplication app;

	public FavoritesContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * The base query selects only entity_id for the current user and one entity code; callers add
	 * filters or run it as it is.
	 */
	private QueryBuilder favorites(int entityCode) {
		return new QueryBuilder(TableFavorites._CONTENT_URI)
				.select("entity_id")
				.whereUserId(app.getUserId_2())
				.whereColumnEquals("entity_code", entityCode);
	}

	/**
	 * Reads column 0, which is entity_id because it is the only selected column, and closes the
	 * cursor after reading. A set drops duplicate rows.
	 */
	public Set<Long> getSetOfFavoriteIds(Context context, int entityCode) {
		Set<Long> ids = new HashSet<Long>();
		Cursor c = favorites(entityCode).query(context);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	/**
	 * Narrows the base query to one entity id; any matching row counts as a favourite.
	 */
	public boolean isEntityFavorite(Context context, int entityCode, long id) {
		return favorites(entityCode).whereColumnEquals("entity_id", id).queryCount(context) > 0;
	}

	/**
	 * When the entity is already a favourite, nothing is written and the server is not called, so
	 * repeated adds insert no duplicate rows.
	 */
	public void addFavorite(Context context, int entityCode, long id) {
		if (isEntityFavorite(context, entityCode, id)) {
			return;
		}
		insertLocal(entityCode, id);
		send(context, "addFavorite", entityCode, id, false);
	}

	/**
	 * When the entity is not a favourite, nothing is deleted and the server is not called.
	 */
	public void removeFavorite(Context context, int entityCode, long id) {
		if (!isEntityFavorite(context, entityCode, id)) {
			return;
		}
		deleteLocal(entityCode, id);
		send(context, "removeFavorite", entityCode, id, true);
	}

	/**
	 * The row is written for the user who is current when this method runs.
	 */
	private void insertLocal(int entityCode, long id) {
		ContentValues values = new ContentValues();
		values.put("user_id", app.getUserId_2());
		values.put("entity_code", entityCode);
		values.put("entity_id", id);
		app.getContentResolver().insert(TableFavorites._CONTENT_URI, values);
	}

	/**
	 * Deletes every row that matches the user, the entity code and the entity id, so duplicate
	 * rows would all be removed together.
	 */
	private void deleteLocal(int entityCode, long id) {
		app.getContentResolver().delete(TableFavorites._CONTENT_URI,
				"user_id = ? AND entity_code = ? AND entity_id = ?",
				new String[] { String.valueOf(app.getUserId_2()), String.valueOf(entityCode), String.valueOf(id) });
	}

	/**
	 * undoByInsert chooses the reverse of the local change. A failed removal puts the row back,
	 * and a failed add deletes it. For example, removing recipe 17 (entity code 4) deletes the row
	 * at once; if the server call fails, the row for 4 and 17 is inserted again and the error is
	 * shown. On success nothing more is done, since the table already holds the new state.
	 */
	private void send(final Context context, String method, final int entityCode, final long id,
			final boolean undoByInsert) {
		app.webservice.callAsync(method, new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
			}

			@Override
			public void onError(WebserviceCallError error) {
				if (undoByInsert) {
					insertLocal(entityCode, id);
				} else {
					deleteLocal(entityCode, id);
				}
				app.informUserOfError(context, error);
			}
		}, "entity_code", entityCode, "entity_id", id);
	}
}
