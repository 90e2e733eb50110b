/*
 * Displays one route picked by its local id: start() packs the id into the intent, and onCreate
 * looks the route up through app.content.route and fills the title, text and length. Later, the
 * map fragment's mapReady callback draws the points. mapReady reads the route field that onCreate
 * set, so the lookup must happen before the map can use it.
 */
package com.weltenex.modules.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;

/**
 * Shows a saved route: its points on the map, its text and its length. Finishes for an unknown
 * route.
 */
public class ViewRouteActivity extends MFActivity implements RouteMapFragment.Callbacks {
	private static final String EXTRA_ROUTE_ID = "route_id";

	private RouteContent.Route route;
	private RouteMapFragment mapFragment;

	public static void start(Context context, long routeLocalId) {
		context.startActivity(new Intent(context, ViewRouteActivity.class).putExtra(EXTRA_ROUTE_ID, routeLocalId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, and that 0 goes to the lookup like any other id. A null
		// result ends the screen before any layout is set.
		route = app.content.route.getRouteFromLocalId(getIntent().getLongExtra(EXTRA_ROUTE_ID, 0));
		if (route == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_route_view);
		actionBarSetTitle(R.string.route_view_title);
		actionBarSetSubtitle(route.title);
		mapFragment = (RouteMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
		((TextView) findViewById(R.id.txtRouteText)).setText(route.text);
		// With fewer than two points, the length text is left as the layout set it.
		if (route.points.size() > 1) {
			((TextView) findViewById(R.id.txtRouteLength)).setText(String.format("%s: %s",
					getString(R.string.route_length), RouteContent.formatLength(this, route.lengthMeters)));
		}
	}

	@Override
	public void mapReady() {
		mapFragment.setPoints(route.points, true);
	}

	/**
	 * Empty because this screen does not react to route changes reported by the map fragment.
	 */
	@Override
	public void routeChanged() {
	}

	@Override
	public String getNameForStatistics() {
		return "Ruter: Vis rute";
	}
}
