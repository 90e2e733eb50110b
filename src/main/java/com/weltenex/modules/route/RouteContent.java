package com.weltenex.modules.route;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe.fragments.DecimalFormatter;
import com.weltenex.database.tables.TableRoutes;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Routes, and spots (routes of one point), of the user's partner (TableRoutes, filled by
 * RouteSynchronizer). A route is saved in the local table at once and then uploaded ("saveRoute");
 * the server's id is kept as its remoteId.
 */
public class RouteContent {
	private final WelteNexApplication app;

	public class Route {
		/** The local id. */
		public long id;
		/** The server's id, 0 until the route is uploaded. */
		public long remoteId;
		public long creatorId;
		public String title;
		public String text;
		public ArrayList<Location> points;
		public double lengthMeters;

		public Route saveWithNewTitleTextCoordinatesAndLength(Context context, String title, String text,
				ArrayList<Location> points, double lengthMeters) {
			this.title = title;
			this.text = text;
			this.points = points;
			this.lengthMeters = lengthMeters;
			save(context, this);
			return this;
		}

		/**
		 * Opens the route: its creator edits it, others view it.
		 */
		public void launchAssociatedActivity(MFActivity activity, WelteNexApplication app) {
			if (creatorId == app.getUserId_2()) {
				EditRouteActivity.startEdit(activity, id);
			} else {
				ViewRouteActivity.start(activity, id);
			}
		}
	}

	public RouteContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * Null for an unknown id.
	 */
	public Route getRouteFromLocalId(long localId) {
		Cursor c = new QueryBuilder(TableRoutes._CONTENT_URI).wherePartnerId(app.getPartnerId())
				.select("_id", "remote_id", "creator_id", "title", "text", "points", "length")
				.whereColumnEquals("_id", localId).query(app);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Route route = new Route();
			route.id = c.getLong(0);
			route.remoteId = c.getLong(1);
			route.creatorId = c.getLong(2);
			route.title = c.getString(3);
			route.text = c.getString(4);
			route.points = parsePoints(c.getString(5));
			route.lengthMeters = c.getDouble(6);
			return route;
		} finally {
			c.close();
		}
	}

	public Route createNew(String title, String text, ArrayList<Location> points, double lengthMeters) {
		Route route = new Route();
		route.creatorId = app.getUserId_2();
		route.title = title;
		route.text = text;
		route.points = points;
		route.lengthMeters = lengthMeters;
		save(app, route);
		return route;
	}

	/**
	 * Writes the route to the local table (a new one gets its local id), then uploads it; the
	 * server's id comes back for a new route. A failed upload is told to the user.
	 */
	private void save(final Context context, final Route route) {
		final JSONArray points = new JSONArray();
		try {
			for (Location point : route.points) {
				points.put(new JSONArray().put(point.getLatitude()).put(point.getLongitude()));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		ContentValues values = new ContentValues();
		values.put("title", route.title);
		values.put("text", route.text);
		values.put("points", points.toString());
		values.put("length", route.lengthMeters);
		final Uri uri = TableRoutes._CONTENT_URI;
		if (route.id == 0) {
			values.put("partner_id", app.getPartnerId());
			values.put("creator_id", route.creatorId);
			route.id = Long.parseLong(app.getContentResolver().insert(uri, values).getLastPathSegment());
		} else {
			app.getContentResolver().update(uri, values, "_id = ?", new String[] { String.valueOf(route.id) });
		}
		app.webservice.callAsync("saveRoute", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				route.remoteId = result.optJSONObject("route").optLong("id");
				ContentValues remote = new ContentValues();
				remote.put("remote_id", route.remoteId);
				app.getContentResolver().update(uri, remote, "_id = ?", new String[] { String.valueOf(route.id) });
			}

			@Override
			public void onError(WebserviceCallError error) {
				app.informUserOfError(context, error);
			}
		}, "route_id", route.remoteId == 0 ? null : route.remoteId, "title", route.title, "text", route.text,
				"points", points, "length", route.lengthMeters);
	}

	private static ArrayList<Location> parsePoints(String json) {
		ArrayList<Location> points = new ArrayList<Location>();
		try {
			JSONArray array = new JSONArray(json == null ? "[]" : json);
			for (int i = 0; i < array.length(); i++) {
				Location point = new Location("route");
				point.setLatitude(array.getJSONArray(i).getDouble(0));
				point.setLongitude(array.getJSONArray(i).getDouble(1));
				points.add(point);
			}
		} catch (JSONException e) {
			// a broken list of points gives the points read so far
		}
		return points;
	}

	/**
	 * E.g. "850 m" or "1,2 km".
	 */
	public static String formatLength(Context context, double meters) {
		return meters < 1000 ? context.getString(R.string.route_length_m_format, Math.round(meters))
				: context.getString(R.string.route_length_km_format, new DecimalFormatter("#.#").format(meters / 1000));
	}
}
