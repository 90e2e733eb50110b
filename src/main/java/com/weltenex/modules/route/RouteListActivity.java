/*
 * Shows the route list fragment and starts a route sync when created. A clicked route opens its
 * own associated activity, and an add action in the menu starts EditRouteActivity in create mode.
 */
package com.weltenex.modules.route;

import android.os.Bundle;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.appdata.RouteSynchronizer;

import java.util.ArrayList;

public class RouteListActivity extends MFActivity implements RouteListFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentFragment(RouteListFragment.class, null);
        actionBarSetTitle(R.string.route_list_title);

        // The sync runs with a RouteSynchronizer. Its done listener is empty, so neither
        // completion nor an error message causes any action in this activity.
        app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {
            @Override
            public void syncDoneOrErrorMessage(String optionalErrorMessage) {
            }
        }, new RouteSynchronizer(app));
    }

    @Override
    public void onRouteClicked(RouteContent.Route route) {
        // The route itself decides which activity to launch.
        route.launchAssociatedActivity(this, app);
    }

    @Override
    public String getNameForStatistics() {
        return "Ruter: Liste";
    }

    @Override
    public ArrayList<ActionbarMenuItem> getMenuItems() {
        ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();

        // Create mode starts the editor with an empty map. Opening an existing route for editing
        // uses startEdit instead.
        menuItems.add(new ActionbarMenuItem(R.string.tilfoej, R.drawable.ic_action_add_dark, new Runnable() {
            @Override
            public void run() {
                EditRouteActivity.startCreateNew(RouteListActivity.this);
            }
        }));

        return menuItems;
    }
}
