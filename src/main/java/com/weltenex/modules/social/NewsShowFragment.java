/*
 * Shows one news piece whose id arrives in the fragment arguments. onCreate asks
 * app.content.social for the piece with this fragment as callback; onNewsPieceRetrieved stores it
 * and fills the title, date, body and image. The views are looked up in onCreateView, so
 * updateViews relies on findViews having run before the piece arrives. Without an id, only an
 * error is logged, and the help menu is not enabled.
 */
package com.weltenex.modules.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.fragments.base.MFFragment;
import com.weltenex.ui.MFImageView;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.MFWebView;
import com.mobileidentity.tools.DateTools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsShowFragment extends MFFragment implements SocialContent.GetNewsPieceCallback, MFActivity.MenuProvider {

    public static final String ARGUMENT_NEWS_PIECE_ID = "news_piece_id";

    private MFImageView imgImage;
    private MFTextView txtTitle;
    private MFTextView txtDate;
    private MFWebView webviewContent;

    /**
     * Holds the last piece delivered by onNewsPieceRetrieved; updateViews reads only this field.
     */
    private SocialContent.NewsPiece mNewsPiece;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Needs both arguments and the key; otherwise no lookup runs and the fragment stays empty.
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_NEWS_PIECE_ID)) {

            app.content.social.getNewsPieceFromId(activity, getArguments().getLong(ARGUMENT_NEWS_PIECE_ID), this);

            // The help menu is enabled only when a piece is being loaded.
            setHasOptionsMenu(true);

        } else {

            app.logError("No news piece id provided");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news_show, container, false);

        findViews(rootView);

        return rootView;
    }

    @Override
    public void onNewsPieceRetrieved(SocialContent.NewsPiece news) {

        mNewsPiece = news;

        updateViews();
    }

    private void updateViews() {

        txtTitle.setText(mNewsPiece.title);

        // Unlike the list's date, the detail date includes hours and minutes, pattern dd-MM-yyyy
        // HH:mm.
        txtDate.setText(DateTools.millisCopenhagen(mNewsPiece.timestampAdded).toString("dd-MM-yyyy HH:mm"));

        // HTML is preferred; null or empty html falls back to the plain text body.
        webviewContent.loadUTF8Body(TextUtils.isEmpty(mNewsPiece.html) ? mNewsPiece.text : mNewsPiece.html);

        // Only null hides the image view; any other value is handed to Picasso.
        if (mNewsPiece.imageUrl != null) {

            imgImage.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(mNewsPiece.imageUrl).into(imgImage);

        } else {

            imgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewsPieceError() {
        // A failed lookup is only logged; the views keep their layout defaults.
        app.logError("onNewsPieceError");
    }

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu() {

        ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();
        items.add(new ActionbarMenuItem(
                R.string.help,
                R.drawable.ic_action_help_dark,
                new Runnable() {
                    @Override
                    public void run() {
                        app.content.help.ShowHelpText(activity, HelpContent.HelpTextType.WelteNexTextViewController);
                    }
                }));

        return items;
    }

    private void findViews(View rootView) {

        // Stores the views for updateViews, which fails if it runs before this lookup.
        imgImage = (MFImageView) rootView.findViewById(R.id.imgImage);
        txtTitle = (MFTextView) rootView.findViewById(R.id.txtTitle);
        txtDate = (MFTextView) rootView.findViewById(R.id.txtDate);
        webviewContent = (MFWebView) rootView.findViewById(R.id.webviewContent);
    }
}
