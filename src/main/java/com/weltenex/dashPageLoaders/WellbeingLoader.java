/*
 * Fills the wellbeing dashboard page by setting the title, showing a rotating advice text in the
 * subtitle and building the bottom area from fragments. loadPage stores the activity and subtitle
 * in fields that shrinkGrow, setRandomAdvice, the click actions and stopPage use later, so it must
 * run before any of them. Each setRandomAdvice call cancels the pending rotation and posts a new
 * one 15 seconds later. The rotation shrinks the subtitle, swaps its text when the shrink ends and
 * grows it back, and the swap schedules the next rotation, so the cycle repeats until stopPage
 * removes it. The first text after each load is a fixed resource string, and later ones come from
 * a random database row.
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
import com.weltenex.dashboard_swipe.fragments.BodyAgeFragment;
import com.weltenex.dashboard_swipe.fragments.HealthScoreFragment;
import com.weltenex.dashboard_swipe.fragments.ShortcutFragment;
import com.weltenex.dashboard_swipe.fragments.WellbeingFragment;
import com.weltenex.dashboard_swipe_list.WellbeingSwipableListActivity;
import com.weltenex.database.tables.TableDidYouKnow;
import com.weltenex.resources.ConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class WellbeingLoader extends DashboardLoader{


	/**
	 * Reset by each loadPage so that the first advice shown after a load is the fixed intro string
	 * rather than a database row.
	 */
	boolean hasFirstInfoTextBeenShown = false;
	/**
	 * The no-argument Handler posts to the looper of the thread that constructs the loader. It
	 * holds at most one pending shrinkGrow, because every post is preceded by removeCallbacks.
	 */
	Handler handler = new Handler();
	/**
	 * Set by loadPage and read by the rotation, setRandomAdvice and the click actions, so it stays
	 * null until the first load.
	 */
	MFActivity contextMFActivity;
	TextView subtitle;
	
	/**
	 * One rotation step shrinks the subtitle, changes its text when the shrink ends, then grows it
	 * back. The next step is scheduled by setRandomAdvice inside the end callback, not by this
	 * runnable.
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
				
				//Change subtitle text here
				@Override
				public void onAnimationEnd(Animation animation) {
					// The text is replaced while the view is fully shrunk, so the swap is hidden.
					// This call also schedules the next rotation 15 seconds from now.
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







	@Override
	public void loadPage(int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity, HashMap<Integer, ArrayList<Fragment>> fragmentCache, ViewGroup bottomContentContainer, TextView title, TextView subtitle)throws Exception {
		hasFirstInfoTextBeenShown = false;
		title.setVisibility(View.VISIBLE);
		subtitle.setVisibility(View.VISIBLE);
		this.subtitle = subtitle;
		this.contextMFActivity = contextMFActivity;
		LayoutInflater inflater = LayoutInflater.from(contextMFActivity);
		title.setText(R.string.velv_re);
		// Pops the top back stack entry, if there is one, left by the page shown before.
		fragmentManager.popBackStackImmediate();
		// Clears the previous page's bottom views so that only the layout added below remains.
		bottomContentContainer.removeAllViews();


		setRandomAdvice(contextMFActivity, subtitle);
		// Run the first subtitle change after 15 seconds
		// setRandomAdvice has just posted the rotation; it is posted once.
		handler.removeCallbacks(shrinkGrow);
		handler.postDelayed(shrinkGrow, 15000);



				// The body age layout is used only when the configuration does not hide it and a
				// body age menu item exists. Otherwise the two-fragment layout without body age is
				// used.
				if (!ConfigurationManager.hideBodyage && ApplicationConfiguration.getMenuItemFromNameRes(R.string.menu_tests_bodyage, contextMFActivity.app) != null) {
					// Add the bottom
					setupBottom(moduleId, fragmentManager, contextMFActivity, fragmentCache, bottomContentContainer, inflater);
				} else {
					setupBottomWithoutBodyAge(moduleId, fragmentManager, contextMFActivity, fragmentCache, bottomContentContainer, inflater);
				}


	}

	private void setupBottom(int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity, HashMap<Integer, ArrayList<Fragment>> fragmentCache, ViewGroup bottomContentContainer, LayoutInflater inflater) {

				// Inflated without attaching, so its containers can be looked up before addView.
				View dietBottom = inflater.inflate(R.layout.dashbottom_diet, bottomContentContainer, false);



				ViewGroup shortcut1Container = null;
				ViewGroup shortcut2Container = null;
				// A failure while reading the configuration is logged and leaves both shortcut
				// containers null, so no shortcut fragments are added.
				try {
					// If the shortcut configuration exists turn on the wellbeing shortcuts
					if (ApplicationConfiguration.get("ShortcutFragment.SHORT_CUT_MAP_KEY", null) != null) {

						dietBottom.findViewById(R.id.shortcut_container).setVisibility(View.VISIBLE);
						shortcut1Container = (ViewGroup)dietBottom.findViewById(R.id.fragmentcontainer_shortcut1);
						shortcut2Container = (ViewGroup)dietBottom.findViewById(R.id.fragmentcontainer_shortcut2);
					}
				} catch (Exception e) {
					Log.e("", "", e);
				}




				ViewGroup remainingFieldsContainer = (ViewGroup)dietBottom.findViewById(R.id.fragmentcontainer_remaining_fields);
				ViewGroup weightLostContainer = (ViewGroup)dietBottom.findViewById(R.id.fragmentcontainer_weight_lost);
				ViewGroup weightDeadlineContainer = (ViewGroup)dietBottom.findViewById(R.id.fragmentcontainer_weight_deadline);

				// Attached before the transaction commits, so the container ids exist in the
				// activity's view tree when the fragments are placed.
				bottomContentContainer.addView(dietBottom);

				ArrayList<android.support.v4.app.Fragment> cachedFragments = fragmentCache.get(moduleId);
					// Fragments are created only when no cached list exists for this module id.
					// With a cached list, the freshly inflated containers are left empty here.
					if(cachedFragments == null){
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								WellbeingFragment wellBeingFragment= new WellbeingFragment(contextMFActivity.app);
								HealthScoreFragment healthScoreFragment = new HealthScoreFragment(contextMFActivity.app);
								BodyAgeFragment bodyAgeFragment = new BodyAgeFragment(contextMFActivity.app);
								fragmentTransaction.add(remainingFieldsContainer.getId(), wellBeingFragment);
								fragmentTransaction.add(weightLostContainer.getId(), healthScoreFragment);
								fragmentTransaction.add(weightDeadlineContainer.getId(), bodyAgeFragment);

								// Shortcuts need both containers, and if either one is missing
								// both are skipped.
								if (shortcut1Container != null && shortcut2Container != null){
									ShortcutFragment fragment1 = new ShortcutFragment(contextMFActivity.app);
									fragment1.setShortcut(ShortcutFragment.SHORTCUT.WELLBEING_QUIZ);
									ShortcutFragment fragment2 = new ShortcutFragment(contextMFActivity.app);
									fragment2.setShortcut(ShortcutFragment.SHORTCUT.WELLBEING_TEST);


									fragmentTransaction.add(shortcut1Container.getId(), fragment1);
									fragmentTransaction.add(shortcut2Container.getId(), fragment2);

								}
						fragmentTransaction.commit();
				}

	}

	private void setupBottomWithoutBodyAge(int moduleId, FragmentManager fragmentManager, MFActivity contextMFActivity, HashMap<Integer, ArrayList<Fragment>> fragmentCache, ViewGroup bottomContentContainer, LayoutInflater inflater) {

		View wellbeingBottom = inflater.inflate(R.layout.dashbottom_wellbeing_no_bodyage, bottomContentContainer, false);
		ViewGroup fragmentContainer1 = (ViewGroup)wellbeingBottom.findViewById(R.id.fragmentcontainer1);
		ViewGroup fragmentContainer2 = (ViewGroup)wellbeingBottom.findViewById(R.id.fragmentcontainer2);

		bottomContentContainer.addView(wellbeingBottom);

		// Unlike setupBottom, this path checks no cache and adds new fragments on every call.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		WellbeingFragment wellBeingFragment= new WellbeingFragment(contextMFActivity.app, false);
		HealthScoreFragment healthScoreFragment = new HealthScoreFragment(contextMFActivity.app);

		fragmentTransaction.add(fragmentContainer1.getId(), wellBeingFragment);
		fragmentTransaction.add(fragmentContainer2.getId(), healthScoreFragment);

		fragmentTransaction.commit();

	}

	private void setRandomAdvice(MFActivity contextMFActivity, TextView subtitle) {
		// The ".. at" and ".. that" placeholders are replaced with full lead-in phrases, and the
		// text is trimmed and capitalized after each replacement, then parsed as HTML. Because
		// capitalize lowercases everything after the first character, any later capitals in the
		// text, including those inside markup, become lowercase.
		subtitle.setText(Html.fromHtml(capitalize(capitalize(getRandomVidsteDuAt(contextMFActivity).replace(".. at","Vidste du at").trim()).replace(".. that","Did you know that").trim())));
		// Cancelling first keeps a single pending rotation, so a load or click restarts the 15
		// second wait instead of adding a second timer.
		handler.removeCallbacks(shrinkGrow);
		handler.postDelayed(shrinkGrow, 15000);
	}

	public static String capitalize(final String line) {
		// Uppercases the first character and lowercases the rest, so "dID yOU" becomes "Did you".
		// An empty string is returned unchanged, and a null line throws.
		return line.length() != 0 ? line.substring(0, 1).toUpperCase() + line.substring(1).toLowerCase() : line;
	}

	//make sure that the first info text is shown before showing a random advice
	String mCategoryType = "Velvaere";
	private String getRandomVidsteDuAt(MFActivity contextMFActivity){
		String advice = "";
		// Only the first call after loadPage returns the intro string. The flag then sends every
		// later call to the database.
		if(!hasFirstInfoTextBeenShown){
			hasFirstInfoTextBeenShown = true;
			advice = contextMFActivity.getString(R.string.dash_weelbeing_first_info_text);
		}else{
			// Asks for the text of one randomly ordered row for the app's partner id.
			QueryBuilder qb = new QueryBuilder(TableDidYouKnow._CONTENT_URI)
	        .select("text")
	        .wherePartnerId(contextMFActivity.app.getPartnerId())
	        .orderBy("RANDOM()")
	        .limit("1");

			// Adds the category filter whenever the field is set, which it is from construction
			// unless changed.
			if (mCategoryType != null) {
		        qb.whereColumnEquals("category_type", mCategoryType);
	        }
			Cursor c = qb.query(contextMFActivity);
			// If no row matches, advice stays empty and the subtitle shows nothing until the next
			// rotation.
			if (c.getCount() > 0) {
				c.moveToFirst();
				advice =  c.getString(0);
			}    
			c.close();
		}
		return advice;
	}


	@Override
	public void stopPage() {
        // Ends a running shrink now, so its end does not post the rotation after the stop.
        subtitle.clearAnimation();
        handler.removeCallbacks(shrinkGrow);
	}

	@Override
	public void runSubtitleClickAction() {
		// Shows new advice at once and restarts the 15 second rotation timer.
		setRandomAdvice(contextMFActivity, subtitle);
	}

	@Override
	public void runTitleClickAction() {
		Intent articleListIntent = new Intent( contextMFActivity, WellbeingSwipableListActivity.class);

		// The extra holds a string resource id as an int, not the text itself.
		articleListIntent.putExtra("ARTICLE_TOP", R.string.menu_wellbeing);
        contextMFActivity.startActivity(articleListIntent);
	}

	@Override
	public void runImageClickAction() {

	}
}
