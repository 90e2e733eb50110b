/*
 * Builds a rating-and-favourite bar for one record and keeps it in step with the server and the
 * favourites table. attach inflates the bar into a parent, shows the heart from the table and then
 * fetches the rating asynchronously. A star click goes through rate, which lights the chosen stars
 * at once. On the server's answer it either shows the returned rating and stores the new average,
 * or falls back to the last known userRating. The favourites observer is registered only while the
 * bar is attached to a window.
 */
package com.weltenex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltenex.R;
import com.weltenex.WelteNexApplication;
import com.weltenex.database.tables.TableFavorites;
import com.weltenex.database.tables.TableRecipeArticles;
import com.weltenex.database.tables.TableVidenOmArticles;
import com.weltenex.database.tables.TableVideos;
import com.weltenex.webservice.WebserviceCallError;
import com.weltenex.webservice.WebserviceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A bar at the bottom of a content screen: five stars that show and set the user's rating of the
 * record, the average of all users' ratings, and a heart that adds or removes the record as a
 * favourite. The ratings are the server's ("getRating", "rateContent"); a new average is also written
 * to the record's local row, so the lists show it. The heart follows the favourites table while the
 * bar shows, so it also shows a favourite that the server refused and that was undone.
 */
public class ContentRatingBar implements View.OnClickListener {
	/**
	 * Stars in display order. A click on index i rates i + 1, and showStars lights every index
	 * below the rating.
	 */
	private static final int[] STAR_IDS = { R.id.ratingStar1, R.id.ratingStar2, R.id.ratingStar3, R.id.ratingStar4,
			R.id.ratingStar5 };

	/** The bar itself. */
	public final View layout;

