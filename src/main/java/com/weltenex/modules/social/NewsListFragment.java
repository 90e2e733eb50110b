/*
 * Lists news pieces for the current partner, newest first, through a cursor loader on the
 * activity's LoaderManager. The host activity must implement Callbacks; onAttach casts it, and a
 * row tap passes the tapped row id to onNewsPieceSelected. Once the activity exists the fragment
 * starts a sync with NewsSynchronizer; when it reports back, the adapter and loader are set up
 * again and markNewsAsRead sends the ids of all of the partner's news to the "newsRead" call.
 * NewsAdapter binds each row through a ViewHolder and loads thumbnails with Picasso, falling back
 * to a default icon.
 */
package com.weltenex.modules.social;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weltenex.WelteNexApplication;
import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.appdata.NewsSynchronizer;
import com.weltenex.database.tables.TableNews;
import com.weltenex.fragments.base.MFListFragment;
import com.weltenex.stickyheaders.StickyListHeadersAdapter;
import com.weltenex.ui.MFTextView;
import com.weltenex.webservice.json.JSONCall;
import com.weltenex.webservice.json.JSONCallbackListener;
import com.weltenex.webservice.json.JSONTask;
import com.mobileidentity.tools.DateTools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFragment extends MFListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, MFActivity.MenuProvider {

    /**
     * Registered on the activity's LoaderManager, not the fragment's, so this id shares a
     * namespace with any other loaders of the host activity.
     */
    private static final int LOADER_NEWS = 10001;

    private NewsAdapter mAdapter;
    /**
     * Set in onAttach; onItemClick relies on it being non-null.
     */
    private Callbacks mListener;

    public interface Callbacks {
        void onNewsPieceSelected(long id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement Callbacks makes this cast throw ClassCastException
        // at attach time rather than at the first tap.
        mListener = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before initLoader, because onLoadFinished swaps the cursor
        // straight into mAdapter.
        mAdapter = new NewsAdapter(activity);
        setListAdapter(mAdapter);

        // initLoader reuses an existing loader with this id instead of building a new one.
        activity.getSupportLoaderManager().initLoader(LOADER_NEWS, null, this);

        setEmptyViewText(R.string.social_news_list_empty);

        // The sync result is handed to this listener, which refreshes the list and then marks news
        // as read.
        app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {

            @Override
            public void syncDoneOrErrorMessage(String optionalErrorMessage) {

                try {

                    // A fresh adapter replaces the old one; since initLoader keeps an existing
                    // loader that already has data, that data is delivered again to this new
                    // adapter through onLoadFinished.
                    mAdapter = new NewsAdapter(activity);
                    setListAdapter(mAdapter);

                    activity.getSupportLoaderManager().initLoader(LOADER_NEWS, null, NewsListFragment.this);

                    setEmptyViewText(R.string.social_news_list_empty);

                    // optionalErrorMessage is not inspected, so marking runs each time this
                    // callback fires, whatever the sync outcome.
                    markNewsAsRead();

                } catch (Exception e) {

                    // Any exception from the refresh or from starting the mark-read task is logged
                    // and goes no further.
                    Log.e("", "", e);
                }

            }

        }, new NewsSynchronizer(app));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a CursorAdapter the row id is the cursor's _id value, so the listener gets the news
        // row's _id.
        mListener.onNewsPieceSelected(id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader = null;

        switch (id) {

            case LOADER_NEWS:

                // Only the current partner's news, sorted by timestamp_added descending so the
                // newest piece comes first.
                loader = new QueryBuilder(TableNews._CONTENT_URI)
                        .select(TableNews._ALL_FIELDS)
                        .wherePartnerId(app.getPartnerId())
                        .orderBy(String.format("%s DESC", "timestamp_added"))
                        .createCursorLoader(activity);

                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {

            case LOADER_NEWS:

                // swapCursor does not close the previous cursor; the loader owns its cursors and
                // closes them itself.
                mAdapter.swapCursor(data);

                break;

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {

            case LOADER_NEWS:

                // Releases the cursor so the adapter holds no reference once the loader closes it.
                mAdapter.swapCursor(null);

                break;

        }

    }

    @Override
    public ArrayList<ActionbarMenuItem> provideMenu() {

        // Only a help item is offered for the news list.
        ArrayList<ActionbarMenuItem> items = new ArrayList<>();

        items.add(
            new ActionbarMenuItem(
                R.string.help,
                R.drawable.ic_action_help_dark,
                new Runnable() {

                    @Override
                    public void run() {
                        app.content.help.ShowHelpText(activity, HelpContent.HelpTextType.SocialNewsListViewController);
                    }
                }
            )
        );

        return items;
    }

    private void markNewsAsRead() {

        JSONTask markReadTask = new JSONTask(activity, 0, null, new JSONCallbackListener() {

            @Override
            public Object parseResultOnBackgroundThread(JSONObject result, int requestId, Object tag) {
                // Nothing is parsed off the main thread; parseResult does its own counting.
                return null;
            }

            @Override
            public void parseResult(JSONObject result, Object processed, int requestId, Object tag) {

                // Counts rows in the whole news table whose HAS_BEEN_WATCHED is still 0, without a
                // partner filter; the number is only logged.
                int count = new QueryBuilder(TableNews._CONTENT_URI).select("HAS_BEEN_WATCHED").ignoreNoIds().whereColumnEquals("HAS_BEEN_WATCHED", 0).queryCount(app);
                Log.i("", "NEWS_READ: MARKED ASS READ AND NOW: " + count);

            }

            // Errors from the mark-read call are ignored, leaving the watched state as it was.
            @Override
            public void onError(JSONCall.JSONCallError error, int requestId, Object tag) {

            }

            @Override
            public JSONObject getRequestObject(int requestId, Object tag) {
                // The ids come from a fresh query, not from the adapter's cursor, so every stored
                // news id of the current partner is sent.
                JSONArray ids = mAdapter.getNewsItemsIds(app);
                Log.i("", "NEWS_READ: ids SIZE: " + ids);

                return JSONTask.StandardRequest("newsRead", "ids", ids);
            }
        });

        markReadTask.execute();
    }

    /**
     * Built with no cursor and auto-requery enabled; rows appear once the loader swaps a cursor
     * in.
     */
    public static class NewsAdapter extends CursorAdapter implements StickyListHeadersAdapter {

        private LayoutInflater inflater;

        public NewsAdapter(Context context) {
            super(context, null, true);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {

            // The holder is attached in newView, so every view reaching bindView carries one.
            final ViewHolder vh = (ViewHolder) v.getTag();

            SocialContent.NewsPiece n = SocialContent.NewsPiece.fromCursor(cursor);

            vh.txtTitle.setText(n.title);
            // Newlines become spaces so the preview reads as one line, e.g. "Line one\nLine two"
            // shows as "Line one Line two".
            vh.txtText.setText(n.text.replace('\n', ' '));
            vh.txtDate.setText(DateTools.millisCopenhagen(n.timestampAdded).toString("dd-MM-yyyy"));

            // TextUtils.isEmpty is true for both null and "", so either shows the default icon.
            if (TextUtils.isEmpty(n.thumbUrl)) {
                // A recycled row may still be loading another piece's thumbnail.
                Picasso.with(mContext).cancelRequest(vh.imgIcon);
                vh.progress.setVisibility(View.GONE);
                vh.imgIcon.setVisibility(View.VISIBLE);
                vh.imgIcon.setImageResource(R.drawable.list_icon_default);
            } else {

                // The spinner shows until Picasso reports success or failure; both callbacks hide
                // it again and show the image.
                vh.progress.setVisibility(View.VISIBLE);
                vh.imgIcon.setVisibility(View.GONE);

                // The holder is captured as final, so the callbacks update the views of the row
                // this bind targeted.
                Picasso.with(mContext).load(n.thumbUrl).into(vh.imgIcon, new Callback() {

                    @Override
                    public void onError() {

                        vh.progress.setVisibility(View.GONE);
                        vh.imgIcon.setVisibility(View.VISIBLE);
                        // A failed download shows the same default icon as a piece without a
                        // thumbnail.
                        vh.imgIcon.setImageResource(R.drawable.list_icon_default);
                    }

                    @Override
                    public void onSuccess() {

                        vh.progress.setVisibility(View.GONE);
                        vh.imgIcon.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        public JSONArray getNewsItemsIds(WelteNexApplication app) {

            // Runs its own query against the app instead of the adapter's cursor, so the result
            // does not depend on what is on screen.
            Cursor c = new QueryBuilder(TableNews._CONTENT_URI).select("_id").wherePartnerId(app.getPartnerId()).query(app);

            JSONArray array = new JSONArray();

            // moveToFirst is false on an empty result, which returns an empty array.
            if (c.moveToFirst()) {

                do {

                    array.put(c.getLong(0));

                } while (c.moveToNext());
            }

            // The cursor is closed here because no loader or adapter owns it.
            c.close();

            return array;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Inflated with attachToRoot false so the list can attach the row itself while the
            // parent's layout params still apply.
            View v = inflater.inflate(R.layout.listitem_news, parent, false);

            // The cast requires the row layout's root to be a RelativeLayout.
            v.setTag(ViewHolder.create((RelativeLayout) v));

            return v;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // No header view is supplied for any position.
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            // Every row returns header id 0, so all rows fall under one sticky header group.
            return 0;
        }

        /**
         * Caches the row's child views once per inflated row so bindView does no repeated
         * findViewById lookups.
         */
        static class ViewHolder {

            public final ProgressBar progress;
            public final ImageView imgIcon;
            public final MFTextView txtTitle;
            public final MFTextView txtText;
            public final MFTextView txtDate;

            private ViewHolder(ProgressBar progress, ImageView imgIcon, MFTextView txtTitle, MFTextView txtText, MFTextView txtDate) {
                this.progress = progress;
                this.imgIcon = imgIcon;
                this.txtTitle = txtTitle;
                this.txtText = txtText;
                this.txtDate = txtDate;
            }

            public static ViewHolder create(RelativeLayout rootView) {

                ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progress);
                ImageView imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
                MFTextView txtTitle = (MFTextView) rootView.findViewById(R.id.txtTitle);
                MFTextView txtText = (MFTextView) rootView.findViewById(R.id.txtText);
                MFTextView txtDate = (MFTextView) rootView.findViewById(R.id.txtDate);
                return new ViewHolder(progress, imgIcon, txtTitle, txtText, txtDate);
            }
        }
    }
}
