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
 * The right menu of the old dashboard, where the user orders its items: a tap moves an item one
 * place up and tells the host (Callbacks).
 */
public class OldDashboardSettingsFragment extends MFFragment {

	public interface Callbacks {
		void dashboardItemOrderChanged();
	}

	private ListView list;
	private List<MFMenuItem> items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_old_dashboard_settings, container, false);
		list = (ListView) view.findViewById(R.id.old_dashboard_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					items.add(position - 1, items.remove(position));
					DashboardItems.save(app, items);
					((Callbacks) activity).dashboardItemOrderChanged();
				}
			}
		});
		notifyDashboardOrderChanged();
		return view;
	}

	/**
	 * Shows the items in the stored order again.
	 */
	public void notifyDashboardOrderChanged() {
		if (list == null) {
			return;
		}
		items = DashboardItems.load(app);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				DashboardItems.titles(app, items)));
	}
}
