/*
 * Fills the smoke-stop dashboard page. loadPage sets the title, clears the bottom area and asks
 * RygestopContent for the smoking status; the callback then picks a layout from that status.
 * Status 0 or 1, or 2 with a day after today's midnight, gets the today's-cigarettes and cut-down
 * layout, and status 2 with an earlier or equal day gets the after-quitting overview. Other
 * values, or null, leave the area empty. The subtitle rotates advice the same way in each case:
 * setRandomAdvice re-posts shrinkGrow, and the end of each shrink calls setRandomAdvice again
 * until stopPage removes it.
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
import com.weltenex.dashboard_swipe.fragments.ShortcutFragment;
import com.weltenex.dashboard_swipe.fragments.SmokestopAfterCompletionOverviewFragment;
import com.weltenex.dashboard_swipe.fragments.SmokestopCutDownQuittingFragment;
import com.weltenex.dashboard_swipe.fragments.SmokestopSavingsCompressedFragment;
import com.weltenex.dashboard_swipe.fragments.SmokestopTodaysCigsFragment;
import com.weltenex.dashboard_swipe_list.SmokestopSwipableListActivity;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.modules.rygestop.RygestopContent;
import com.mobileidentity.tools.DateTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SmokeStopLoader extends DashboardLoader {

	//Whether the first info text has already been shown
	boolean hasFirstInfoTextBeenShown = false;

	/**
	 * Category filter for advice, set to "Rygestop" by loadPage; when it is null the query has no
	 * category condition.
	 */
	String mCategoryType;
	/**
	 * Saved by loadPage and used by shrinkGrow, the layout loaders in the status callback and the
	 * click actions; it is null until loadPage runs.
	 */
	MFActivity contextMainMFActivity;

	TextView subtitle;
	/**
	 * Created without a Looper argument, so it posts to the Looper of the thread that constructs
	 * the loader.
	 */
	Handler handler = new Handler();
	/**
	 * One rotation step: it shrinks the subtitle, sets new advice when the shrink ends, then grows
	 * it back. That setRandomAdvice call posts the next step 15 s later, so steps are about 15 s
	 * plus the shrink's length apart.
	 */
	Runnable shrinkGrow = new Runnable() {
		@Override
		public void run() {


			Animation shrink = AnimationUtils.loadAnimation(contextMainMFActivity, R.anim.scale_shrink);
			shrink.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The text is swapped while the subtitle is fully shrunk, and this call queues
					// the next rotation.
					setRandomAdvice(contextMainMFActivity, subtitle);

					Animation grow = AnimationUtils.loadAnimation(contextMainMFActivity, R.anim.scale_grow);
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

	public SmokeStopLoader() {}

	@Override
	public void loadPage(	
			int moduleId, final FragmentManager fragmentManager, MFActivity contextMFActivity, HashMap<Integer, ArrayList<Fragment>> fragmentCache, 
			final ViewGroup bottomContentContainer, TextView title, TextView subtitle) throws Exception {

		// Reset so that each load starts with the fixed first info text.
		hasFirstInfoTextBeenShown = false;
		mCategoryType = "Rygestop";

		title.setVisibility(View.VISIBLE);
		subtitle.setVisibility(View.VISIBLE);

		this.subtitle = subtitle;
		this.contextMainMFActivity =contextMFActivity;
		// Final, like fragmentManager and bottomContentContainer, so the anonymous status callback
		// below can use it.
		final LayoutInflater inflater = LayoutInflater.from (contextMFActivity); 

		title.setText(R.string.rygestop);

		//Doing cleanup on old bottom contents
		fragmentManager.popBackStackImmediate(); //Removing fragments
		// The area stays empty from here until the status callback adds a layout.
		bottomContentContainer.removeAllViews();

		//Based on the status of the user we load different fragments into the page
		contextMFActivity.app.content.rygestop.getSmokingStatus(contextMFActivity, new RygestopContent.RetrieveSmokingStatusCallback() {
			@Override
			public void smokingStatusRetrieved(RygestopContent.SmokingStatus status) {
				// With no status, no layout is added and the cleared area stays empty.
				if (status == null) { return; }

				switch(status.status) {
				// Statuses 0 and 1 share the cut-down or deciding layout.
				case 0:
				case 1:
					loadCutDownOrDecidingFragments(fragmentManager, bottomContentContainer, inflater, status);

					break;
				case 2:
					//Deciding with a date in the future
					boolean deciding = DateTools.midnightTodayCopenhagen().getMillis() < status.timestampDay;

					// The comparison uses midnight in Copenhagen time. A day stamp of tomorrow's
					// midnight is greater than today's, so deciding is true; a stamp equal to
					// today's midnight is not greater, so the overview is loaded.
					if (deciding) {
						loadCutDownOrDecidingFragments(fragmentManager, bottomContentContainer, inflater, status);
					} else {
						loadSavingsAndQuitFragments(fragmentManager, bottomContentContainer, inflater, status);
					}
					break;
				// Any other status adds no layout.
				default:
					break;
				}

			}

			/*
			 * Savings and cut-down layout; currently not called
			 */
			private void loadSavingsAndQuitFragmentsOld(FragmentManager fragmentManager,
					ViewGroup bottomContentContainer, LayoutInflater inflater, RygestopContent.SmokingStatus status) {
				// Builds the dashbottom_smokestop layout with the compressed savings and cut-down
				// fragments, using the same container, shortcut and transaction steps as
				// loadCutDownOrDecidingFragments.
				View smokeStopBottom = inflater.inflate(R.layout.dashbottom_smokestop, bottomContentContainer, false); 

				//Finding the containers
				ViewGroup shortcut1Container = null, shortcut2Container = null;
				try {
					if (ApplicationConfiguration.get("ShortcutFragment.SHORT_CUT_MAP_KEY", null) != null) {
						smokeStopBottom.findViewById(R.id.shortcut_container).setVisibility(View.VISIBLE);

						shortcut1Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut1);
						shortcut2Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut2);
					}
				}
				catch (Exception e) {
					Log.e("", "", e);
				}


				ViewGroup fragmentContainer1 = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer1);
				ViewGroup fragmentContainer2 = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer2);

				bottomContentContainer.addView(smokeStopBottom);

				//Creating the transaction
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				//Creating the fragments that should be used
				SmokestopSavingsCompressedFragment savingsCompressedFragment = new SmokestopSavingsCompressedFragment(contextMainMFActivity.app, status);
				SmokestopCutDownQuittingFragment cutDownQuittingFragment = new SmokestopCutDownQuittingFragment(contextMainMFActivity.app, status);

				//Adding the fragments into their containers
				fragmentTransaction.add(fragmentContainer1.getId(), savingsCompressedFragment);
				fragmentTransaction.add(fragmentContainer2.getId(), cutDownQuittingFragment);
				if (shortcut1Container != null && shortcut2Container != null) {
					ShortcutFragment fragment1 = new ShortcutFragment(contextMainMFActivity.app);
					fragment1.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_QUIZ);
					ShortcutFragment fragment2 = new ShortcutFragment(contextMainMFActivity.app);
					fragment2.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_TEST);

					fragmentTransaction.add(shortcut1Container.getId(), fragment1);
					fragmentTransaction.add(shortcut2Container.getId(), fragment2);
				}

				//Commit the fragment-transactions
				fragmentTransaction.commit();
			}

			/**
			 * Shows the overview used once the quit date has passed
			 */
			private void loadSavingsAndQuitFragments(FragmentManager fragmentManager,
					ViewGroup bottomContentContainer, LayoutInflater inflater, RygestopContent.SmokingStatus status) {

				// The after-quitting layout has a single overview container in place of the two
				// numbered ones.
				View smokeStopBottom = inflater.inflate(R.layout.dashbottom_overview_aftersmokestop, bottomContentContainer, false); 

				//Finding the containers
				ViewGroup shortcut1Container = null, shortcut2Container = null;
				try {
					// Shortcuts appear only when this configuration key has a value; if the lookup
					// throws, the error is logged and both containers stay null, so the shortcut
					// block below is skipped.
					if (ApplicationConfiguration.get("ShortcutFragment.SHORT_CUT_MAP_KEY", null) != null) {
						smokeStopBottom.findViewById(R.id.shortcut_container).setVisibility(View.VISIBLE);

						shortcut1Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut1);
						shortcut2Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut2);
					}
				}
				catch (Exception e) {
					Log.e("", "", e);
				}

				// The overview fragment receives the same status object that the callback got.
				ViewGroup overviewContainer = (ViewGroup) smokeStopBottom.findViewById(R.id.overview_container);

				//Creating the transaction
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				//Creating the fragments that should be used
				SmokestopAfterCompletionOverviewFragment smokestopDoneFragment = new SmokestopAfterCompletionOverviewFragment(contextMainMFActivity.app, status);

				//Adding the fragments into their containers
				//The shortcut containers are only set when shortcuts are configured
				if (shortcut1Container != null && shortcut2Container != null) {
					ShortcutFragment fragment1 = new ShortcutFragment(contextMainMFActivity.app);
					fragment1.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_QUIZ);
					ShortcutFragment fragment2 = new ShortcutFragment(contextMainMFActivity.app);
					fragment2.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_TEST);

					fragmentTransaction.add(shortcut1Container.getId(), fragment1);
					fragmentTransaction.add(shortcut2Container.getId(), fragment2);
				}
				// Added after the shortcut fragments in the same transaction.
				fragmentTransaction.add(overviewContainer.getId(), smokestopDoneFragment);

				//Commit the fragment-transactions
				fragmentTransaction.commit();

				// Unlike in the other loaders, the layout is attached here only after commit;
				// commit schedules the transaction rather than running it at once.
				bottomContentContainer.addView(smokeStopBottom);
			}

			/**
			 * Loads the fragments shown while the user is deciding or cutting down.
			 */
			private void loadCutDownOrDecidingFragments(FragmentManager fragmentManager,
					ViewGroup bottomContentContainer, LayoutInflater inflater, RygestopContent.SmokingStatus status) {
				// Inflated with attachToRoot false so the containers can be found before the
				// layout is attached below.
				View smokeStopBottom = inflater.inflate(R.layout.dashbottom_smokestop, bottomContentContainer, false); 

				//Finding the containers
				ViewGroup shortcut1Container = null, shortcut2Container = null;
				try {
					// The same configuration check as above: if the key is missing or the lookup
					// throws, both shortcut containers stay null and no shortcut fragments are
					// added.
					if (ApplicationConfiguration.get("ShortcutFragment.SHORT_CUT_MAP_KEY", null) != null) {
						smokeStopBottom.findViewById(R.id.shortcut_container).setVisibility(View.VISIBLE);

						shortcut1Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut1);
						shortcut2Container = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer_shortcut2);
					}
				}
				catch (Exception e) {
					Log.e("", "", e);
				}


				ViewGroup fragmentContainer1 = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer1);
				ViewGroup fragmentContainer2 = (ViewGroup) smokeStopBottom.findViewById(R.id.fragmentcontainer2);


				// Attached before the transaction is built, so both numbered containers are in the
				// view hierarchy when the fragments are placed.
				bottomContentContainer.addView(smokeStopBottom);

				//Creating the transaction
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				//Creating the fragments that should be used
				SmokestopTodaysCigsFragment todaysCigsFragment = new SmokestopTodaysCigsFragment(contextMainMFActivity.app, status);
				// Both fragments get the same status object the callback received.
				SmokestopCutDownQuittingFragment cutDownQuittingFragment = new SmokestopCutDownQuittingFragment(contextMainMFActivity.app, status);

				//Adding the fragments into their containers
				fragmentTransaction.add(fragmentContainer1.getId(), todaysCigsFragment);
				fragmentTransaction.add(fragmentContainer2.getId(), cutDownQuittingFragment);

				// Both containers are non-null only when the configuration check above succeeded.
				if (shortcut1Container != null && shortcut2Container != null) {
					ShortcutFragment fragment1 = new ShortcutFragment(contextMainMFActivity.app);
					fragment1.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_QUIZ);
					ShortcutFragment fragment2 = new ShortcutFragment(contextMainMFActivity.app);
					fragment2.setShortcut(ShortcutFragment.SHORTCUT.SMOKESTOP_TEST);

					fragmentTransaction.add(shortcut1Container.getId(), fragment1);
					fragmentTransaction.add(shortcut2Container.getId(), fragment2);
				}

				//Commit the fragment-transactions
				fragmentTransaction.commit();
			}
		});


		// Runs independently of the status callback; as the first call after the reset it shows
		// the fixed first info text.
		setRandomAdvice(contextMFActivity, subtitle);

		// 15000 ms = 15 s until the first shrink/grow rotation.
		// setRandomAdvice has just posted the rotation; it is posted once.
		handler.removeCallbacks(shrinkGrow);
		handler.postDelayed(shrinkGrow, 15000);


	}

	private void setRandomAdvice(MFActivity contextMFActivity, TextView subtitle) {

		// Replaces the leading marker, e.g. ".. at man" becomes "Vidste du at man". The first
		// capitalize lower-cases everything after the first character, so a ".. That" marker also
		// matches the ".. that" replacement.
		String advice=getRandomVidsteDuAt(contextMFActivity).replace(".. at", "Vidste du at").trim();
		String cleanAdvice= capitalize(advice);
		cleanAdvice=capitalize(cleanAdvice.replace(".. that", "Did you know that").trim());

		subtitle.setText(Html.fromHtml(cleanAdvice));
		// Removing first keeps at most one rotation queued, even when a subtitle click calls this
		// while one is already pending.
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
	 * The first call after loadPage returns the fixed smoke-stop info text and sets the flag.
	 * Later calls query one random did-you-know text for the partner, filtered by mCategoryType
	 * when it is set. With no matching row it returns "", which leaves the subtitle blank.
	 */
	private String getRandomVidsteDuAt(MFActivity contextMFActivity) {

		String result = "";

		if(!hasFirstInfoTextBeenShown) { //Which text to show depends on if the first info text has been shown before or not

			hasFirstInfoTextBeenShown = true;
			result = contextMFActivity.getString(R.string.dash_smokestop_first_info_text);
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
		// Drops the queued rotation so no further advice swaps happen once the page has stopped.
		handler.removeCallbacks(shrinkGrow);
	}

	@Override
	public void runSubtitleClickAction() {
		// Shows new advice at once and restarts the 15 s wait, because setRandomAdvice re-posts
		// the rotation.
		setRandomAdvice(contextMainMFActivity, subtitle);
	}

	@Override
	public void runTitleClickAction() {
		Intent articleListIntent = new Intent(contextMainMFActivity, SmokestopSwipableListActivity.class);
		// The extra carries the string resource id, an int, not the resolved text.
		articleListIntent.putExtra("ARTICLE_TOP", R.string.menu_rygestop);
		contextMainMFActivity.startActivity(articleListIntent);
	}

	@Override
	public void runImageClickAction() {}

}
