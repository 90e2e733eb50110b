/*
 * Shows one video in an activity: either a catalogue video looked up by id in the app's content,
 * or a standalone URL and title passed as intent extras. onCreate reads the extras, resolves the
 * video, its category and group, then lays out views, builds a two-tab bottom bar (video and
 * comments) unless comments are hidden, fills the texts and thumbnail, and may start playback.
 * Playback is prepared only when the thumbnail is tapped or autoplay is requested, and it starts
 * once the player reports it is ready. Orientation changes resize the video area and toggle
 * fullscreen, the action bar and the info panes. The comments fragment reports its count back so
 * the comments tab label can show it.
 */
package com.weltenex.modules.videos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.activities.base.MFBottomBarActivity.TabElement;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.fragments.CommentsFragment;
import com.weltenex.fragments.CommentsFragment.CommentsRefreshedListener;
import com.weltenex.modules.videos.VideosContent.Video;
import com.weltenex.modules.videos.VideosContent.VideoCategory;
import com.weltenex.modules.videos.VideosContent.VideoGroup;
import com.weltenex.ui.ContentRatingBar;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFVideoView;
import com.mobileidentity.ui.UITools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends MFActivity implements CommentsRefreshedListener, OnClickListener{
	/**
	 * Long id of a catalogue video, read with a default of -1; an id of zero or less closes the
	 * activity unless both standalone extras are given.
	 */
	public static final String EXTRA_VIDEO_ID = "videoId";
	/**
	 * Height of the video area in portrait, converted to pixels in setOrientation; landscape uses
	 * MATCH_PARENT instead.
	 */
	private static final int VIDEO_VIEW_PORTRAIT_HEIGHT_DP = 200;
	public static final String EXTRA_RATING_AND_FAVORITE_ENABLED = "rating_and_favorite_enabled";
	public static final String EXTRA_AUTOPLAY_VIDEO = "autoplay_video";
	/**
	 * Standalone mode needs both this URL and the title extra to be non-null; with only one of
	 * them the activity falls back to the id lookup.
	 */
	public static final String EXTRA_STANDALONE_VIDEO_URL = "standalone_video_url";
	public static final String EXTRA_STANDALONE_VIDEO_TITLE = "standalone_video_title";
	/**
	 * Configuration key read in onCreate with a default of false; when true, no comments fragment
	 * and no tab bar are created.
	 */
	public static final String CONFIG_HIDE_COMMENTS_TAB = "videoactivity.hide_comments";
	
	/**
	 * These defaults apply when the intent lacks the matching extra; standalone mode forces rating
	 * off and comments hidden regardless.
	 */
	private boolean mRatingAndFavoriteEnabled = true;
	private boolean mAutoplayVideo = false;
	private boolean mStandaloneVideo = false;
	private boolean mHideComments;
	private String mStandaloneVideoUrl = null;
	private String mStandaloneVideoTitle = null;
	/**
	 * Title and URL resolved from whichever source is in use; they feed the title text, analytics
	 * and playback.
	 */
	private String mVideoTitle = null;
	private String mVideoUrl = null;
	
	private FrameLayout commentsLayout;
	private RelativeLayout outerLayout;
	private RelativeLayout videoLayout;
	private FrameLayout videoImageLayout;
	private MFVideoView videoView;
	private ProgressBar videoProgressBar;
	private ImageView imgVideo;
	private ImageView imgPlay;
	private MediaController mediaController;
	private MFTextView txtCaption;
	private MFTextView txtTitle;
	private MFTextView txtLabelIngredients;
	private MFTextView txtIngredients;
	private ContentRatingBar ratingBar;
	private ScrollView infoScrollView;
	/**
	 * mVideo, mCategory and mGroup stay null in standalone mode, which is why later code checks
	 * mVideo and mGroup before using them.
	 */
	private Video mVideo;
	private VideoCategory mCategory;
	private VideoGroup mGroup;
	/**
	 * Non-null only when comments are shown; onDestroy uses it to unregister this listener.
	 */
	private CommentsFragment commentsFragment = null;
	private long mVideoId;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || getIntent().getExtras() == null) {
        	// no intent or no extras == can't continue.
        	finish();
        	return;
        }

        mHideComments = ApplicationConfiguration.getBoolean(CONFIG_HIDE_COMMENTS_TAB, false);
        
        if (getIntent() != null) {
        	mRatingAndFavoriteEnabled = getIntent().getBooleanExtra(EXTRA_RATING_AND_FAVORITE_ENABLED, mRatingAndFavoriteEnabled);
        	mAutoplayVideo = getIntent().getBooleanExtra(EXTRA_AUTOPLAY_VIDEO, mAutoplayVideo);
        	mStandaloneVideoUrl  = getIntent().getStringExtra(EXTRA_STANDALONE_VIDEO_URL);
        	mStandaloneVideoTitle  = getIntent().getStringExtra(EXTRA_STANDALONE_VIDEO_TITLE);
        	mVideoId = getIntent().getLongExtra(EXTRA_VIDEO_ID, -1);
        }
        // Standalone mode has no catalogue id, so rating, favourites and comments are switched off
        // even if the extras asked for them.
        if (mStandaloneVideoUrl != null && mStandaloneVideoTitle != null) {
        	mStandaloneVideo = true;
        	actionBarSetTitle(mStandaloneVideoTitle);
        	mVideoTitle = mStandaloneVideoTitle;
        	mVideoUrl = mStandaloneVideoUrl;
        	mRatingAndFavoriteEnabled = false;
        	mHideComments = true;
        } else {
        	// A missing id extra yields the default -1, which ends the activity here.
        	if(mVideoId <= 0) {
        		finish();
        		return;
        	}
	        mStandaloneVideo = false;
	    	mVideo = app.content.videos.getVideoFromId(mVideoId);
	    	if (mVideo == null) {
	    		app.logDebug("video doesn't exist (%d) %s", mVideoId, getIntent().getExtras());
	    		finish();
	    		return;
	    	}
	    	mCategory = app.content.videos.getVideoCategoryFromId(mVideo.categoryId);
	    	mGroup = app.content.videos.getVideoGroupFromId(mCategory.groupId);
	    	actionBarSetTitle(mCategory.title);
	    	actionBarSetSubtitle(mVideo.title);
	    	mVideoTitle = mVideo.title;
	    	mVideoUrl = mVideo.videoUrl;
        }
        
        // Views must exist before tabs and texts are set up, and autoplay runs last so that
        // mVideoUrl and every view it touches are already in place.
        setContentView(R.layout.activity_video);
        initializeViews();
    	initializeTabs();
        updateViews();
    	setAnalyticsEventParams("Video", mVideoTitle);
    	if(mAutoplayVideo) {
    		startVideo();
    	}
    }
    
    private void initializeViews() {
    	videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
    	videoImageLayout = (FrameLayout) findViewById(R.id.videoImageLayout);
    	videoView = (MFVideoView) findViewById(R.id.videoView);
    	videoProgressBar = (ProgressBar) findViewById(R.id.videoProgressBar); 
    	imgVideo = (ImageView) findViewById(R.id.imgVideo);
    	imgPlay = (ImageView) findViewById(R.id.imgPlay);
    	txtCaption =  (MFTextView) findViewById(R.id.txtCaption);
    	txtTitle = (MFTextView) findViewById(R.id.txtTitle);
    	txtLabelIngredients = (MFTextView) findViewById(R.id.txtLabelIngredients);
    	txtIngredients = (MFTextView) findViewById(R.id.txtIngredients);
    	infoScrollView = (ScrollView) findViewById(R.id.infoScrollView);
    	if (!mHideComments) {
	    	commentsLayout = (FrameLayout) findViewById(R.id.commentsLayout);
	    	// The fragment is registered as a source of count updates so commentsRefreshed can
	    	// relabel the comments tab.
	    	commentsFragment = CommentsFragment.createNew(5, mVideoId);
			commentsFragment.addCommentsRefreshedListener(this);
	    	getSupportFragmentManager().beginTransaction().add(R.id.commentsLayout, commentsFragment).commit();
    	}
    	txtCaption.setMovementMethod(LinkMovementMethod.getInstance());
    	txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
    	txtLabelIngredients.setMovementMethod(LinkMovementMethod.getInstance());
    	txtIngredients.setMovementMethod(LinkMovementMethod.getInstance());
    	outerLayout = (RelativeLayout) findViewById(R.id.outerLayout);
    	if (mRatingAndFavoriteEnabled) {
    	    // Reached only when rating is enabled, which standalone mode turns off, so mVideo is
    	    // set here.
    	    ratingBar =	ContentRatingBar.attach(app, outerLayout, 5, mVideo.id, mVideo.title, true);
    	}
    	// Thumbnail taps go through onClick to startVideo.
    	imgVideo.setOnClickListener(this);
    	// This must come after ratingBar is attached, since setOrientation shows or hides
    	// ratingBar.layout whenever rating is enabled.
    	setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    

    @Override
    public void onDestroy() {
    	// Unregistering stops the fragment from calling back into this activity after it is
    	// destroyed.
    	super.onDestroy();
    	if (commentsFragment != null) {
    		commentsFragment.removeCommentsRefreshedListener(this);
    	}
    }
    
	/**
	 * Only thumbnail clicks are handled; other views are ignored.
	 */
	public void onClick(View view) {
		if (view == imgVideo) {
			startVideo();
		}
	}
	

	// ===================================
	//  Tabs (bottom bar)
	// ===================================
	ArrayList<TabElement> tabs;
	/**
	 * tabs, inflater and bottomBar are filled by initializeTabs; tabs stays null when no bar is
	 * built, which commentsRefreshed checks.
	 */
	LayoutInflater inflater;
	LinearLayout bottomBar;
    /**
     * Tab click actions are posted to this handler so they run after selectTab has restyled the
     * bar.
     */
    Handler clickHandler = new Handler();
    /**
     * Holds the title of the last selected tab; addTabs clicks the first tab itself, so after
     * setup it is that tab's title rather than -1.
     */
    public int activeModuleTitleRes = -1;
    
    private void initializeTabs() {
		// Without comments there is nothing to switch to, so no tabs are built and tabs stays
		// null.
		if (mStandaloneVideo || mHideComments) {
			return;
		}

	    inflater = LayoutInflater.from(this);
	    bottomBar = (LinearLayout)findViewById(R.id.bottomBar);
		tabs = new ArrayList<TabElement>();
        TabElement videoTab = new TabElement();
        videoTab.titleRes = R.string.videos_tab_video;
        videoTab.iconResPassive = R.drawable.botnav_video_off;
        videoTab.iconResSelected = R.drawable.botnav_video_on;
        // The video tab shows the video pane and hides the comments pane; the comments tab below
        // does the reverse.
        videoTab.clickAction = new Runnable(){
			public void run() {
				videoLayout.setVisibility(View.VISIBLE);
				commentsLayout.setVisibility(View.GONE);
			}
        };
        tabs.add(videoTab);
        
        TabElement commentsTab = new TabElement();
        commentsTab.titleRes = R.string.comments;
        commentsTab.iconResPassive = R.drawable.botnav_new_message_off;
        commentsTab.iconResSelected = R.drawable.botnav_new_message_on;
        commentsTab.clickAction = new Runnable(){
			public void run() {
				videoLayout.setVisibility(View.GONE);
				commentsLayout.setVisibility(View.VISIBLE);
			}
        };
        tabs.add(commentsTab);
        
		addTabs(tabs);
	}
    
	/**
	 * Each tab's inflated root, icon and title views are stored on its TabElement so selectTab can
	 * restyle them later.
	 */
	public void addTabs(final List<TabElement> tabElements) {
	    ViewGroup.LayoutParams lp;
	    
		// An empty list only shows a toast and adds no views.
		if (tabElements.size() == 0) {
			Toast.makeText(this, "Make some tabs", Toast.LENGTH_SHORT).show();
		}
		else {
			for (int ii = 0; ii < tabElements.size(); ii++) {
				final TabElement tabElement = tabElements.get(ii);
				View bottomTabView = inflater.inflate(R.layout.bottom_bar_tabelement, bottomBar, false);
				tabElement.rootView = bottomTabView;
				
				ImageView icon = (ImageView)bottomTabView.findViewById(R.id.icon);
				tabElement.iconView = icon;
				TextView title = (TextView)bottomTabView.findViewById(R.id.tab_title);
				tabElement.titleView = title;
				
				// Initial icon: the selected image by default and the passive image while pressed
				// or focused, until selectTab restyles the bar.
				StateListDrawable off2onState = new StateListDrawable(); //this instant is used when tab is going from passive to active state
				off2onState.addState(new int[]{android.R.attr.state_pressed},getResources().getDrawable(tabElement.iconResPassive)); 
				off2onState.addState(new int[]{android.R.attr.state_focused},getResources().getDrawable(tabElement.iconResPassive));
				off2onState.addState(new int[]{},getResources().getDrawable(tabElement.iconResSelected));
				icon.setImageDrawable(off2onState);
				title.setText(tabElement.titleRes);
				
				bottomTabView.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						selectTab(tabElements, tabElement);
						activeModuleTitleRes = tabElement.titleRes;
					}
				});
				bottomBar.addView(bottomTabView);
				// A 1 px white divider goes between neighbours but not after the last tab, so two
				// tabs give three children: tab, divider, tab.
				if (ii != tabElements.size()-1) {
		            View divider = new View(this);
		            lp = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		            divider.setLayoutParams(lp);
		            divider.setBackgroundColor(Color.WHITE);
		            bottomBar.addView(divider);
		        }
			}
		    // Child 0 is the first tab view, since dividers only follow tabs; clicking it selects
		    // that tab through its listener, which also runs the video tab's action.
		    bottomBar.getChildAt(0).performClick();
		}
	}

	public void selectTab(final List<TabElement> tabElements, final TabElement tabElement) {
	    // Hides the soft keyboard, using the content view's window token, before switching panes.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
	   
		tabElement.rootView.setBackgroundResource(R.drawable.clickable_white_to_dark);
		tabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_dark_to_white));
		
        StateListDrawable off2onState = new StateListDrawable(); //this instant is used when tab is going from passive to active state
        off2onState.addState(new int[]{android.R.attr.state_pressed},getResources().getDrawable(tabElement.iconResPassive)); 
        off2onState.addState(new int[]{android.R.attr.state_focused},getResources().getDrawable(tabElement.iconResPassive));
        off2onState.addState(new int[]{},getResources().getDrawable(tabElement.iconResSelected));
		tabElement.iconView.setImageDrawable(off2onState);
			
		for (int ii = 0; ii < tabElements.size(); ii++) {
			TabElement otherTabElement = tabElements.get(ii);
			// The chosen tab is skipped so only the other tabs receive the inverted styling.
			if (otherTabElement.equals(tabElement)) { continue; }
			otherTabElement.rootView.setBackgroundResource(R.drawable.clickable_dark_to_white);
			otherTabElement.titleView.setTextColor(getResources().getColorStateList(R.drawable.textcolor_white_to_dark));
			
	        // Inverse selector for unselected tabs: the passive image by default and the selected
	        // image while pressed or focused.
	        StateListDrawable on2offState = new StateListDrawable();
	        on2offState.addState(new int[]{android.R.attr.state_pressed},getResources().getDrawable(otherTabElement.iconResSelected)); 
	        on2offState.addState(new int[]{android.R.attr.state_focused},getResources().getDrawable(otherTabElement.iconResSelected));
	        on2offState.addState(new int[]{},getResources().getDrawable(otherTabElement.iconResPassive));
			otherTabElement.iconView.setImageDrawable(on2offState);
		}
		// Posting defers the visibility switch to a later pass of the main loop, after the click
		// handling has returned.
		if (tabElement.clickAction != null) {
			clickHandler.post(tabElement.clickAction);
		}
	}
	
    private void startVideo() {
		// The play icon's visibility guards the start: the first call hides it, so repeated taps
		// or a tap after autoplay don't prepare the video again.
		if (imgPlay.getVisibility() == View.VISIBLE) {
			videoView.setVisibility(View.VISIBLE);
			mediaController = new MediaController(this);
			videoView.setMediaController(mediaController);
			// The progress bar stays visible until the player is prepared.
			videoProgressBar.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.GONE);
			imgPlay.setVisibility(View.GONE);
			videoView.setVideoPath(mVideoUrl);
			
			videoView.setOnPreparedListener(new OnPreparedListener() {
				// Once prepared, playback starts and the spinner is hidden.
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					videoProgressBar.setVisibility(View.GONE);
				}
			});
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// The layout is re-applied for the new orientation on the existing views rather than by
    	// rebuilding them.
    	setOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    
    private void setOrientation(boolean isPortraitOrientation) {
    	ViewGroup.LayoutParams lp = videoImageLayout.getLayoutParams();
    	if(isPortraitOrientation) {
    		// The caption is made visible again only when the video has a non-empty caption.
    		if (mVideo != null && !TextUtils.isEmpty(mVideo.caption)) {
    			txtCaption.setVisibility(View.VISIBLE);
    		}
        	infoScrollView.setVisibility(View.VISIBLE);
        	// ratingBar exists only when rating is enabled, hence the same check before touching
        	// its layout.
        	if (mRatingAndFavoriteEnabled) {
        		ratingBar.layout.setVisibility(View.VISIBLE);
        	}
        	actionBarShow();
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		// Portrait restores the action bar, leaves fullscreen and gives the video area its
    		// fixed height.
    		lp.height = (int) UITools.DpToPixelsScreenSize(this, VIDEO_VIEW_PORTRAIT_HEIGHT_DP);
    	}
    	else {
    		// Landscape hides caption, info and rating, goes fullscreen and lets the video area
    		// fill the parent.
    		txtCaption.setVisibility(View.GONE);
    		infoScrollView.setVisibility(View.GONE);
    		if (mRatingAndFavoriteEnabled) {
    			ratingBar.layout.setVisibility(View.GONE);
    		}
    		actionBarHide();
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    	}
    	videoImageLayout.setLayoutParams(lp);
    }
    
	/**
	 * Index 1 is the comments tab; with 3 comments its label becomes the comments string followed
	 * by " (3)".
	 */
	public void commentsRefreshed(int commentsSize) {
		if (tabs != null && tabs.size() > 1) {
			tabs.get(1).titleView.setText(String.format("%s (%d)", getString(R.string.comments), commentsSize));
		}
	}
	
	private void updateViews() {
		if(mVideo != null && !TextUtils.isEmpty(mVideo.caption)) {
			// strip italic tags before rendering the html caption
			String nonItalicCaption = mVideo.caption.replaceAll("<\\/?i>", "");
			Spannable caption = (Spannable) Html.fromHtml(nonItalicCaption);
			txtCaption.setText(caption, BufferType.SPANNABLE);
			txtCaption.setMovementMethod(LinkMovementMethod.getInstance());
		}
		txtTitle.setText(mVideoTitle);
		// The ingredients label is shown only for group type 1, which never applies in standalone
		// mode.
		txtLabelIngredients.setVisibility(isMadbioVideo() ? View.VISIBLE : View.GONE);
		// The ingredients text starts hidden and is shown only when the video has non-empty text.
		txtIngredients.setVisibility(View.GONE);

		if (mVideo != null) {
			// Picasso loads the thumbnail fitted and centre-cropped into the image view;
			// standalone videos get no thumbnail from this code.
			Picasso.with(app).load(mVideo.imageUrl).fit().centerCrop().into(imgVideo);
			if (!TextUtils.isEmpty(mVideo.text)) {
				txtIngredients.setText(Html.fromHtml(mVideo.text), BufferType.SPANNABLE);
				txtIngredients.setVisibility(View.VISIBLE);			
			}
		}
	}
	
	private boolean isMadbioVideo() {
		// False whenever mGroup is null, as in standalone mode.
		return mGroup != null && mGroup.typeId == 1;
	}
	
	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		
		if (!mStandaloneVideo) {
		    if (mGroup != null) {
		    	menuItems.add(new ActionbarMenuItem(R.string.action_share, R.drawable.ic_action_share_dark, new Runnable() {
					public void run() {
			            Intent i = new Intent(Intent.ACTION_SEND);
			            i.setType("text/plain");
			            i.putExtra(Intent.EXTRA_TEXT, mGroup.getVideoWebUrl(mVideoId));
			            startActivity(Intent.createChooser(i, getString(R.string.action_share)));						
					}
		    	}));
		    }
		}
		return menuItems;
	}

	@Override
	public String getNameForStatistics() {
		// Fixed name reported for statistics, matching the analytics event name set in onCreate.
		return "Video";
	}
}
