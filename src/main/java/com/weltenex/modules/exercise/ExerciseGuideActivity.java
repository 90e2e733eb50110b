/*
 * Shows one exercise guide article, whose id comes in the intent: an optional video with a
 * thumbnail at the top and an HTML body built from the title, the text and the image URLs. The
 * activity finishes at once if the id extra is missing. Without a video the screen is locked to
 * portrait. With a video, setOrientation switches between a fixed-height player above the text in
 * portrait and a full-screen player in landscape. Tapping the thumbnail starts streaming, and the
 * action bar offers to share the article link.
 */
package com.weltenex.modules.exercise;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFVideoView;
import com.weltenex.ui.MFWebView;
import com.mobileidentity.ui.UITools;

import java.util.ArrayList;

public class ExerciseGuideActivity extends MFActivity implements View.OnClickListener
{
    /**
     * Intent extra holding the article id as a long; onCreate finishes the activity when it is
     * absent.
     */
    public static final String EXTRA_ARTICLE_ID = "articleId";
    /**
     * Height of the video area in portrait, converted to pixels in setOrientation.
     */
    private static final int VIDEO_VIEW_PORTRAIT_HEIGHT_DP = 200;

    private FrameLayout videoImageLayout;
    private MFVideoView videoView;
    private ProgressBar videoProgressBar;
    private ImageView imgVideo;
    private ImageView imgPlay;
    private FrameLayout webviewLayout;
    private MFWebView webviewContent;

    MFActivity context = this;
    private MediaController mediaController;

    private ExerciseContent.ExerciseGuideArticle article;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if ((getIntent() != null) && getIntent().hasExtra(EXTRA_ARTICLE_ID))
        {
            // The -1 default is only used if the extra is present but not a long, since hasExtra
            // was checked first.
            long articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
            article = ExerciseContent.ExerciseGuideArticle.fromId(this, articleId);

            // If no video, disable landscape mode
            if (article.videoUrl == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The layout must be set before initializeViews looks up its views, and updateViews
            // needs those views filled.
            setContentView(R.layout.activity_exercise_guide);

            actionBarSetTitle(R.string.exercise_guide_title);
            actionBarSetSubtitle(article.title);

            initializeViews();
            updateViews();
        }
        else
        {
            finish();
        }
    }

    private void initializeViews()
    {
        videoImageLayout = (FrameLayout) findViewById(R.id.videoImageLayout);
        videoView = (MFVideoView) findViewById(R.id.videoView);
        videoProgressBar = (ProgressBar) findViewById(R.id.videoProgressBar);
        imgVideo = (ImageView) findViewById(R.id.imgVideo);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        webviewLayout = (FrameLayout) findViewById(R.id.webviewLayout);
        webviewContent = (MFWebView) findViewById(R.id.webviewContent);

        imgVideo.setOnClickListener(this);

        // Applies the layout for the orientation at start; later changes arrive through
        // onConfigurationChanged.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onClick(View v)
    {
        if (v == imgVideo)
        {
            startVideo();
        }
    }

    private void startVideo()
    {
        // Check if video uri exists and the play is visible
        if (null != article.videoUrl && imgPlay.getVisibility() == View.VISIBLE) {

            // imgPlay is set to GONE below, so once playback has been started, further taps on the
            // thumbnail do nothing.
            videoView.setVisibility(View.VISIBLE);

            // Setup media controller
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);

            // Start showing progress bar while loading video
            videoProgressBar.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);

            // Start playing video by setting the video path to the URi
            videoView.setVideoPath(article.videoUrl);

            // Set on Prepared Listener to know when the video is ready to start playing
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // The thumbnail and spinner stay over the video until it is prepared, so the
                    // user sees no blank player while it loads.
                    mp.start();
                    imgVideo.setVisibility(View.GONE);
                    videoProgressBar.setVisibility(View.GONE); // Hide loading indicator
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    private void setOrientation(boolean portrait)
    {
        // The height is changed on the existing params and set back at the end, which is what
        // makes the new height take effect.
        ViewGroup.LayoutParams lp = videoImageLayout.getLayoutParams();

        if (portrait)
        {
            // In portrait the text sits under a fixed-height video area with the action bar shown.
            // In landscape the text is hidden and the video fills the screen without the action
            // bar or status bar.
            webviewLayout.setVisibility(View.VISIBLE);
            lp.height = (int) (UITools.DpToPixelsScreenSize(this, VIDEO_VIEW_PORTRAIT_HEIGHT_DP));

            actionBarShow();
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
        else
        {
            webviewLayout.setVisibility(View.GONE);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            actionBarHide();
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
        videoImageLayout.setLayoutParams(lp);
    }

    private void updateViews()
    {
        if (article.videoUrl == null)
        {
            videoImageLayout.setVisibility(View.GONE);
        }
        else
        {
            videoImageLayout.setVisibility(View.VISIBLE);

            // The thumbnail arrives through a callback; a null bitmap leaves the image view as the
            // layout defines it.
            article.getVideoThumbnail(this, new ExerciseContent.ExerciseGuideArticle.GetVideoThumbnailCallback()
            {
                @Override
                public void videoThumbnailGenerated(Bitmap thumbnail)
                {
                    if (thumbnail != null)
                    {
                        imgVideo.setImageDrawable(new BitmapDrawable(getResources(), thumbnail));
                    }
                }
            });
        }

        StringBuilder sb = new StringBuilder();
        // The colour resource is an ARGB int, and substring(2) drops the alpha byte to give a CSS
        // hex colour. For example, opaque 0xFF336699 becomes "ff336699", then "336699".
        sb.append("<h1 style='color:#").append(Integer.toHexString(ContextCompat.getColor(this, R.color.exercise_title_color_text)).substring(2)).append("'>");
        sb.append(article.title);
        sb.append("</h1>");

        // The title and text are inserted as they are, so any markup in them is rendered as HTML.
        sb.append(article.text);

        // Each image URL becomes its own paragraph after the text, in list order.
        for (String imageUrl : article.imageUrls)
            sb.append("<p><img src='").append(imageUrl).append("'/></p>");

        webviewContent.loadUTF8Body(sb.toString());
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems()
    {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        menuItems.add(new ActionbarMenuItem(R.string.action_share, R.drawable.ic_action_share_dark, new Runnable() {
            @Override
            public void run() {
                // Shares the article link as plain text through the system chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, article.link);
                startActivity(Intent.createChooser(i, getString(R.string.action_share)));
            }
        }));

        return menuItems;
    }

    @Override
    public String getNameForStatistics() {
        return "Træningsøvelser: Vis øvelse";
    }
}
