/*
 * Opens the smoking module with a list of three entries, each pairing a title string, a target
 * activity and an icon; tapping an entry starts that entry's activity. The list view is built in
 * code and set as the whole content view. The single action-bar item opens the secondary menu, and
 * StatusSettingsFragment is set as the right menu fragment.
 */
package com.weltenex.modules.rygestop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.ui.MFTextView;

import java.util.ArrayList;

public class RygestopMainActivity extends MFActivity implements AdapterView.OnItemClickListener {

	private ListView list;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarSetTitle(R.string.menu_dindag_rygestop);

		list = new ListView(this);
		// Array order is list order, and onItemClick reads the entry back by its position.
		final RygestopModule[] objects = { 	new RygestopModule(R.string.menu_rygestop_paa_vej, PaaVejActivity.class, R.drawable.rygning_paa_vej),
				new RygestopModule(R.string.menu_rygestop_rygestop, StatusActivity.class, R.drawable.rygning_rygestop),
				new RygestopModule(R.string.menu_rygestop_non_smoker, NonSmokerActivity.class, R.drawable.rygning_ikke_ryger) };
		adapter = new MyAdapter(this, objects);
		list.setAdapter(adapter);
		setContentView(list);
		setRightMenuFragment(StatusSettingsFragment.class, null);
		list.setOnItemClickListener(this);
	}

	@Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final RygestopModule module = adapter.getItem(position);
		final Intent intent = new Intent(this, module.activityClass);
		startActivity(intent);
	}

	@Override public String getNameForStatistics() {
		return "Rygestop";
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		final ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.settings_app, R.drawable.ic_action_settings_dark, new Runnable() {
			@Override
			public void run() {
				showSecondaryMenu();
			}
		}));
		return menuItems;
	}

	private class MyAdapter extends ArrayAdapter<RygestopModule> {

		private LayoutInflater inflater;

		public MyAdapter(final Context context, final RygestopModule[] modules) {
			super(context, R.layout.listitem_icon_text, R.id.txtName, modules);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Overrides ArrayAdapter's row so txtName shows the module's string resource instead of
		 * the item's toString, and adds its icon; a new row is inflated on each call.
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final View v = inflater.inflate(R.layout.listitem_icon_text, parent, false);
			final MFTextView txtName = (MFTextView) v.findViewById(R.id.txtName);
			final ImageView imgIcon = (ImageView)v.findViewById(R.id.imgIcon);

			final RygestopModule module = getItem(position);
			txtName.setText(module.stringRes);
			imgIcon.setImageResource(module.imageRes);

			return v;
		}

	}

	/**
	 * Immutable pairing of list title, destination activity and icon, all set once in the
	 * constructor.
	 */
	private static class RygestopModule
	{
		public final int stringRes;
		public final Class<? extends MFActivity> activityClass;
		public final int imageRes;

		private RygestopModule(final int stringRes, final Class<? extends MFActivity> activityClass, final int imageRes) {
			this.stringRes = stringRes;
			this.activityClass = activityClass;
			this.imageRes = imageRes;
		}
	}

}
