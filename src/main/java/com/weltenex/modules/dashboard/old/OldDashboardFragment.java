/*
 * Shows the dashboard list that DashboardItems builds. notifyItemOrderChanged reloads items and
 * titles together, so a row position indexes items when tapped. A long tap reorders items, saves
 * them and calls the host, which must implement Callbacks.
 */
package com.weltenex.modules.dashboard.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.config.menu.MFMenuItem;
import com.weltenex.fragments.base.MFFragment;

import java.util.List;

/**
 * The old dashboard: the app's screens in the user's order. A tap opens one; a long tap moves it
 * first and tells the host (Callbacks).
 */
public class OldDashboardFragment extends MFFragment {

	public interface Callbacks {
		void dashboardItemOrderChanged();
	}

	private ListView list;
	private List<MFMenuItem> items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root is the ListView itself.
		list = (ListView) inflater.inflate(R.layout.fragment_old_dashboard, container, false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.startActivityInNewTask(items.get(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: a long tap on position 2 of A, B, C stores C, A, B. The rows on screen
				// change only when notifyItemOrderChanged runs.
				items.add(0, items.remove(position));
				DashboardItems.save(app, items);
				((Callbacks) activity).dashboardItemOrderChanged();
				return true;
			}
		});
		notifyItemOrderChanged();
		return list;
	}

	/**
	 * Shows the items in the stored order again.
	 */
	public void notifyItemOrderChanged() {
		// The method may be called before onCreateView has made the list, and then does nothing.
		if (list == null) {
			return;
		}
		items = DashboardItems.load(app);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				DashboardItems.titles(app, items)));
	}
}
