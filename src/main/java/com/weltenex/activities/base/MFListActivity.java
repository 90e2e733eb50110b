package com.weltenex.activities.base;

import android.os.Bundle;
import android.widget.TextView;

import com.weltenex.R;
import com.weltenex.stickyheaders.StickyListHeadersListView;

/**
 * A screen that is one list, with a text shown while the list is empty.
 */
public abstract class MFListActivity extends MFActivity {
	private StickyListHeadersListView list;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mf_list);
		list = (StickyListHeadersListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		list.setEmptyView(emptyView);
	}

	public StickyListHeadersListView getList() {
		return list;
	}

	public void setEmptyViewText(int textRes) {
		emptyView.setText(textRes);
	}
}
