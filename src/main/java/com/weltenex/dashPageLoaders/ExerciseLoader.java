/*
 * Fills the Motion dashboard page. loadPage sets the title, rebuilds the bottom area from the
 * dashbottom_exercise layout, adds the bonus, planned and weekly-activity fragments plus two
 * optional shortcut fragments, and starts rotating advice in the subtitle. setRandomAdvice shows a
 * text from getRandomVidsteDuAt and re-posts shrinkGrow. The end of each shrinkGrow shrink calls
 * setRandomAdvice again, so the rotation keeps itself going until stopPage removes it. loadPage
 * must run before any other method, because it sets subtitle and contextMFActivity.
 */
package com.weltenex.dashPageLoaders;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.QueryBuilder;
import com.weltenex.dashboard_swipe.fragments.FieldsActivityThisWeekFragment;
import com.weltenex.dashboard_swipe.fragments.ShortcutFragment;
import com.weltenex.dashboard_swipe.fragments.TodaysBonusFieldsFragment;
import com.weltenex.dashboard_swipe.fragments.TodaysPlannedFieldsFragment;
import com.weltenex.dashboard_swipe_list.MotionSwipableListActivity;
import com.weltenex.database.tables.TableDidYouKnow;

import java.util.ArrayList;
import java.util.HashMap;

public class ExerciseLoader extends DashboardLoader {

	//Whether the first info text has already been shown
	boolean hasFirstInfoTextBeenShown = false;

	/**
	 * Category filter for the advice query, set to "Motion" by loadPage; while it is null the
	 * query has no category condition.
	 */
	String mCategoryType;

