/*
 * Shows one video with its title, caption, optional ingredients text, thumbnail and, unless turned
 * off, a comments fragment and rating bar. onCreate picks one of two sources: a standalone URL and
 * title from the intent extras, which also turns off rating and comments, or a video id resolved
 * through app.content.videos together with its category and group. Any missing input finishes the
 * activity before a layout is set. After setContentView, initializeViews and then updateViews fill
 * the views. Playback starts in startVideo, either when the thumbnail is tapped or at once when
 * autoplay is requested, and setOrientation switches between a fixed-height portrait layout and a
 * fullscreen landscape one.
 */
package com.weltenex.modules.videos;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.config.ApplicationConfiguration;
import com.weltenex.fragments.CommentsFragment;
import com.weltenex.ui.ContentRatingBar;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFVideoView;
import com.mobileidentity.tools.AndroidTools;
import com.mobileidentity.ui.UITools;
import com.squareup.picasso.Picasso;

public class VideoActivityOld extends MFActivity implements CommentsFragment.CommentsRefreshedListener, View.OnClickListener {

    /**
     * Configuration key read in onCreate; when it is true, no comments fragment is created.
     * Standalone mode forces the same result whatever this key holds.
     */
    public static final String CONFIG_HIDE_COMMENTS_TAB = "videoactivity.hide_comments";

    public static final String EXTRA_VIDEO_ID = "videoId";
    public static final String EXTRA_RATING_AND_FAVORITE_ENABLED = "rating_and_favorite_enabled";
    public static final String EXTRA_AUTOPLAY_VIDEO = "autoplay_video";
    public static final String EXTRA_STANDALONE_VIDEO_URL = "standalone_video_url";
    public static final String EXTRA_STANDALONE_VIDEO_TITLE = "standalone_video_title";

    /**
     * Height of the video area in portrait, in dp; setOrientation converts it to pixels for the
     * current screen.
     */
    private static final int VIDEO_VIEW_PORTRAIT_HEIGHT_DP = 200;

    /**
     * Stays null in standalone mode, so each read of it is either null-checked or guarded by
     * mRatingAndFavoriteEnabled, which standalone mode sets to false.
     */
    private VideosContent.Video mVideo;
    private VideosContent.VideoCategory mCategory;
    private VideosContent.VideoGroup mGroup;
    private long mVideoId;

    private boolean mHideComments;
    private boolean mRatingAndFavoriteEnabled = true;
    private boolean mAutoplayVideo = false;
    private boolean mStandaloneVideo = false;
    private String mStandaloneVideoUrl = null;
    private String mStandaloneVideoTitle = null;
    /**
     * Title and URL resolved from whichever source was used, so later code can use them without
     * branching on standalone mode.
     */
    private String mVideoTitle = null;
    private String mVideoUrl = null;

    private RelativeLayout videoLayout;
    private FrameLayout videoImageLayout;
    private MFVideoView videoView;
    private ProgressBar videoProgressBar;
    private MediaController mediaController;
    private ImageView imgVideo;
    private ImageView imgPlay;

    private MFTextView txtCaption;
    private MFTextView txtTitle;
    private MFTextView txtLabelIngredients;
    private MFTextView txtIngredients;
    private ScrollView infoScrollView;
    private FrameLayout outerLayout;
    private FrameLayout commentsLayout;
    private ContentRatingBar ratingBar;

    private CommentsFragment commentsFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is nothing to show, so the activity finishes and returns before any
        // view is touched.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        mHideComments = ApplicationConfiguration.getBoolean(CONFIG_HIDE_COMMENTS_TAB, false);

        if (getIntent() != null) {
            mRatingAndFavoriteEnabled = getIntent().getBooleanExtra(EXTRA_RATING_AND_FAVORITE_ENABLED, mRatingAndFavoriteEnabled);
            mAutoplayVideo = getIntent().getBooleanExtra(EXTRA_AUTOPLAY_VIDEO, mAutoplayVideo);

            mStandaloneVideoUrl = getIntent().getStringExtra(EXTRA_STANDALONE_VIDEO_URL);
            mStandaloneVideoTitle = getIntent().getStringExtra(EXTRA_STANDALONE_VIDEO_TITLE);
            mVideoId = getIntent().getLongExtra(EXTRA_VIDEO_ID, -1);
        }

