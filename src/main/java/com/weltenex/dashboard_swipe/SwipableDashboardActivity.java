package com.weltenex.dashboard_swipe;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFMainActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.content.sync.AbstractSynchronizer;
import com.weltenex.content.sync.appdata.QuizSynchronizer;
import com.weltenex.content.sync.appdata.VidenOmSynchronizer;
import com.weltenex.content.sync.userdata.FavoritesSynchronizer;
import com.weltenex.dashPageLoaders.DashboardLoader;
import com.weltenex.dashPageLoaders.DietLoader;
import com.weltenex.dashPageLoaders.ExerciseLoader;
import com.weltenex.dashPageLoaders.SmokeStopLoader;
import com.weltenex.dashPageLoaders.WellbeingLoader;
import com.weltenex.database.tables.TableSmokingStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen: one page per module (motion, smoke stop, wellbeing, diet) to swipe through. Each
 * page has an image; its loader fills the shared title, the rotating subtitle and the tiles below.
 */
public class SwipableDashboardActivity extends MFMainActivity {

	private static final int[] PAGE_IMAGES = { R.drawable.dash_page_motion, R.drawable.dash_page_rygestop,
			R.drawable.dash_page_wellbeing, R.drawable.dash_page_kost };

	private DashboardLoader[] loaders;
	private final HashMap<Integer, ArrayList<Fragment>> fragmentCache = new HashMap<Integer, ArrayList<Fragment>>();
	private ViewPager pager;
	private TextView title;
	private TextView subtitle;
	private ViewGroup bottom;
	private int currentPage = 0;
	private boolean resumed = false;

	/**
	 * The smoke-stop page depends on the smoking status, which a sync may bring after the page is
	 * shown.
	 */
	private final ContentObserver smokingStatusObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			if (resumed && loaders[currentPage] instanceof SmokeStopLoader) {
				loadCurrentPage();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipable_dashboard);
		loaders = new DashboardLoader[] { new ExerciseLoader(), new SmokeStopLoader(), new WellbeingLoader(),
				new DietLoader() };
		pager = (ViewPager) findViewById(R.id.dashboard_pager);
		title = (TextView) findViewById(R.id.dashboard_title);
		subtitle = (TextView) findViewById(R.id.dashboard_subtitle);
		bottom = (ViewGroup) findViewById(R.id.dashboard_bottom);

		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaders[currentPage].runTitleClickAction();
			}
		});
		subtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaders[currentPage].runSubtitleClickAction();
			}
		});
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return loaders.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(SwipableDashboardActivity.this);
				image.setImageResource(PAGE_IMAGES[position]);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loaders[position].runImageClickAction();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				loaders[currentPage].stopPage();
				currentPage = position;
				loadCurrentPage();
			}
		});
		// Tiles the system made again from a saved state have no container until their page loads.
		removePageFragments();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		getContentResolver().registerContentObserver(TableSmokingStatus._CONTENT_URI, true, smokingStatusObserver);
		loadCurrentPage();
	}

	@Override
	public void onPause() {
		resumed = false;
		getContentResolver().unregisterContentObserver(smokingStatusObserver);
		loaders[currentPage].stopPage();
		super.onPause();
	}

	private void loadCurrentPage() {
		removePageFragments();
		try {
			loaders[currentPage].loadPage(currentPage, getSupportFragmentManager(), this, fragmentCache, bottom, title,
					subtitle);
		} catch (Exception e) {
			app.logError(e, "Dashboard page " + currentPage);
		}
	}

	/**
	 * Removes the tiles of the page shown before (the loaders add them without a tag and leave
	 * them), so that only the new page's tiles live.
	 */
	private void removePageFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.executePendingTransactions();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment.getTag() == null) {
				transaction.remove(fragment);
			}
		}
		transaction.commitNow();
	}

	/**
	 * The articles, "did you know" facts, favourites and quizzes are synced at start as well.
	 */
	@Override
	public AbstractSynchronizer[] getSynchronizersForStartup() {
		List<AbstractSynchronizer> synchronizers = new ArrayList<AbstractSynchronizer>(
				Arrays.asList(super.getSynchronizersForStartup()));
		synchronizers.add(new VidenOmSynchronizer(app));
		synchronizers.add(new FavoritesSynchronizer(app));
		synchronizers.add(new QuizSynchronizer(app));
		return synchronizers.toArray(new AbstractSynchronizer[synchronizers.size()]);
	}

	@Override
	public String getNameForStatistics() {
		return "Dashboard";
	}

	@Override
	public void onBackPressed() {
		// While the phone is locked to the app, Back does not leave the main screen.
		if (!ApplicationConfiguration.LOCK_PHONE_TO_APP) {
			super.onBackPressed();
		}
	}
}
