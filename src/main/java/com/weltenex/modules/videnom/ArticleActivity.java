/*
 * Opens one article, identified by a long id in the launching intent, in a web view with the title
 * prepended as a bold heading. If an <img tag starts near the top of the article text, that tag is
 * cut from the HTML and the article's image_url is shown instead in a separate ImageView. After
 * that image loads, scrolling the web view shrinks the image view by the scroll offset until it
 * collapses. The static urlLoad helper turns article_extended_id: links into a new instance of
 * this activity.
 */
package com.weltenex.modules.videnom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.analytics.Log;
import com.weltenex.content.HelpContent;
import com.weltenex.ui.MFWebView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleActivity extends MFActivity {

    public static final String EXTRA_ARTICLE_ID = "articleId";
    public static final String EXTRA_ARTICLE_ITEM = "articleItem";
    public static final String EXTRA_HELP_ENABLED = "help_enabled";
    private long articleId;
    private VidenOmContent.Article articleItem;
    private MFWebView webView;
    private boolean mHelpEnabled;
    ImageView articleImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An intent without an article id closes the activity before any content view is set.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_ARTICLE_ID)) {
            finish();
            return;
        }

        // The -1 default is only a fallback, because the check above already guarantees the extra
        // exists.
        articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        articleItem = app.content.viden_om.getArticleFromId(articleId);

        // An id with no matching article also closes the activity without showing anything.
        if(articleItem == null){
            Log.e("", "NO ARTICLE RETURNED");
            finish();
        }
        else{
            if(getIntent() != null){
                mHelpEnabled = getIntent().getBooleanExtra(EXTRA_HELP_ENABLED,mHelpEnabled);
            }
            setContentView(R.layout.activity_webview_base);

            webView = (MFWebView)findViewById(R.id.webView);
            articleImageView = (ImageView)findViewById(R.id.article_image);

            actionBarSetTitle(R.string.viden_om_artikler);
            initializeViews();
            updateViews();

        }

    }

    private void initializeViews(){

    }

    private void updateViews(){
        // Only an <img tag starting within the first 600 characters is treated as the lead image;
        // images further down stay in the HTML.
        int indexOfImg = articleItem.text.indexOf("<img");
        if (indexOfImg != -1 && indexOfImg <= 600) {
            // Searches for a self-closing end after the tag; if there is no "/>", the tag stays in
            // the text, but the title is still added and the image is still loaded.
            int endOfImage = articleItem.text.indexOf("/>", indexOfImg);
            // Hack to steal the article image
            try {
                String newText = articleItem.text;
                Log.i("", "indexOfImg: " + indexOfImg + " endOfImage: " + endOfImage);
                if (endOfImage != -1) {
                    // The +2 includes the "/>" itself: a tag at 40 with "/>" at 120 cuts
                    // characters 40 to 121, and replace removes every identical copy of that tag.
                    String imgRemoved = articleItem.text.substring(indexOfImg, endOfImage + 2);
                    newText = articleItem.text.replace(imgRemoved, "");
                }
                newText = String.format("<h2><b>%s</b></h2>%s", articleItem.title, newText);
                webView.loadUTF8Body(newText);
                // The image view is filled only when there is a non-empty URL; Picasso loads it
                // asynchronously, and the scroll handling is installed only after a successful
                // load.
                if (articleItem.image_url != null && !articleItem.image_url.equals("")) {
                    Picasso.with(app).load(articleItem.image_url).into(articleImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            articleImageView.setVisibility(View.VISIBLE);
                            // The height read from the layout params at load time is the full size
                            // that all later shrinking is measured from.
                            final int articleImageViewHeight = articleImageView.getLayoutParams().height;
                            webView.setOnScrollChangedCallback(new MFWebView.OnScrollChangedCallback() {
                                // These values persist between scroll callbacks: lastScroll is the
                                // previous offset, and oldDelta, deltaSample1 and deltaSample2
                                // hold the three previous deltas, newest first.
                                int lastScroll = 0;
                                boolean goingUp = false;
                                int deltaChangeSpot = 0;
                                int oldDelta = 0;
                                int deltaSample1 = 0;
                                int deltaSample2 = 0;

                                @Override
                                @SuppressLint("NewApi")
                                public void onScroll(int l, int t) {
                                    // A positive delta means the content moved back toward the
                                    // top, and a negative one means the user scrolled further
                                    // down.
                                    int delta = lastScroll - t;



                                    // goingUp changes only on the sign patterns tested here over
                                    // the current and three previous deltas, so a single delta of
                                    // the opposite sign never flips it.
                                    if (oldDelta > 0 && deltaSample2 > 0 && deltaSample1 > 0 && delta > 0) {
                                        goingUp = true;

                                    } else if (oldDelta < 0 && deltaSample2 > 0 && deltaSample1 < 0 && delta < 0) {
                                        goingUp = false;

                                    }
                                    deltaSample2 = deltaSample1;
                                    deltaSample1 = oldDelta;
                                    oldDelta = delta;
                                    Log.i("", "DELTA: " + delta + " OLD DELTA: " + oldDelta + " DELTA SAMPLE: " + deltaSample1);

                                    // While the offset is within the image height, the image
                                    // shrinks by exactly the offset; for example, a height of 300
                                    // with t 120 gives 180. This happens when moving down with
                                    // goingUp false, or moving up with goingUp true.
                                    if (articleImageViewHeight - t >= 0 && delta < 0 && !goingUp) {
                                        lastScroll = t;
                                        articleImageView.getLayoutParams().height = articleImageViewHeight - t;
                                        articleImageView.requestLayout();

                                    } else if (articleImageViewHeight - t >= 0 && delta > 0 && goingUp) {
                                        lastScroll = t;
                                        articleImageView.getLayoutParams().height = articleImageViewHeight - t;
                                        articleImageView.requestLayout();
                                    } else {
                                        lastScroll = t;
                                        // Once scrolling passes the image height, the image
                                        // collapses to 0; otherwise its height is left unchanged.
                                        if (articleImageViewHeight - t < 0) {
                                            articleImageView.getLayoutParams().height = 0;
                                            articleImageView.requestLayout();
                                        }
                                    }
                                }

                            });
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            } catch (Exception e) {
                Log.e("", "Image not removed", e);
            }
        } else {
            String s = String.format("<h2><b>%s</b></h2>%s", articleItem.title, articleItem.text);
            webView.loadUTF8Body(s);
        }
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
        menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable(){
            @Override
            public void run(){
                app.content.help.ShowHelpText(ArticleActivity.this, HelpContent.HelpTextType.ArticleViewController);
            }
        }));

        return menuItems;
    }

    @Override
    public String getNameForStatistics() {
        return "Viden om: Artikler";
    }

    /**
     * Handles links of the form article_extended_id:<number> by opening that article and returning
     * true, and returns false for any other URL. The key "articleId" equals EXTRA_ARTICLE_ID. A
     * non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    public static boolean urlLoad(MFWebView view, String url) {
        boolean internalURL = false;

        if(url.startsWith("article_extended_id:"))
        {
            String articleID = url.substring("article_extended_id:".length()).trim();
            Intent newArticle = new Intent(view.getContext(), ArticleActivity.class);
            newArticle.putExtra("articleId", Long.parseLong(articleID));
            view.getContext().startActivity(newArticle);
            internalURL = true;
        }

        return internalURL;
    }


}