        // Both extras must be present for standalone mode; if only one is set, the id path runs,
        // and an absent id (-1) finishes the activity.
        if (mStandaloneVideoUrl != null && mStandaloneVideoTitle != null) {
            mStandaloneVideo = true;
            actionBarSetTitle(mStandaloneVideoTitle);

            mVideoTitle = mStandaloneVideoTitle;
            mVideoUrl = mStandaloneVideoUrl;

            // Forcing these off matters because initializeViews reads mVideo.id for the rating bar
            // and mVideo is null here.
            mRatingAndFavoriteEnabled = false;
            mHideComments = true;
        } else {
            // load video
            if (mVideoId <= 0) {
                // getLongExtra defaults to -1, so both an absent id and any id that is zero or
                // negative end here.
                finish();
                return;
            }

            mStandaloneVideo = false;
            mVideo = app.content.videos.getVideoFromId(mVideoId);
            if (mVideo == null) {
                app.logDebug("video doesn't exist (%d) %s", mVideoId);
                finish();
                return;
            }

            mCategory = app.content.videos.getVideoCategoryFromId(mVideo.categoryId);
            // The group is reached through the category's groupId. It drives the share menu item
            // and the Madbio label check.
            mGroup = app.content.videos.getVideoGroupFromId(mCategory.groupId);

            actionBarSetTitle(mCategory.title);
            actionBarSetSubtitle(mVideo.title);

            mVideoTitle = mVideo.title;
            mVideoUrl = mVideo.videoUrl;
        }

        // The layout is inflated only after every early-exit path, so activities that finish never
        // inflate views.
        setContentView(R.layout.activity_video);
        initializeViews();
        updateViews();

        // analytics
        setAnalyticsEventParams("Video", mVideoTitle);

