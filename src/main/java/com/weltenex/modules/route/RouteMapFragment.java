package com.weltenex.modules.route;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The map of a route: its points joined in order. When editable, a tap adds a point there. The
 * map service itself is a stand-in (PointsView): a plain drawing of the points on an even
 * projection around a centre, with no map tiles. The host implements Callbacks.
 */
public class RouteMapFragment extends Fragment {

	public interface Callbacks {
		void routeChanged();

		void mapReady();
	}

	/** Where the map starts without points (no location service in the stand-in): Copenhagen. */
	private static final double START_LATITUDE = 55.6761;
	private static final double START_LONGITUDE = 12.5683;
	private static final double START_METERS_PER_PIXEL = 2;
	private static final double METERS_PER_DEGREE = 111320;

	private Callbacks callbacks;
	private PointsView map;
	private boolean editable = false;
	private final ArrayList<Location> points = new ArrayList<Location>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (Callbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new PointsView(getActivity());
		// The map is ready once it is laid out, after the host's onCreate.
		map.post(new Runnable() {
			@Override
			public void run() {
				if (callbacks != null) {
					callbacks.mapReady();
				}
			}
		});
		return map;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getPointCount() {
		return points.size();
	}

	public ArrayList<Location> getPoints() {
		return new ArrayList<Location>(points);
	}

	public double getRouteLengthMeters() {
		double meters = 0;
		for (int i = 1; i < points.size(); i++) {
			meters += points.get(i - 1).distanceTo(points.get(i));
		}
		return meters;
	}

	/**
	 * Shows these points; zoomToFit centres the map on them and scales it so that all show.
	 */
	public void setPoints(ArrayList<Location> newPoints, boolean zoomToFit) {
		points.clear();
		points.addAll(newPoints);
		map.fitPending = zoomToFit && !points.isEmpty();
		map.invalidate();
		callbacks.routeChanged();
	}

	public void popPoint() {
		if (!points.isEmpty()) {
			points.remove(points.size() - 1);
			map.invalidate();
			callbacks.routeChanged();
		}
	}

	/**
	 * Centres the map where the stand-in starts, as it knows no location.
	 */
	public void moveToMyLocation() {
		map.centerLatitude = START_LATITUDE;
		map.centerLongitude = START_LONGITUDE;
		map.invalidate();
	}

	private class PointsView extends View {
		double centerLatitude = START_LATITUDE;
		double centerLongitude = START_LONGITUDE;
		double metersPerPixel = START_METERS_PER_PIXEL;
		boolean fitPending = false;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PointsView(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
			paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
			paint.setStrokeWidth(6);
		}

		private double metersPerDegreeLongitude() {
			return METERS_PER_DEGREE * Math.cos(Math.toRadians(centerLatitude));
		}

		/**
		 * Centres the map on the points and scales it so that all show.
		 */
		private void fit() {
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (Location p : points) {
				minLat = Math.min(minLat, p.getLatitude());
				maxLat = Math.max(maxLat, p.getLatitude());
				minLng = Math.min(minLng, p.getLongitude());
				maxLng = Math.max(maxLng, p.getLongitude());
			}
			centerLatitude = (minLat + maxLat) / 2;
			centerLongitude = (minLng + maxLng) / 2;
			double spanMeters = Math.max((maxLat - minLat) * METERS_PER_DEGREE, (maxLng - minLng) * metersPerDegreeLongitude());
			metersPerPixel = Math.max(START_METERS_PER_PIXEL, spanMeters / (Math.min(getWidth(), getHeight()) * 0.8));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (fitPending && getWidth() > 0) {
				fitPending = false;
				fit();
			}
			float lastX = 0, lastY = 0;
			for (int i = 0; i < points.size(); i++) {
				float x = (float) (getWidth() / 2 + (points.get(i).getLongitude() - centerLongitude)
						* metersPerDegreeLongitude() / metersPerPixel);
				float y = (float) (getHeight() / 2 - (points.get(i).getLatitude() - centerLatitude) * METERS_PER_DEGREE
						/ metersPerPixel);
				canvas.drawCircle(x, y, 10, paint);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!editable) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Location point = new Location("map");
				point.setLatitude(centerLatitude - (event.getY() - getHeight() / 2) * metersPerPixel / METERS_PER_DEGREE);
				point.setLongitude(centerLongitude + (event.getX() - getWidth() / 2) * metersPerPixel
						/ metersPerDegreeLongitude());
				points.add(point);
				invalidate();
				callbacks.routeChanged();
			}
			return true;
		}
	}
}
