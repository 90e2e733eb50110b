package com.weltenex.stickyheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list view with section headers. For a {@link StickyListHeadersAdapter} the first row of each
 * section (the first row, and every row whose header id differs from the row before) shows the
 * adapter's header view above the row. A null header view shows no header. Positions, ids, clicks
 * and data changes stay those of the adapter that was set.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapterWrapper(adapter));
	}

	/**
	 * A StickyListHeadersAdapter passed as a plain ListAdapter gets its headers as well.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			setAdapter((StickyListHeadersAdapter) adapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	/**
	 * The row of a section's first item: the header (when there is one) above the item.
	 */
	private static class SectionStartRow extends LinearLayout {

		View header;
		View item;

		SectionStartRow(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		void setViews(View newHeader, View newItem) {
			if (newHeader == header && newItem == item) {
				return;
			}
			removeAllViews();
			header = newHeader;
			item = newItem;
			if (header != null) {
				detach(header);
				addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			detach(item);
			ViewGroup.LayoutParams itemParams = item.getLayoutParams();
			int height = itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		private static void detach(View view) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}

	/**
	 * Passes everything to the wrapped adapter; only the views of section-start rows are wrapped
	 * in a {@link SectionStartRow}. Row types are doubled, so section-start rows and plain rows
	 * are recycled apart.
	 */
	private static class HeaderAdapterWrapper implements WrapperListAdapter {

		private final StickyListHeadersAdapter mAdapter;

		HeaderAdapterWrapper(StickyListHeadersAdapter adapter) {
			mAdapter = adapter;
		}

		private boolean startsSection(int position) {
			return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!startsSection(position)) {
				return mAdapter.getView(position, convertView instanceof SectionStartRow ? null : convertView, parent);
			}
			SectionStartRow row = convertView instanceof SectionStartRow ? (SectionStartRow) convertView
					: new SectionStartRow(parent.getContext());
			View item = mAdapter.getView(position, row.item, parent);
			View header = mAdapter.getHeaderView(position, row.header, row);
			row.setViews(header, item);
			return row;
		}

		@Override
		public int getItemViewType(int position) {
			int type = mAdapter.getItemViewType(position);
			if (type < 0) {
				return type;
			}
			return type * 2 + (startsSection(position) ? 1 : 0);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() * 2;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}
	}
}