        // Runs after the views are set up, because startVideo reads imgPlay and only proceeds
        // while it is visible.
        if (mAutoplayVideo)
            startVideo();
    }

    private void initializeViews() {
        videoLayout = (RelativeLayout)findViewById(R.id.videoLayout);
        videoImageLayout = (FrameLayout)findViewById(R.id.videoImageLayout);
        videoView = (MFVideoView)findViewById(R.id.videoView);
        videoProgressBar = (ProgressBar)findViewById(R.id.videoProgressBar);
        imgVideo = (ImageView)findViewById(R.id.imgVideo);
        imgPlay = (ImageView)findViewById(R.id.imgPlay);
        txtCaption = (MFTextView)findViewById(R.id.txtCaption);
        txtTitle = (MFTextView)findViewById(R.id.txtTitle);
        txtLabelIngredients = (MFTextView)findViewById(R.id.txtLabelIngredients);
        txtIngredients = (MFTextView)findViewById(R.id.txtIngredients);
        infoScrollView = (ScrollView)findViewById(R.id.infoScrollView);

        // The fragment goes into commentsLayout, and this activity registers as its refresh
        // listener. onDestroy removes that listener again.
        if (mHideComments == false) {
            commentsLayout = (FrameLayout)findViewById(R.id.commentsLayout);

            commentsFragment = CommentsFragment.createNew(5, mVideoId);
            commentsFragment.addCommentsRefreshedListener(this);

            getSupportFragmentManager().beginTransaction().add(R.id.commentsLayout, commentsFragment).commit();
        }

        outerLayout = (FrameLayout)findViewById(R.id.outerLayout);

        // setOrientation toggles ratingBar.layout whenever this flag is true, so the bar must be
        // attached under the same condition.
        if (mRatingAndFavoriteEnabled)
            this.ratingBar = ContentRatingBar.attach(app, outerLayout, 5, mVideo.id, mVideo.title, true);

        imgVideo.setOnClickListener(this);
        // Applies the orientation that is current at creation; onConfigurationChanged handles
        // later changes.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commentsFragment is null when comments are hidden or when onCreate finished early.
        if (commentsFragment != null)
            commentsFragment.removeCommentsRefreshedListener(this);
    }

    public void onClick(View v) {
        if (v == imgVideo) {
            startVideo();
        }
    }

    private void startVideo() {
        // A visible play icon means playback has not started. The icon and thumbnail are hidden
        // below, so a second call does not reload the video.
        boolean start = (imgPlay.getVisibility() == View.VISIBLE);
        if (start) {
            //Show the VideoView.
            videoView.setVisibility(View.VISIBLE);

            //Use a media controller so that you can scroll the video contents
            //and also to pause, start the video.
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);

            //Load the video from its URL and start it once prepared.
            videoProgressBar.setVisibility(View.VISIBLE);
            imgVideo.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            videoView.setVideoPath(mVideoUrl);
            // Playback begins only once the player is prepared. Until then the progress bar stays
            // visible as a loading indicator.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Portrait restores the info views and action bar, leaves fullscreen and sets the fixed
     * height. Landscape hides the info views and makes the video area fill its parent in
     * fullscreen.
     */
    private void setOrientation(boolean portrait) {
        ViewGroup.LayoutParams lp = videoImageLayout.getLayoutParams();

        if (portrait) {
            // The caption is shown again only when the video has a non-empty caption, so
            // standalone videos never reveal it.
            if (mVideo != null && !TextUtils.isEmpty(mVideo.caption))
                txtCaption.setVisibility(View.VISIBLE);

            infoScrollView.setVisibility(View.VISIBLE);
            if (mRatingAndFavoriteEnabled)
                this.ratingBar.layout.setVisibility(View.VISIBLE);

            actionBarShow();

            //Leave fullscreen mode.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            lp.height = (int)UITools.DpToPixelsScreenSize(this, VIDEO_VIEW_PORTRAIT_HEIGHT_DP);
        }
        else {
            txtCaption.setVisibility(View.GONE);
            infoScrollView.setVisibility(View.GONE);
            if (mRatingAndFavoriteEnabled)
                this.ratingBar.layout.setVisibility(View.GONE);

            actionBarHide();

            //Enter fullscreen mode.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Setting the modified params again makes the layout pick up the new height.
        videoImageLayout.setLayoutParams(lp);
    }

    public void commentsRefreshed(int count) {
        return;
    }

    private void updateViews() {
        if (mVideo != null && !TextUtils.isEmpty(mVideo.caption)) {
            // Strips opening and closing i tags before HTML parsing so the caption never renders
            // in italics; for example "<i>Tip</i> here" becomes "Tip here".
            String nonItalicCaption = mVideo.caption.replaceAll("<\\/?i>", "");
            Spannable caption = (Spannable) Html.fromHtml(nonItalicCaption);
            txtCaption.setText(caption, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes links in the parsed caption clickable.
            txtCaption.setMovementMethod(LinkMovementMethod.getInstance());
        }

        txtTitle.setText(mVideoTitle);
        // The label appears only for videos in a Madbio group. The ingredients text starts hidden
        // and is shown below only when the video has non-empty text.
        txtLabelIngredients.setVisibility(isMadbioVideo() ? View.VISIBLE : View.GONE);
        txtIngredients.setVisibility(View.GONE);

        if (mVideo != null) {
            Picasso.with(app)
                    .load(mVideo.imageUrl)
                    .fit()
                    .centerCrop()
                    .into(imgVideo);

            if (!TextUtils.isEmpty(mVideo.text)) {
                txtIngredients.setText(Html.fromHtml(mVideo.text), TextView.BufferType.SPANNABLE);
                txtIngredients.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when the group's typeId is 1. In standalone mode mGroup is null, so this
     * returns false.
     */
    private boolean isMadbioVideo() {
        return (mGroup != null && mGroup.typeId == 1L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sharing is offered only for id-based videos with a group, because the shared URL is
        // built from the group and the video id.
        if (!mStandaloneVideo) {
            if (mGroup != null) {
                MenuItem item = menu.add(0, R.id.share, 0, R.string.action_share);
                item.setIcon(AndroidTools.resolveAttribute(this, R.attr.actionBarIconShare));
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides an open media controller before the home action leaves the screen.
            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }

            return super.onOptionsItemSelected(item);
        } else if (!mStandaloneVideo && item.getItemId() == R.id.share) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            String message = mGroup.getVideoWebUrl(mVideoId);
            i.putExtra(android.content.Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(i, getString(R.string.action_share)));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getNameForStatistics() {
        return "Video";
    }
}