	private final WelteNexApplication app;
	private final Context context;
	private final int entityCode;
	private final long id;
	private final String title;
	private final ImageView[] stars = new ImageView[STAR_IDS.length];
	private final MFTextView txtAverage;
	private final ImageView imgFavorite;
	/**
	 * The rating the server last reported for this user, with 0 for none. A failed rate restores
	 * the stars to it.
	 */
	private int userRating = 0;
	/**
	 * The Handler belongs to the thread that builds the bar, so onChange runs there and may touch
	 * the views.
	 */
	private final ContentObserver favoritesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			showFavorite();
		}
	};

	private ContentRatingBar(WelteNexApplication app, ViewGroup parent, int entityCode, long id, String title,
			boolean favoriteEnabled) {
		this.app = app;
		this.context = parent.getContext();
		this.entityCode = entityCode;
		this.id = id;
		this.title = title;
		// The view is inflated against the parent so it gets layout params of the parent's type,
		// but it is not attached; attach adds it itself.
		layout = LayoutInflater.from(context).inflate(R.layout.content_rating_bar, parent, false);
		for (int i = 0; i < STAR_IDS.length; i++) {
			stars[i] = (ImageView) layout.findViewById(STAR_IDS[i]);
			stars[i].setOnClickListener(this);
		}
		txtAverage = (MFTextView) layout.findViewById(R.id.txtRatingAverage);
		imgFavorite = (ImageView) layout.findViewById(R.id.ratingFavorite);
		imgFavorite.setVisibility(favoriteEnabled ? View.VISIBLE : View.GONE);
		imgFavorite.setOnClickListener(this);
		// Registering on attach and unregistering on detach keeps the observer from outliving the
		// screen that shows the bar.
		layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				context.getContentResolver().registerContentObserver(TableFavorites._CONTENT_URI, true, favoritesObserver);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				context.getContentResolver().unregisterContentObserver(favoritesObserver);
			}
		});
	}

	/**
	 * Adds the bar at the bottom of the parent (a ViewGroup) for the record (entityCode, id) and
	 * loads its rating.
	 */
	public static ContentRatingBar attach(WelteNexApplication app, View parent, int entityCode, long id, String title,
			boolean favoriteEnabled) {
		// The parent must be a ViewGroup; any other view throws ClassCastException here.
		ViewGroup group = (ViewGroup) parent;
		ContentRatingBar bar = new ContentRatingBar(app, group, entityCode, id, title, favoriteEnabled);
		ViewGroup.LayoutParams lp = bar.layout.getLayoutParams();
		// RelativeLayout and FrameLayout parents get params that pin the bar to the bottom while
		// keeping the inflated width and height. Any other parent takes the inflated params, and
		// the bar is added after its existing children.
		if (group instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(lp.width, lp.height);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp = rlp;
		} else if (group instanceof FrameLayout) {
			lp = new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.BOTTOM);
		}
		group.addView(bar.layout, lp);
		// The heart is correct at once from the local table, while the stars stay off until load
		// gets the server's answer.
		bar.showFavorite();
		bar.load();
		return bar;
	}

	@Override
	public void onClick(View v) {
		if (v == imgFavorite) {
			if (app.content.favorites.isEntityFavorite(context, entityCode, id)) {
				app.content.favorites.removeFavorite(context, entityCode, id);
			} else {
				app.content.favorites.addFavorite(context, entityCode, id);
				logEvent("Favorit tilføjet", null);
			}
			// The heart is redrawn right away rather than waiting for the observer to report the
			// table change.
			showFavorite();
			return;
		}
		// The star at index 2, for example, sends rating 3.
		for (int i = 0; i < stars.length; i++) {
			if (v == stars[i]) {
				rate(i + 1);
			}
		}
	}

	private void showFavorite() {
		boolean favorite = app.content.favorites.isEntityFavorite(context, entityCode, id);
		imgFavorite.setImageResource(favorite ? R.drawable.favorite_on : R.drawable.favorite_off);
		imgFavorite.setContentDescription(context.getString(
				favorite ? R.string.content_rating_remove_favorite : R.string.content_rating_add_favorite));
	}

	private void showStars(int rating) {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(i < rating ? R.drawable.rating_star_on : R.drawable.rating_star_off);
		}
	}

	private void show(JSONObject result) {
		userRating = result.optInt("user_rating", 0);
		showStars(userRating);
		int count = result.optInt("count", 0);
		// A count of 0 shows the no-rating text. Otherwise the average gets one decimal in Danish
		// style, so 3.46 shows as "3,5".
		if (count == 0) {
			txtAverage.setText(R.string.content_rating_none);
		} else {
			txtAverage.setText(context.getString(R.string.content_rating_average_format,
					String.format(new Locale("da", "DK"), "%.1f", result.optDouble("average", 0)), count));
		}
	}

	private void load() {
		// The stars and the average are cleared first, so nothing stale shows before the answer.
		// An error leaves them empty.
		showStars(0);
		txtAverage.setText("");
		app.webservice.callAsync("getRating", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				show(result);
			}

			@Override
			public void onError(WebserviceCallError error) {
			}
		}, "entity_code", entityCode, "entity_id", id);
	}

	private void rate(final int rating) {
		// Optimistic display: picking 4 over a stored 2 shows four stars, and onError puts back
		// the two.
		showStars(rating);
		app.webservice.callAsync("rateContent", new WebserviceManager.Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				show(result);
				// Only the average of a successful answer reaches the local row.
				storeAverage(result.optDouble("average", 0));
				logEvent("Bedømt", String.valueOf(rating));
			}

			@Override
			public void onError(WebserviceCallError error) {
				showStars(userRating);
				app.informUserOfError(context, error);
			}
		}, "entity_code", entityCode, "entity_id", id, "rating", rating);
	}

	/**
	 * Writes the new average into the record's row (articles 3, recipes 4, videos 5).
	 */
	private void storeAverage(double average) {
		Uri uri;
		switch (entityCode) {
			case 3:
				uri = TableVidenOmArticles._CONTENT_URI;
				break;
			case 4:
				uri = TableRecipeArticles._CONTENT_URI;
				break;
			case 5:
				uri = TableVideos._CONTENT_URI;
				break;
			// Any other entity code returns without writing anything.
			default:
				return;
		}
		ContentValues values = new ContentValues();
		values.put("rating", average);
		app.getContentResolver().update(uri, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	private void logEvent(String event, String rating) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null title into the text "null" instead of leaving the key out.
		params.put("Titel", String.valueOf(title));
		if (rating != null) {
			params.put("Bedømmelse", rating);
		}
		app.flurry.logEvent(event, params);
	}
}
