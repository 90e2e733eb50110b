/*
 * Shows a list of social groups, either every group or only the user's own, depending on an int
 * extra read once in onCreate. A cursor loader built with QueryBuilder supplies the rows: groups
 * of the current team group with type_id 0, sorted by title. For SHOW_MINE the query is narrowed
 * to the user's group ids, and when the group filter is set to private it is narrowed to the
 * user's team. Picking a filter in the action-bar dialog restarts the loader, so the query is
 * rebuilt from the current filter state. Tapping a row opens GroupDetailsActivity with the row id
 * and the action.
 */
package com.weltenex.modules.social;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.adapters.CategoryAdapter;
import com.weltenex.content.HelpContent;
import com.weltenex.content.QueryBuilder;
import com.weltenex.database.tables.TableSocialGroups;
import com.weltenex.ui.MFTextView;

import java.util.ArrayList;

public class GroupsOverviewActivity extends MFActivity implements LoaderManager.LoaderCallbacks<Cursor>, SocialTools.ShowFilterDialogCallback {


    /**
     * Loader id, matched in onCreateLoader, onLoadFinished and onLoaderReset to pick the group
     * query.
     */
    private static final int LOADER_GROUPS = 1;

    /**
     * SHOW_ALL and SHOW_MINE are the only EXTRA_ACTION values onCreate accepts; any other value
     * closes the screen.
     */
    static public final int SHOW_ALL = 123;
    static public final int SHOW_MINE = 321;

    public static final String EXTRA_ACTION = "action";

    /**
     * Set once in onCreate, then read by the query, the row click handler and the statistics name.
     */
    int action ;

    /**
     * Held so the help Runnable can pass this activity to ShowHelpText.
     */
    MFActivity context = this;

    private ListView list;
    private MFTextView listEmpty;
    private CategoryAdapter groupAdapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_groups);
        // A missing extra yields 0, which matches neither mode and so reaches finish() below.
        action = getIntent().getIntExtra(EXTRA_ACTION,0);





        if(action == SHOW_ALL){
            actionBarSetTitle(R.string.social_groups_overview_all_groups);
        }else if(action == SHOW_MINE){
            actionBarSetTitle(R.string.social_groups_overview_my_groups);
        }else{
            // Returning right after finish() skips the list setup and the loader start for an
            // unknown action.
            finish();
            return;
        }



        // initializeList creates groupAdapter, which the loader callbacks swap cursors into, so it
        // must run before the loader starts.
        initializeList();

        getSupportLoaderManager().initLoader(LOADER_GROUPS,null,this);


    }


    private void initializeList(){

        final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                final Intent groupDetailsIntent = new Intent(parent.getContext(), GroupDetailsActivity.class);
                // id is the adapter's row id for the tapped item, passed on as the group id.
                groupDetailsIntent.putExtra("groupId", id);
                //Pass the entry point on to the group details
                groupDetailsIntent.putExtra("entryPoint",action);
                startActivity(groupDetailsIntent);
            }
        };

        // Given the "title" column, the same column the query sorts by.
        groupAdapter = new CategoryAdapter(this, "title");

        list = (ListView) findViewById(R.id.list);
        listEmpty = (MFTextView) findViewById(R.id.listEmpty);

        // The empty text shows whenever the adapter has no rows, including before the first load
        // finishes.
        list.setEmptyView(listEmpty);
        list.setAdapter(groupAdapter);
        list.setOnItemClickListener(clickListener);
    }






    public Class<?> getParentActivityClass() {
        return GroupsEntryActivity.class;
    }

    @Override
    public String getNameForStatistics() {

        // Any action other than SHOW_ALL, SHOW_MINE included, takes the second string.
        return String.format("Grupper: %s", getString(action == SHOW_ALL ? R.string.social_groups_alle_grupper : R.string.social_groups_mine_grupper));

    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {

        ArrayList<ActionbarMenuItem> items = new ArrayList<ActionbarMenuItem>();

        ActionbarMenuItem help = new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark,
                new Runnable() {
                    @Override
                    public void run() {
                        GroupsOverviewActivity.this.app.content.help.ShowHelpText(GroupsOverviewActivity.this.context, HelpContent.HelpTextType.SocialGroupListViewController);

                    }
                });
        items.add(help);

        // Help is always offered; the filter item is added only when the app does not report a
        // private partner.
        if (!app.isPrivatePartner()) {
            ActionbarMenuItem filter = new ActionbarMenuItem(R.string.social_filter,R.drawable.ic_action_filter_dark,
                    new Runnable() {
                        @Override
                        public void run() {
                            // This activity is passed both as the dialog's host and as its
                            // ShowFilterDialogCallback, so a choice comes back through
                            // filterSelected.
                            app.content.social.tools.showGroupFilterDialog(GroupsOverviewActivity.this, GroupsOverviewActivity.this);
                        }
                    });
            items.add(filter);
        }

        return items;
    }

    @Override
    public void filterSelected(boolean isPrivate) {
        // The group filter has changed, restart the loader to refresh the list
        getSupportLoaderManager().restartLoader(LOADER_GROUPS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Stays null for any id other than LOADER_GROUPS.
        Loader<Cursor> loader = null;

        switch (id) {

            case LOADER_GROUPS:

                QueryBuilder qb = new QueryBuilder(TableSocialGroups._CONTENT_URI)
                                        .select(TableSocialGroups._ALL_FIELDS)
                                        .whereTeamGroupId(app.getTeamGroupId())
                                        .whereColumnEquals("type_id",0)
                                        .orderBy("title");

                // Both narrowing steps can apply together, e.g. SHOW_MINE with a private filter
                // yields own groups within the user's team.
                if(action ==  SHOW_MINE){
                    qb.whereColumnValueInSet("_id", app.content.social.groups.getMyGroupIds());
                }
                if(app.content.social.isGroupFilterSetToPrivate()){
                    qb.whereTeamId(app.getTeamId());
                }

                loader = qb.createCursorLoader(this);

                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {

            case LOADER_GROUPS:

                groupAdapter.swapCursor(data);

                break;

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {

            case LOADER_GROUPS:

                // Drops the adapter's reference before the loader closes its cursor.
                groupAdapter.swapCursor(null);

                break;

        }

    }

}
