package com.weltenex.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.stickyheaders.StickyListHeadersAdapter;
import com.weltenex.stickyheaders.StickyListHeadersListView;

/**
 * A fragment that is one list, with a text shown while the list is empty. Subclasses may change
 * the views in customizeViews. The adapter, long-click listener and empty text may be set before
 * the view exists (e.g. in onCreate); they are kept and applied when it is made.
 */
public abstract class MFListFragment extends MFFragment {
	private StickyListHeadersListView list;
	private TextView emptyView;
	private ListAdapter adapter;
	private int emptyTextRes = 0;
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener longClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mf_list, container, false);
		list = (StickyListHeadersListView) view.findViewById(R.id.list);
		emptyView = (TextView) view.findViewById(R.id.empty);
		list.setEmptyView(emptyView);
		if (adapter != null) {
			setListAdapter(adapter);
		}
		if (emptyTextRes != 0) {
			emptyView.setText(emptyTextRes);
		}
		list.setOnItemClickListener(itemClickListener);
		list.setOnItemLongClickListener(longClickListener);
		customizeViews(list, emptyView);
		return view;
	}

	public void customizeViews(StickyListHeadersListView list, TextView empty) {
	}

	public StickyListHeadersListView getList() {
		return list;
	}

	public void setListAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (list == null) {
			return;
		}
		if (adapter instanceof StickyListHeadersAdapter) {
			list.setAdapter((StickyListHeadersAdapter) adapter);
		} else {
			list.setAdapter(adapter);
		}
	}

	public void setEmptyViewText(int textRes) {
		emptyTextRes = textRes;
		if (emptyView != null) {
			emptyView.setText(textRes);
		}
	}

	/**
	 * May be called before the list exists (in onCreate); it is applied when the list is made.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		if (list != null) {
			list.setOnItemClickListener(listener);
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		longClickListener = listener;
		if (list != null) {
			list.setOnItemLongClickListener(listener);
		}
	}
}