	/**
	 * Saved by loadPage for shrinkGrow and the click actions, which run after loadPage returns, so
	 * it is null until then.
	 */
	TextView subtitle;
	MFActivity contextMFActivity;
	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructs
	 * the loader.
	 */
	Handler handler = new Handler();
	/**
	 * One rotation step: it shrinks the subtitle, swaps in new advice at the end of the shrink,
	 * then grows it back. setRandomAdvice re-posts this runnable 15 s later, so each step starts
	 * about 15 s plus the shrink's length after the one before.
	 */
	Runnable shrinkGrow = new Runnable() {
		@Override
		public void run() {


			Animation shrink = AnimationUtils.loadAnimation(contextMFActivity, R.anim.scale_shrink);
			shrink.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The text changes while the subtitle is fully shrunk, and this call also
					// queues the next rotation.
					setRandomAdvice(contextMFActivity, subtitle);

					Animation grow = AnimationUtils.loadAnimation(contextMFActivity, R.anim.scale_grow);
					grow.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {}
					});
					subtitle.startAnimation(grow);
				}
			});
			subtitle.startAnimation(shrink);
		}
	};


	public ExerciseLoader() {}

	@Override
	public void loadPage(	int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity, HashMap<Integer, ArrayList<Fragment>> fragmentCache, 
			ViewGroup bottomContentContainer, TextView title, TextView subtitle) throws Exception {

		// Reset so that the first subtitle after each load is the fixed info text and not a random
		// one.
		hasFirstInfoTextBeenShown = false;
		mCategoryType = "Motion";

		title.setVisibility(View.VISIBLE);
		subtitle.setVisibility(View.VISIBLE);

		this.subtitle = subtitle;
		this.contextMFActivity = contextMFActivity;
		LayoutInflater inflater = LayoutInflater.from (contextMFActivity); 

		title.setText(R.string.motion);
		
		//Doing cleanup on old bottom contents
		fragmentManager.popBackStackImmediate(); //Removing fragments
		bottomContentContainer.removeAllViews();
		// Inflated with attachToRoot false so its containers can be looked up first; it is added
		// to bottomContentContainer further down.
		View exerciseBottom = inflater.inflate(R.layout.dashbottom_exercise, bottomContentContainer, false);	

		//Finding the containers
		ViewGroup shortcut1Container = null, shortcut2Container = null;
		try {
			// Shortcuts appear only when this configuration key has a value; if the lookup throws,
			// the error is logged and both containers stay null, so no shortcut fragments are
			// added.
			if (ApplicationConfiguration.get("ShortcutFragment.SHORT_CUT_MAP_KEY", null) != null) {
				exerciseBottom.findViewById(R.id.shortcut_container).setVisibility(View.VISIBLE);

				shortcut1Container = (ViewGroup) exerciseBottom.findViewById(R.id.fragmentcontainer_shortcut1);
				shortcut2Container = (ViewGroup) exerciseBottom.findViewById(R.id.fragmentcontainer_shortcut2);
			}
		}
		catch (Exception e) {
			Log.e("", "", e);
		}

		ViewGroup bonusFieldsContainer = (ViewGroup) exerciseBottom.findViewById(R.id.fragmentcontainer_bonus_fields);
		ViewGroup plannedFieldsContainer = (ViewGroup) exerciseBottom.findViewById(R.id.fragmentcontainer_planned_fields);
		ViewGroup daysTrainingContainer = (ViewGroup) exerciseBottom.findViewById(R.id.fragmentcontainer_days_training);


		bottomContentContainer.addView(exerciseBottom);

		//grab the cache
		ArrayList<Fragment> cachedFragments = fragmentCache.get(moduleId);
		// Fragments are created only when the cache holds no list for this module; this method
		// does not put anything into fragmentCache itself.
		if(cachedFragments == null) {

			//Transaction that handles the switching of fragments
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			//Creating the fragments that should be used
			TodaysBonusFieldsFragment todaysBonusFieldsFragment = new TodaysBonusFieldsFragment(contextMFActivity.app);
			TodaysPlannedFieldsFragment todaysPlannedFieldsFragment = new TodaysPlannedFieldsFragment(contextMFActivity.app);
			FieldsActivityThisWeekFragment fieldsActivityThisWeekFragment = new FieldsActivityThisWeekFragment(contextMFActivity.app);


			//Adding the fragments into their containers
			fragmentTransaction.add(bonusFieldsContainer.getId(), todaysBonusFieldsFragment);
			fragmentTransaction.add(plannedFieldsContainer.getId(), todaysPlannedFieldsFragment);
			fragmentTransaction.add(daysTrainingContainer.getId(), fieldsActivityThisWeekFragment);

			if (shortcut1Container != null && shortcut2Container != null) {
				ShortcutFragment fragment1 = new ShortcutFragment(contextMFActivity.app);
				fragment1.setShortcut(ShortcutFragment.SHORTCUT.EXERCISE_QUIZ);

				ShortcutFragment fragment2 = new ShortcutFragment(contextMFActivity.app);
				fragment2.setShortcut(ShortcutFragment.SHORTCUT.EXERCISE_TEST);


				fragmentTransaction.add(shortcut1Container.getId(), fragment1);
				fragmentTransaction.add(shortcut2Container.getId(), fragment2);
			}


			//Commit the fragment-transactions
			fragmentTransaction.commit();
		}

		// This is the first call after the reset above, so it shows the fixed first info text.
		setRandomAdvice(contextMFActivity, subtitle);

		// 15000 ms = 15 s until the first shrink/grow rotation.
		// setRandomAdvice has just posted the rotation; it is posted once.
		handler.removeCallbacks(shrinkGrow);
		handler.postDelayed(shrinkGrow, 15000);


	}

	/**
	 * Turns the leading marker into a lead-in, e.g. ".. at man" becomes "Vidste du at man". The
	 * first capitalize lower-cases everything after the first character, so ".. That" also matches
	 * the ".. that" replacement.
	 */
	private void setRandomAdvice(MFActivity contextMFActivity, TextView subtitle) {

		String advice=getRandomVidsteDuAt(contextMFActivity).replace(".. at", "Vidste du at").trim();
		String cleanAdvice= capitalize(advice);
		cleanAdvice=capitalize(cleanAdvice.replace(".. that", "Did you know that").trim());

		subtitle.setText(Html.fromHtml(cleanAdvice));
		// Removing first keeps at most one pending rotation, even when a click calls this while
		// one is already queued.
		handler.removeCallbacks(shrinkGrow);
		handler.postDelayed(shrinkGrow, 15000);
	}
	/**
	 * Upper-cases the first character and lower-cases the rest, so "hELLO wORLD" becomes "Hello
	 * world"; an empty string comes back unchanged.
	 */
	public static String capitalize(String s) {
		return s.length() == 0 ? s : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * The first call after loadPage returns the fixed info text and sets the flag. Later calls
	 * return one random did-you-know text for the partner, filtered by mCategoryType when it is
	 * set. With no matching row the result is "", which leaves the subtitle blank.
	 */
	private String getRandomVidsteDuAt(MFActivity contextMFActivity) {

		String result = "";

		if(!hasFirstInfoTextBeenShown) { //Which text to show depends on if the first info text has been shown before or not

			hasFirstInfoTextBeenShown = true;
			result = contextMFActivity.getString(R.string.dash_exercise_first_info_text);
		}
		else{ 
			//Get a random "vidste du at" text
			QueryBuilder qb = new QueryBuilder(TableDidYouKnow._CONTENT_URI)
					.select("text")
					.wherePartnerId(contextMFActivity.app.getPartnerId())
					.orderBy("RANDOM()")
					.limit("1");
			if (mCategoryType != null) {
				qb.whereColumnEquals("category_type", mCategoryType);
			}

			Cursor c = qb.query(contextMFActivity);

			if (c.getCount() > 0) {
				c.moveToFirst();
				result = c.getString(0);
			}

			c.close(); // Once you're done with the cursor, close it.
		}
		return result;
	}


	@Override
	public void stopPage() {
		// Ends a running shrink now, so its end does not post the rotation after the stop.
		subtitle.clearAnimation();
		handler.removeCallbacks(shrinkGrow);
	}

	@Override
	public void runSubtitleClickAction() {
		// Shows new advice at once and restarts the 15 s wait, because setRandomAdvice re-posts
		// the rotation.
		setRandomAdvice(contextMFActivity, subtitle);

	}

	@Override
	public void runTitleClickAction() {
		Intent articleListIntent = new Intent(contextMFActivity, MotionSwipableListActivity.class);
		// The extra carries the string resource id, an int, not the resolved text.
		articleListIntent.putExtra("ARTICLE_TOP", R.string.menu_motion);
		contextMFActivity.startActivity(articleListIntent);
	}

	@Override
	public void runImageClickAction() {}

}
